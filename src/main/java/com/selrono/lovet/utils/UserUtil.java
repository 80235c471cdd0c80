/*
 * Keeps the logged-in user in a static field backed by a JSON string stored under MY_INFO, loading
 * it lazily on first read. Other users can be stored under their id, and download lists are kept
 * per current user.
 */
package com.selrono.lovet.utils;

import com.selrono.base.constant.Constant;
import com.selrono.base.utils.GsonUtil;
import com.selrono.base.utils.PropertiesUtil;
import com.selrono.base.utils.StringUtil;
import com.selrono.lovet.model.vo.UserTokenVo;
import com.selrono.lovet.utils.downloadUtils.DownloadInfo;

import java.util.List;

/**
 * 存放和取用户信息
 */
public class UserUtil {
    /**
     * Cached copy of the saved user, null until saved or loaded by user().
     */
    private static UserTokenVo user;
    private static final String MY_INFO = "MY_INFO";

    public static void saveUserMine(UserTokenVo user) {
        if (user == null) {
            return;
        }
        UserUtil.user = user;
        PropertiesUtil.getInstance().setString(MY_INFO, GsonUtil.GsonToString(user));
    }

    public static UserTokenVo user() {
        // Storage is read only when the cache is empty, and a blank stored string, as after
        // clear(), returns null.
        if (user == null) {
            String info = PropertiesUtil.getInstance().getString(MY_INFO, "");
            if (StringUtil.isBlank(info)) {
                return null;
            } else {
                user = GsonUtil.GsonToBean(info, UserTokenVo.class);
            }
        }
        return user;
    }

    /**
     * Checks storage rather than the cached field, so it reflects what was persisted.
     */
    public static boolean isUserNotNull() {
        String info = PropertiesUtil.getInstance().getString(MY_INFO, "");
        if (StringUtil.isBlank(info)) {
            return false;
        } else {
            if (GsonUtil.GsonToBean(info, UserTokenVo.class) != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static void clear() {
        PropertiesUtil.getInstance().setString(MY_INFO, "");
        user = null;
    }

    /**
     * The key is the bare id as text, for example id 42 is stored under "42", and clear() leaves
     * these entries alone.
     */
    public static void saveUserByUserId(UserTokenVo user) {
        if (user != null) {
            PropertiesUtil.getInstance().setString(String.valueOf(user.getUserId()), GsonUtil.GsonToString(user));
        }
    }

    public static UserTokenVo user(long userId) {
        String info = PropertiesUtil.getInstance().getString(String.valueOf(userId), "");
        if (StringUtil.isBlank(info)) {
            return null;
        } else {
            UserTokenVo userTokenVo = GsonUtil.GsonToBean(info, UserTokenVo.class);
            if (userTokenVo != null) {
                return userTokenVo;
            }
        }
        return null;
    }
    /**
     * isVip reads the end time only from this field, not from the user object.
     */
    public static long vipEndTime;

    public static void saveUserVipState() {
        // Uses the cached field directly, so a user must already be loaded.
        if (user.getVip() == 0) {
            user.setVip(1);
            saveUserMine(user);
        }
    }
    public static void saveVipEndTime(Long vipEndTime) {
        user.setVipEndTime(vipEndTime);
        saveUserMine(user);
    }

    /**
     * 判断用户是否开通vip
     * @return true vip , false not vip
     */
    public static boolean isVip() {
        if (user != null) {
            // For example, vip 1 with vipEndTime 0 is not VIP, and the end time is compared in
            // milliseconds with the current clock.
            return user.getVip() == 1 && vipEndTime != 0 && vipEndTime - System.currentTimeMillis() > 0;
        }
        return false;
    }

    public static void saveDownloadData(List<DownloadInfo> downloadInfoList) {
        // The key is DOWNLOAD_DATA followed by the current user's id, so each account keeps its
        // own list.
        PropertiesUtil.getInstance().setString(Constant.DOWNLOAD_DATA+user().getUserId(),GsonUtil.GsonToString(downloadInfoList));
    }
    public static List<DownloadInfo> getDownloadData() {
        String str = PropertiesUtil.getInstance().getString(Constant.DOWNLOAD_DATA+user().getUserId(),"");
        return  GsonUtil.GsonToList(str,DownloadInfo.class);
    }
}
