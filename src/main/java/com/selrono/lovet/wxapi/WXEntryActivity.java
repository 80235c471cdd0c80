package com.selrono.lovet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrono.base.constant.Constant;
import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.SystemUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's answer to the SendAuth.Req sent from PopupLoginViews. The code is exchanged for a token,
 * the token for the profile, and the profile is broadcast as Constant.WX_USER_INFO (PersonalViews
 * logs the user in with it). WeChat's answer to a share (SendMessageToWX.Req) broadcasts
 * Constant.SHARE_RESULT whatever its errCode, as QQ's share listeners do. Any other outcome
 * broadcasts Constant.LOGIN_DISMISS_DIALOG.
 * The service address comes from the manifest meta-data "WX_API_URL".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent that is not WeChat's answer calls neither onReq nor onResp.
        if (!WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID, false).handleIntent(intent, this)) {
            sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logutil.printE("微信登录返回: type=" + baseResp.getType() + " errCode=" + baseResp.errCode);
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && ((SendAuth.Resp) baseResp).code != null && !((SendAuth.Resp) baseResp).code.isEmpty()) {
            getUserInfo(((SendAuth.Resp) baseResp).code);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            sendBroadcast(new Intent(Constant.SHARE_RESULT));
            finish();
        } else {
            sendBroadcast(new Intent(Constant.LOGIN_DISMISS_DIALOG));
            finish();
        }
    }

    private void getUserInfo(final String code) {
        final String apiUrl = SystemUtil.getMetaDataString(this, "WX_API_URL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result;
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();

                    JSONObject token = get(okHttpClient, HttpUrl.get(apiUrl + "/sns/oauth2/access_token").newBuilder()
                            .addQueryParameter("appid", Constant.WX_APP_ID)
                            .addQueryParameter("secret", Constant.WX_APP_SECRET)
                            .addQueryParameter("code", code)
                            .addQueryParameter("grant_type", "authorization_code")
                            .build());
                    String accessToken = token.optString("access_token");
                    String openid = token.optString("openid");
                    if (accessToken.isEmpty() || openid.isEmpty()) {
                        throw new IllegalStateException("微信授权失败: " + token);
                    }

                    JSONObject user = get(okHttpClient, HttpUrl.get(apiUrl + "/sns/userinfo").newBuilder()
                            .addQueryParameter("access_token", accessToken)
                            .addQueryParameter("openid", openid)
                            .build());
                    if (user.optString("openid").isEmpty()) {
                        throw new IllegalStateException("获取微信用户信息失败: " + user);
                    }

                    int sex = user.optInt("sex");
                    result = new Intent(Constant.WX_USER_INFO);
                    result.putExtra("nickname", user.optString("nickname"));
                    result.putExtra("wechat", user.optString("openid"));
                    result.putExtra("headimgurl", user.optString("headimgurl"));
                    result.putExtra("sex", sex == 1 ? "男" : sex == 2 ? "女" : "");
                } catch (Exception e) {
                    Logutil.printE("微信登录失败: " + e);
                    result = new Intent(Constant.LOGIN_DISMISS_DIALOG);
                }
                sendBroadcast(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * GETs the URL and parses the reply as a JSON object; WeChat reports its errors as
     * {"errcode":…,"errmsg":…}, which is thrown.
     */
    private static JSONObject get(OkHttpClient okHttpClient, HttpUrl url) throws Exception {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            JSONObject object = new JSONObject(response.body().string());
            if (object.optInt("errcode") != 0) {
                throw new IllegalStateException(object.optInt("errcode") + " " + object.optString("errmsg"));
            }
            return object;
        }
    }
}
