/*
 * Builds the plain maps that NetWorkRequest starts each call from. userInfo supplies the signed-in
 * user's id and token, which are sent beside the encrypted payload. commonParams supplies the
 * device and app fields that go inside it.
 */
package com.selrono.lovet.network;

import com.selrono.base.application.BaseApplication;
import com.selrono.base.constant.Constant;
import com.selrono.base.utils.StringUtil;
import com.selrono.base.utils.SystemUtil;
import com.selrono.lovet.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    public static Map<String, String> userInfo() {
        Map<String, String> map = new HashMap<>();
        // With no signed-in user the map comes back empty and still mutable, so callers can add
        // req to it and send no credentials.
        if (!UserUtil.isUserNotNull()) {
            return map;
        }
        map.put("userId", "" + UserUtil.user().getUserId());
        map.put("token", UserUtil.user().getToken());
        return map;
    }

    public static Map<String, String> commonParams() {
        Map<String, String> map = new HashMap<>();
        String channel = SystemUtil.getAppMetaData(BaseApplication.getInstance());
        // channel is left out entirely when blank rather than sent empty.
        if (!StringUtil.isBlank(channel)) map.put("channel", channel);
        // ANDROID's type byte 1 becomes the string "1".
        map.put("os", "" + OsEnum.ANDROID.getType());
        map.put("osVersion", SystemUtil.getOSVersion());
        map.put("appVersion", Constant.getAppVersion(BaseApplication.getInstance()));
        map.put("packId", Constant.PACKAGE_ID);
        map.put("version", Constant.versionCode + "");
        map.put("udid", SystemUtil.getUDID(BaseApplication.getInstance()));
        map.put("mac", SystemUtil.getMacAddress(BaseApplication.getInstance()));
        map.put("imei", SystemUtil.getIMEI(BaseApplication.getInstance()));
        map.put("idfa", "");
        return map;
    }
}
