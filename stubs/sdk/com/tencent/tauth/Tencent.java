// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (Tencent Connect SDK, not served by
// any registry): QQ sign-in and share. As the real SDK does, login and shareToQQ start the QQ app
// for a result (request codes 11101 and 10103); onActivityResultData reads QQ's answer and calls
// the listener. Only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";
    public static final String ACTION_LOGIN = "com.tencent.qq.login";
    public static final String ACTION_SHARE = "com.tencent.qq.share";

    public static final String KEY_APP_ID = "key_app_id";
    public static final String KEY_SCOPE = "key_scope";
    public static final String KEY_PARAMS = "key_params";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private static Tencent instance;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !TextUtils.equals(instance.token.getAppId(), appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        if (data == null) {
            listener.onError(new UiError(-6, "未收到QQ的返回数据", null));
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG),
                    data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        JSONObject json;
        try {
            json = TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "QQ返回数据格式有误", response));
            return true;
        }
        if (requestCode == REQUEST_LOGIN) {
            Tencent current;
            synchronized (Tencent.class) {
                current = instance;
            }
            if (current != null) {
                current.signedIn(json);
            }
        }
        listener.onComplete(json);
        return true;
    }

    private void signedIn(JSONObject json) {
        String accessToken = json.optString("access_token", null);
        String expiresIn = json.optString("expires_in", null);
        String openId = json.optString("openid", null);
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn) || TextUtils.isEmpty(openId)) {
            return;
        }
        try {
            token.setAccessToken(accessToken, expiresIn);
        } catch (NumberFormatException e) {
            return;
        }
        token.setOpenId(openId);
        JSONObject profile = new JSONObject();
        try {
            for (String key : new String[]{"nickname", "figureurl_2", "gender"}) {
                if (json.has(key)) {
                    profile.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        token.setProfile(profile);
    }

    /**
     * When QQ is not installed, the library falls back to a web sign-in page. This stub instead
     * calls onError with -6 and returns -1.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY);
        intent.putExtra(KEY_APP_ID, token.getAppId());
        intent.putExtra(KEY_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "未安装QQ", e.getMessage()));
            }
            return -1;
        }
    }

    public void logout(Context context) {
        token.clear();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY);
        intent.putExtra(KEY_APP_ID, token.getAppId());
        intent.putExtra(KEY_PARAMS, params);
        try {
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-6, "未安装QQ", e.getMessage()));
            }
        }
    }
}
