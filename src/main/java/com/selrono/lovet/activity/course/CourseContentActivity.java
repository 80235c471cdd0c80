/*
 * Shows the albums of one course column as a paged, pull-to-refresh list and makes opening an
 * album depend on login, sharing and VIP checks. The column id and title arrive through ARouter
 * injection. A CourseContentPresenter then fetches pages and reports back through the
 * CourseContentView callbacks, which fill the adapter or, on certain error codes, open the share
 * or VIP dialog. Clicking an album asks the presenter to verify it when a user is logged in, and
 * play() then routes to the video screen. QQ login and share results come back through
 * onActivityResult to the listeners below, and a broadcast receiver registered for the activity's
 * lifetime closes dialogs and reports shares.
 */
package com.selrono.lovet.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.adapter.decoration.SpacesItemDecoration;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.base.utils.ScreenUtil;
import com.selrono.base.utils.SystemUtil;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.adapter.course.CourseContentAdapter;
import com.selrono.lovet.model.UserResponse;
import com.selrono.lovet.model.vo.ColumnAlbumVo;
import com.selrono.lovet.mvp.course.CourseContentPresenter;
import com.selrono.lovet.mvp.course.CourseContentView;
import com.selrono.lovet.utils.BaseUiListener;
import com.selrono.lovet.utils.UserUtil;
import com.selrono.lovet.view.PopupLoginViews;
import com.selrono.lovet.view.PopupShareViews;
import com.selrono.lovet.view.VipDialog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path; callers pass the columnId and name extras that are
 * injected below.
 */
@Route(path = "/app/CourseContent")
public class CourseContentActivity extends BaseActivity implements BGAOnRVItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, CourseContentView {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;

    /**
     * Last page the list holds, counted from 1; a refresh resets it and a successful load-more
     * advances it.
     */
    private int page = 1;
    /**
     * Number of albums requested per page.
     */
    private int size = 12;

    private CourseContentAdapter courseContentAdapter;
    private BaseActivity activity;
    /**
     * Index and item of the album last clicked; play() reads the adapter again at this index.
     */
    private int position;
    private ColumnAlbumVo columnAlbumVo;

    /**
     * All three are built in initDialog, but vipAlertDialog stays null there for guests and VIP
     * users and is then created on demand by getListFailed.
     */
    private AlertDialog loginDialog, shareDialog, vipAlertDialog;

    private CourseContentPresenter courseContentPresenter;

    /**
     * Filled from the intent by ARouter.inject in onCreate, before initData sends it with the
     * first page request.
     */
    @Autowired(name = "columnId")
    public long columnId;

    @Autowired(name = "name")
    public String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initData, whose first request uses columnId.
        ARouter.getInstance().inject(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        setContentView(R.layout.activity_course_content);
        // Binding must come before initView, which uses the bound title, refresh layout and list.
        ButterKnife.bind(this);

        // initView also assigns the activity field that the receiver and the QQ listeners call
        // through.
        initView();
        initData();
        initDialog();
    }

    private void initDialog() {
        //登录
        loginDialog = new AlertDialog.Builder(this)
                .setView(new PopupLoginViews(this))
                .create();
        // The login and share dialogs are both styled as full-width white sheets at the bottom of
        // the screen.
        loginDialog.getWindow().setGravity(Gravity.BOTTOM);
        Window window = loginDialog.getWindow();
        //去掉dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置dialog的宽度为当前手机屏幕的宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //设置dialog的背景
        window.getDecorView().setBackgroundColor(Color.WHITE);

        //分享
        shareDialog = new AlertDialog.Builder(this)
                .setView(new PopupShareViews(this))
                .create();
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        Window windowShare = shareDialog.getWindow();
        //去掉dialog默认的padding
        windowShare.getDecorView().setPadding(0, 0, 0, 0);
        //设置dialog的宽度为当前手机屏幕的宽度
        WindowManager.LayoutParams lpShare = windowShare.getAttributes();
        lpShare.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowShare.setAttributes(lpShare);
        //设置dialog的背景
        windowShare.getDecorView().setBackgroundColor(Color.WHITE);

        //vip问题
        if (UserUtil.isUserNotNull()) {
            if (!UserUtil.isVip()) {
                VipDialog vipDialog = new VipDialog(this);
                vipAlertDialog = new AlertDialog.Builder(this).setView(vipDialog).create();
                vipAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // The VipDialog's own dismiss view closes the AlertDialog that wraps it.
                vipDialog.dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vipAlertDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 广播的接收
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles the three actions added to the filter in initView and calls through the activity
        // field assigned there.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After a share, shows the optional result text, closes both dialogs, reports the
            // share for a logged-in user with the fixed arguments 2 and 0L plus the device UDID,
            // then broadcasts LOGIN_DISMISS_DIALOG, which this same receiver also picks up to
            // close the progress dialog.
            if (Constant.SHARE_RESULT.equals(action)) {
                if (intent.getStringExtra("result") != null)
                    activity.showCustomToast(intent.getStringExtra("result"));
                if (loginDialog != null)
                    if (loginDialog.isShowing()) loginDialog.dismiss();
                if (shareDialog != null)
                    if (shareDialog.isShowing()) shareDialog.dismiss();
                if (UserUtil.isUserNotNull()) {
                    courseContentPresenter.share(UserUtil.user().getUserId(), 2, 0L,
                            SystemUtil.getUDID(CourseContentActivity.this));
                }
                activity.sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
            } else if (Constant.LOGIN_DISMISS_DIALOG.equals(action)) {
                // Only dismisses what is showing, so arriving right after the share branch has
                // already closed the dialogs changes nothing.
                if (loginDialog != null)
                    if (loginDialog.isShowing()) loginDialog.dismiss();
                if (shareDialog != null)
                    if (shareDialog.isShowing()) shareDialog.dismiss();
                dissmissProgressDlg();
            } else if (Constant.RECHARGE_SUCCESS.equals(intent.getAction())) {

                // After a payment, the VIP prompt closes and the presenter is asked for the
                // current user again by id.
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                if (vipAlertDialog != null && vipAlertDialog.isShowing()) vipAlertDialog.dismiss();
                courseContentPresenter.userGet(UserUtil.user().getUserId());

            }
        }
    };

    private void initData() {
        courseContentPresenter = new CourseContentPresenter(this);
        // The first page loads as a refresh, so it replaces the adapter's data.
        startRefresh(Constant.REQUEST_REFRESH);
    }

    private void startRefresh(int type) {
        // When offline, both refresh states are ended so the layout stops its indicator, and no
        // request is made.
        if (!NetworkStateUtils.isNetworkConnected(this)) {
            showCustomToast("网络异常");
            bgaRefreshLayout.endRefreshing();
            bgaRefreshLayout.endLoadingMore();
            return;
        }
        // Loading more asks for the next page; page counts it only once it has come.
        courseContentPresenter.getContentData(columnId, type == Constant.REQUEST_MORE ? page + 1 : page, size, type);
    }

    private void initView() {
        activity = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SHARE_RESULT);
        filter.addAction(Constant.LOGIN_DISMISS_DIALOG);
        filter.addAction(Constant.RECHARGE_SUCCESS);
        // Registered with BROADCAST_PERMISSION, so only senders holding that permission reach the
        // receiver; onDestroy unregisters it.
        registerReceiver(broadcastReceiver, filter, Constant.BROADCAST_PERMISSION, null);
        title.setText(name);
        bgaRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);

        courseContentAdapter = new CourseContentAdapter(recyclerView, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list shows the adapter's header-and-footer wrapper, not the adapter itself.
        recyclerView.setAdapter(courseContentAdapter.getHeaderAndFooterAdapter());
        // 15dp converted to pixels is used for both spacing values of the decoration.
        int dip = ScreenUtil.dip2px(this, 15);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dip, dip));

        courseContentAdapter.setOnRVItemClickListener(this);

        //获取qqqq
        if (Constant.initialize && NetworkStateUtils.isNetworkConnected(this)) {
            if (MainActivity.tencent == null) {
                MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, this.getApplicationContext());
            }
        }

    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void getListSuccess(List<ColumnAlbumVo> list, int type) {
        // A null list leaves the current items untouched.
        if (list == null) return;
        switch (type) {
            case Constant.REQUEST_REFRESH:
                courseContentAdapter.setData(list);
                break;
            case Constant.REQUEST_MORE:
                // page advances only on success, so a failed load-more is retried for the same
                // page: with page 1, load-more asks for 2, and once it arrives page becomes 2 and
                // the next request asks for 3.
                page++;
                courseContentAdapter.addMoreData(list);
                break;
            default:
                break;
        }
    }

    @Override
    public void getListFailed(int code, String msg) {
        Logutil.printE(code + "");
        // Two codes open dialogs instead of a toast: 11026 shows the share dialog and 11027 the
        // VIP dialog; any other code shows msg.
        switch (code) {
            case 11026:
                shareDialog.show();
                break;
            case 11027:
                if (vipAlertDialog != null) {
                    vipAlertDialog.show();
                } else {
                    // Built here when initDialog skipped it, then kept so later failures reuse the
                    // same dialog.
                    VipDialog vipDialog = new VipDialog(this);
                    vipAlertDialog = new AlertDialog.Builder(this).setView(vipDialog).create();
                    vipAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    vipDialog.dismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vipAlertDialog.dismiss();
                        }
                    });
                    vipAlertDialog.show();
                }
                break;
            default:
                showCustomToast(msg);
                break;
        }
    }

    @Override
    public void userInfo(UserResponse response) {
        // The new end time is put on UserUtil before saveUserVipState runs, because that call is
        // given no value of its own; the time is then also saved explicitly.
        UserUtil.vipEndTime = response.getUserVo().getVipEndTime();
        UserUtil.saveUserVipState();
        UserUtil.saveVipEndTime(response.getUserVo().getVipEndTime());
    }

    @Override
    public void onFinish() {
        // Ends both states, since this callback does not say whether a refresh or a load-more has
        // finished.
        bgaRefreshLayout.endRefreshing();
        bgaRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onMessageShow(String msg) {
        showCustomToast(msg);
    }

    @Override
    public void share() {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh starts again from the first page, and its result replaces the list.
        page = 1;
        startRefresh(Constant.REQUEST_REFRESH);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        startRefresh(Constant.REQUEST_MORE);
        // Returning true tells the layout a load has started; it stays in that state until
        // onFinish or the offline branch of startRefresh ends it.
        return true;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // The position and item are stored before verification, because play() later reads the
        // item at this position.
        this.position = position;
        columnAlbumVo = courseContentAdapter.getData().get(position);

        if (UserUtil.isUserNotNull()) {
            // For a logged-in user the presenter checks the album with its id and the device UDID;
            // a guest gets the login dialog instead.
            courseContentPresenter.albumVerify(UserUtil.user().getUserId(), columnAlbumVo.getId(),
                    SystemUtil.getUDID(CourseContentActivity.this));
        } else {
            loginDialog.show();
        }

    }

    @Override
    public void play() {
        // Relies on the position from the latest item click and reads the item from the adapter
        // again, not from the stored columnAlbumVo.
        ColumnAlbumVo columnAlbumVo = courseContentAdapter.getData().get(position);
        // Opens the video screen with the album id as the long extra "id".
        ARouter.getInstance().build("/app/VideoContent").withLong("id", columnAlbumVo.getId()).navigation();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for 11101 and 10102 go to loginListener and 10103 to shareListener; a login
        // result with no data first broadcasts LOGIN_DISMISS_DIALOG so the receiver closes the
        // dialogs and progress, and is still passed on to Tencent.
        if (requestCode == 11101 || requestCode == 10102) {
            if (data == null) {
                sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        // Every result also reaches the base class, whether or not Tencent handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every share outcome ends by broadcasting SHARE_RESULT with no result extra, so the receiver
     * skips its own toast, closes the dialogs and reports the share.
     */
    public IUiListener shareListener = new BaseUiListener(this) {
        @Override
        public void onComplete(Object response) {
            super.onComplete(response);
            activity.showCustomToast("分享成功");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }

        public void onCancel() {
            super.onCancel();
            activity.showCustomToast("分享成功");
            Logutil.printE("shareFailed");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }

        public void onError(UiError e) {
            super.onError(e);
            activity.showCustomToast("分享失败");
            activity.sendBroadcast(new Intent(Constant.SHARE_RESULT));
        }
    };

    public IUiListener loginListener = new BaseUiListener(this) {
        @Override
        public void onComplete(Object response) {
            super.onComplete(response);
            // The login response is taken as a JSONObject, and its token and openid are stored on
            // the shared Tencent instance before the profile request, which is built from that
            // token.
            JSONObject obj = (JSONObject) response;
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
                    + SystemClock.elapsedRealtime());
            initOpenidAndToken(obj);
            UserInfo info = new UserInfo(activity, MainActivity.tencent.getQQToken());
            info.getUserInfo(userInfoListener);
        }
    };

    public IUiListener userInfoListener = new BaseUiListener(this) {
        @Override
        public void onComplete(Object response) {
            super.onComplete(response);
            // If any of the three fields is missing, getString throws, the exception is only
            // printed, and no QQ_USER_INFO broadcast is sent.
            JSONObject mJSONObject = (JSONObject) response;
            try {
                String nickname = mJSONObject.getString("nickname");
                String headimgurl = mJSONObject.getString("figureurl_2");
                String gender = mJSONObject.getString("gender");
                Logutil.printE(mJSONObject.toString());
                // The profile and openid are passed on by broadcast in the extras nickname, qq,
                // headimgurl and gender.
                Intent intent = new Intent(Constant.QQ_USER_INFO);
                intent.putExtra("nickname", nickname);
                intent.putExtra("qq", MainActivity.tencent.getOpenId());
                intent.putExtra("headimgurl", headimgurl);
                intent.putExtra("gender", gender);
                activity.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the token and openid on the shared Tencent instance only when all three values are
     * non-empty; a missing key throws inside the try, so nothing is set and the error is only
     * printed.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            Logutil.printE("qqopenid" + openId);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                MainActivity.tencent.setAccessToken(token, expires);
                MainActivity.tencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
