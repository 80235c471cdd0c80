// Stand-in for the QQ open SDK's com.tencent.connect.UserInfo (Tencent Connect SDK, not served by
// any registry). getUserInfo answers the profile that the QQ sign-in gave (nickname,
// figureurl_2, gender), or an error when nobody is signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The library's getUserInfo sends a request to Tencent's server with the signed-in token and
     * calls the listener later. This stub answers at once from the profile that QQToken kept at
     * sign-in, and makes no request.
     */
    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "QQ未登录", null));
            return;
        }
        JSONObject profile = token.getProfile();
        if (profile == null || !profile.has("nickname")) {
            listener.onError(new UiError(-1, "未获取到QQ用户资料", null));
            return;
        }
        try {
            JSONObject answer = new JSONObject();
            answer.put("ret", 0);
            // Tencent keeps only the profile keys when it stores the sign-in answer.
            for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, profile.get(key));
            }
            listener.onComplete(answer);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "用户资料格式有误", e.getMessage()));
        }
    }
}
