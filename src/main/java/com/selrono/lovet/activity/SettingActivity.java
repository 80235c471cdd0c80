/*
 * Settings screen where the user edits the nickname and saves it through UserUpdatePresenter, or
 * logs out. onCreate fills the edit field from the stored user. A tap on save keeps the trimmed
 * name in newName and sends it together with the user's id and face. The presenter is built with
 * this activity as its view, so its answers arrive through the callbacks below, with onBegin and
 * onFinish showing and hiding the progress dialog. newName is written into the stored user only
 * after success, so a failed request leaves the local name unchanged.
 */
package com.selrono.lovet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.MessageWrap;
import com.selrono.base.utils.StringUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.model.vo.UserTokenVo;
import com.selrono.lovet.mvp.userUpdate.UserUpdatePresenter;
import com.selrono.lovet.mvp.userUpdate.UserUpdateView;
import com.selrono.lovet.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：修改昵称、退出登录
 */
@Route(path = "/app/setting")
public class SettingActivity extends BaseActivity implements UserUpdateView {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.nickname)
    EditText nickname;

    private UserUpdatePresenter userUpdatePresenter;
    /**
     * 提交中的新昵称，修改成功后保存到本地
     */
    private String newName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The layout has its own back and title views, so the action bar is hidden whenever the
        // theme supplies one.
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView, because it looks the views up in the window's
        // content.
        ButterKnife.bind(this);

        title.setText("设置");
        nickname.setText(UserUtil.user().getUserName());
        userUpdatePresenter = new UserUpdatePresenter(this);
    }

    @OnClick({R.id.back, R.id.save, R.id.logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                // The text is trimmed, so a name of only spaces such as "  " becomes empty and is
                // rejected by the blank check below.
                String name = nickname.getText().toString().trim();
                if (StringUtil.isBlank(name)) {
                    showCustomToast("昵称不能为空");
                    return;
                }
                // Kept for updateSuccess, which saves this value locally, because the edit field
                // may change while the request is still out.
                newName = name;
                UserTokenVo user = UserUtil.user();
                // A stale token has cleared the user: back to the logged-out Me page
                if (user == null) {
                    finish();
                    return;
                }
                userUpdatePresenter.userUpdate(user.getUserId(), name, user.getFace());
                break;
            case R.id.logout:
                // Logout is announced in two ways: an EventBus message and a broadcast with the
                // USER_LOGOUT action. The screen then closes.
                EventBus.getDefault().post(MessageWrap.getInstance("userClear"));
                sendBroadcast(new Intent(Constant.USER_LOGOUT));
                finish();
                break;
        }
    }

    @Override
    public void updateSuccess() {
        // The stored user is read again here and saved with the name that was sent, not the
        // current text of the field.
        UserTokenVo user = UserUtil.user();
        user.setUserName(newName);
        UserUtil.saveUserMine(user);
        showCustomToast("修改成功");
    }

    @Override
    public void updateFailed(String str) {
        showCustomToast(str);
    }

    @Override
    public void onBegin() {
        showProgressDlg();
    }

    @Override
    public void onFinish() {
        dissmissProgressDlg();
    }

    @Override
    public void onMessageShow(String message) {
        showCustomToast(message);
    }
}
