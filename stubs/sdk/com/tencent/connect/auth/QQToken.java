// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken (Tencent Connect SDK, not
// served by any registry): the signed-in session of one app id. It also keeps the profile that
// the sign-in answer carried, which the stand-in UserInfo answers with.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTime;
    /**
     * The library's QQToken keeps no profile. This field and its accessors exist only so that this
     * stub's UserInfo can answer without a request.
     */
    private JSONObject profile;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAccessToken(String accessToken, String expiresIn) throws NumberFormatException {
        this.expireTime = 0L;
        if (expiresIn != null) {
            this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expireTime;
    }

    public JSONObject getProfile() {
        return profile;
    }

    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }

    public void clear() {
        accessToken = null;
        openId = null;
        expireTime = 0L;
        profile = null;
    }
}
