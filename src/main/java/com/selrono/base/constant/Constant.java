/*
 * Holds app-wide static settings: broadcast action names built from one shared prefix, fixed web
 * page addresses, request codes, and non-final static fields (location, server ID, third-party
 * keys and URLs) that any code can read or reassign. Three helpers read the installed version
 * name, build the video cache path under the app cache directory, and delete one regular file. The
 * non-final fields are process-wide shared state with no synchronization, so a write on one thread
 * may not be seen by another.
 */
package com.selrono.base.constant;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class Constant {

    /**
     * Shared mutable coordinates that stay 0.0 until assigned, so a stored 0.0 cannot be told
     * apart from an unset value.
     */
    public static double mLatitude;
    public static double mLongitude;

    /**
     * Prefix for the broadcast actions below, e.g. RECHARGE_SUCCESS becomes
     * "com.selrono.lovet.RECHARGE_SUCCESS"; senders and receivers must use the same constant.
     */
    private static String PACKAGE = "com.selrono.lovet";

    public static final String RECHARGE_SUCCESS = PACKAGE + ".RECHARGE_SUCCESS";
    public static final String NOTIFICATION = PACKAGE + ".NOTIFICATION";
    public static final String WX_USER_INFO = PACKAGE + ".WX_USER_INFO";
    public static final String SHARE_RESULT = PACKAGE + ".SHARE_RESULT";
    public static final String QQ_USER_INFO = PACKAGE + ".QQ_USER_INFO";
    public static final String USER_UNLOGIN = PACKAGE + ".USER_UNLOGIN";
    public static final String USER_LOGOUT = PACKAGE + ".USER_LOGOUT";
    public static final String VIP_DIALOG = PACKAGE + ".VIP_DIALOG";
    public static final String GONE_RED_POINT = PACKAGE + ".GONE_RED_POINT";
    public static final String VISIBLE_RED_POINT = PACKAGE + ".VISIBLE_RED_POINT";
    public static final String LOGIN_DISMISS_DIALOG = PACKAGE + ".DISMISS_DIALOG";
    /**
     * The signature permission (declared in the manifest) that a sender must hold to reach the
     * receivers of the actions above, so other apps can't log in, record a share or log out.
     */
    public static final String BROADCAST_PERMISSION = PACKAGE + ".permission.BROADCAST";

    /**
     * Fixed web page addresses; unlike the empty fields further down, these are final and cannot
     * be changed at run time.
     */
    public static final String NORMAL_QUESTION = "http://static.chat-service.example/h5_koudai/questions.html";


    public static final String GIRLS_LEVEL = "http://www.app-vendor.example/res/web/aiai/static/girls_level.html";

    /*
     * 最终用户状态
     */
    public static final String FINAL_STATE = "https://static.chat-service.example/h5_koudai/state/finalUserState.html";


    /*
     * 排行榜 用户状态
     */
    public static final String RANK_STATE = "https://static.chat-service.example/h5_koudai/state/rankState.html";



    /*
     * 意见反馈
     */
    public static final String FEED_BACK = "http://static.chat-service.example/h5_koudai/postone.html";


    /*
     * 实名认证
     */

    public static final String REAL_NAME_AUTH = "https://static.chat-service.example/koudai/realName/index.html";

    /*
     * 服务协议
     */
    public static final String USER_PROTOCOL = "http://www.app-vendor.example/res/web/aiai/static/user_protocol.html";


    /**
     * logo
     */
    public static final String SHARE_LOGO = "http://img.app-media.example/logo.png";

    /**
     * Separate from the private debug flag in Logutil; changing one does not affect the other.
     */
    public static boolean DEBUG = true;

    /**
     * 请求刷新
     */
    public static final int REQUEST_REFRESH = 1;

    /**
     * 请求加载更多
     */
    public static final int REQUEST_MORE = 2;

    /**
     * 包ID
     */
    public static final String PACKAGE_ID = "0";
    /**
     * 服务器ID
     */
    public static int SERVER_ID = 0;


    /**
     * 版本号
     */
    public static int versionCode = 1;

    /**
     * 版本名
     */
    private static String appVersion = "";

    /**
     * Relative path with no leading slash, so a File built from it resolves against the process
     * working directory, not the filesystem root.
     */
    public static String FILE_PATH = "data/data/com.selrono.lovet/downloadVideo/";


    /**
     * Plain key strings, not prefixed with PACKAGE like the broadcast actions above.
     */
    public static String DOWNLOAD_WAIT = "DOWNLOAD_WAIT";

    public static String DOWNLOAD_DATA = "DOWNLOAD_DATA";

    /**
     * Empty and non-final here, so each holds a usable value only after some code assigns it.
     */
    public static String SHARE_URL = "";

    public static String PROXY_SERVER_URL = "";

    public static String QQ_APP_ID = "";

    public static String QQ_APP_KEY = "";

    public static String WX_APP_ID = "";

    public static String WX_APP_SECRET = "";

    /**
     * 夺宝页
     */
    public static String DUO_BAO_URL = "";

    /**
     * 协议地址
     */
    public static String PROTOCOL_ADDRESS = "";


    /**
     * Starts false; nothing in this class sets it.
     */
    public static boolean initialize = false;

    public static final int MAX_SYS_UID = 200;


    /**
     * 获取当前版本名
     */
    public static String getAppVersion(Context context) {

        try {
            // Looks up versionName on every call and caches it; if the lookup fails, the value
            // from an earlier successful call, or the initial value, is returned.
            appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return appVersion;

    }


    public static String getCachePath(Context context) {
        // For example, a cache directory of /x/cache gives /x/cache/video-cache; the directory
        // itself is not created here.
        return context.getCacheDir().getAbsolutePath()
                + File.separator + "video-cache";
    }


    /**
     * Returns false for a missing path, a directory or a file that could not be deleted; only an
     * existing regular file is touched.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;

        SecurityManager checker = new SecurityManager();
        File file = new File(sPath);
        if (file.exists()) {
            // Outside the try below, so a SecurityException from this check reaches the caller
            // instead of producing false.
            checker.checkDelete(file.toString());
            if (file.isFile()) {
                try {
                    // delete() signals failure by returning false, which becomes the result.
                    flag = file.delete();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

}
