/*
 * Shows a login popup with WeChat and QQ buttons and a tappable user-agreement line, and carries
 * the QQ sign-in through to broadcasting the user's profile. Each tap first checks that the server
 * config has been loaded. If it has not, StartPresenter fetches it and onConfigSuccess fills the
 * shared Constant fields, after which the user has to tap again. The WeChat path only sends an
 * auth request, while the QQ path chains login, token storage and a profile fetch through two
 * listeners. SDK clients are created lazily, and the QQ client lives in the static
 * MainActivity.tencent, which the share popup also uses.
 */
package com.selrono.lovet.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrono.base.base.BaseActivity;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.NetworkStateUtils;
import com.selrono.lovet.R;
import com.selrono.lovet.activity.MainActivity;
import com.selrono.lovet.model.ConfigResponse;
import com.selrono.lovet.mvp.start.StartPresenter;
import com.selrono.lovet.mvp.start.StartView;
import com.selrono.lovet.utils.BaseUiListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupLoginViews extends FrameLayout implements StartView {
    @BindView(R.id.wechat)
    LinearLayout wechat;
    @BindView(R.id.qq)
    LinearLayout qq;
    @BindView(R.id.agreement)
    TextView agreement;
    /**
     * WeChat API client. It is created by init, onConfigSuccess or the first WeChat tap, whichever
     * runs first with the network up, and registerApp runs only right after creation, so it is
     * called once per instance.
     */
    private IWXAPI iwxapi;
    
    // Set before the listeners below are built with it.
    private BaseActivity activity = (BaseActivity) getContext();
    
    private StartPresenter startPresenter;
    
    public PopupLoginViews(@NonNull Context context) {
        super(context);
        activity = (BaseActivity) context;
        // Binding must come before init, because init writes the agreement text into the bound
        // TextView. Inflating with this as root attaches the layout to this view itself.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.popup_login, this));
        init();
    }
    
    /**
     * SDK clients are only created when the config (their app ids) is loaded and the network is up.
     * Otherwise they stay null and each click path creates them when needed. MainActivity.tencent
     * is static and shared with PopupShareViews, so it is only built while it is still null.
     */
    private void init() {
        if (Constant.initialize && NetworkStateUtils.isNetworkConnected(activity)) {
            if (iwxapi == null) {
                iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, true);
                iwxapi.registerApp(Constant.WX_APP_ID);
            }
            if (MainActivity.tencent == null) {
                MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
            }
        }
        // The presenter is built whatever the config state, because a tap made without config
        // calls initApi on it.
        startPresenter = new StartPresenter(this);
        SpannableString spanableInfo = new SpannableString("登录注册表示同意《恋爱话术泡妞聊天用户协议》");
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance().build("/app/web")
                        .withString("url", Constant.PROTOCOL_ADDRESS)
                        .withString("title", "用户协议")
                        .navigation();
            }
    
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.download));
                ds.setUnderlineText(false);
            }
        }, 8, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spanableInfo);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it the
        // span is drawn but ignores taps.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Without config the tap only starts the config request and returns, so the chosen login does
     * not resume by itself; the user taps again once onConfigSuccess has stored the app ids.
     */
    @OnClick({R.id.wechat, R.id.qq})
    public void onViewClicked(View view) {
        if (!Constant.initialize) {
            startPresenter.initApi();
            return;
        }
        switch (view.getId()) {
            case R.id.wechat:
                if (NetworkStateUtils.isNetworkConnected(activity)) {
                    if (iwxapi == null) {
                        iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, true);
                        iwxapi.registerApp(Constant.WX_APP_ID);
                    }
                    
                    activity.showProgressDlg();
                    // Scope snsapi_userinfo asks for profile access; the auth response is not
                    // received anywhere in this class.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    iwxapi.sendReq(req);
                    Logutil.printE(GsonUtil.GsonToString(req));
                } else {
                    activity.showCustomToast("网络异常");
                }
                break;
            case R.id.qq:
        
                if (NetworkStateUtils.isNetworkConnected(activity)) {
                    if (MainActivity.tencent == null) {
                        MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
                    }
                    activity.showProgressDlg();
                    Logutil.printE("qq");
                    // The SDK reports to loginListener, which continues the chain into
                    // initOpenidAndToken and then the profile fetch.
                    MainActivity.tencent.login(activity, "all", loginListener);
                } else {
                    activity.showCustomToast("网络异常");
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Runs after a QQ login succeeds. The result is cast to JSONObject and the credentials are
     * stored on the shared client, then a UserInfo request built from that client's token reports
     * to userInfoListener.
     */
    public IUiListener loginListener = new BaseUiListener(activity) {
        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
            JSONObject obj = (JSONObject) o;
            //保存token,openId
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(obj);
            //得到用户信息
            new UserInfo(activity, MainActivity.tencent.getQQToken()).getUserInfo(userInfoListener);
        }
    };
    /**
     * If any of the four keys is missing, getString throws, the exception is only printed and no
     * broadcast goes out. On success the profile is broadcast with action Constant.QQ_USER_INFO,
     * and the openid travels under the extra named qq.
     */
    public IUiListener userInfoListener = new BaseUiListener(activity) {
        @Override
        public void onComplete(Object o) {
            super.onComplete(o);
            JSONObject object = (JSONObject) o;
    
            try {
                String nickName = object.getString("nickname");
                String headImgUrl = object.getString("figureurl_2");
                String sex = object.getString("gender");
                Logutil.printE(object.toString());
                Intent intent = new Intent(Constant.QQ_USER_INFO);
                intent.putExtra("nickname", nickName);
                intent.putExtra("qq", MainActivity.tencent.getOpenId());
                intent.putExtra("headimgurl", headImgUrl);
                intent.putExtra("gender", sex);
                activity.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    
    };
    
    /**
     * Copies the token, expiry and openid onto MainActivity.tencent so the following UserInfo call
     * is authorised. A missing key throws and is swallowed, and if any value is empty the client
     * is left unchanged; for example, an empty openid skips both setters.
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
    
    /**
     * Stores the fetched app ids, secrets and URLs in the static Constant fields shared with the
     * share popup, then creates any SDK client still null while the network is up. A null response
     * leaves Constant.initialize false, so the next tap requests the config again.
     */
    @Override
    public void onConfigSuccess(ConfigResponse response) {
        if (response == null) {
            return;
        }
        Constant.initialize = true;
        Constant.WX_APP_ID = response.getWechatAppId();
        Constant.WX_APP_SECRET = response.getWechatAppSecret();
        Constant.QQ_APP_ID = response.getQqAppId();
        Constant.QQ_APP_KEY = response.getQqAppKey();
        Constant.PROTOCOL_ADDRESS = response.getProtocolAddress();
        Constant.SHARE_URL = response.getShareUrl();
        if (NetworkStateUtils.isNetworkConnected(activity)) {
            if (iwxapi == null) {
                iwxapi = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_ID, true);
                iwxapi.registerApp(Constant.WX_APP_ID);
            }
        
            if (MainActivity.tencent == null) {
                MainActivity.tencent = Tencent.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
            }
        }

        activity.showCustomToast("出现错误咯~请重试！");
    
    }
    
    @Override
    public void onConfigFailed(String message) {
        activity.showCustomToast(message);
    }
    
    @Override
    public void onBegin() {
    
    }
    
    @Override
    public void onFinish() {
    
    }
    
    @Override
    public void onMessageShow(String message) {
        activity.showCustomToast(message);
    }
}
