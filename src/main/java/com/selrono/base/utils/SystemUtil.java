/*
 * Gathers device and app identifiers: manifest meta-data, the OS release, a stable device id, the
 * Wi-Fi MAC address and the IMEI. Each method catches its own failures and returns an empty string
 * instead of throwing, so callers must treat "" as unknown. The device id comes from ANDROID_ID,
 * with a random id stored in private preferences as the fallback.
 */
package com.selrono.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SystemUtil {
    private static final String UDID_PREFS = "device_id";
    private static final String UDID_KEY = "udid";
    private static final String NO_MAC = "02:00:00:00:00:00";

    public static String getMetaDataString(Context context, String key) {
        // Any failure, including an unknown package, falls through to the empty-string return.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    // toString lets non-string meta-data values, such as numbers, come back as
                    // text.
                    return value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAppMetaData(Context context) {
        return getMetaDataString(context, "TD_CHANNEL_ID");
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * Synchronized so two first-time callers cannot each create and store a different random id.
     */
    public static synchronized String getUDID(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!StringUtil.isBlank(androidId)) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without ANDROID_ID a random id is made once and kept, so the device keeps one id.
        try {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(UDID_PREFS, Context.MODE_PRIVATE);
            String udid = prefs.getString(UDID_KEY, "");
            if (StringUtil.isBlank(udid)) {
                // The random id is a UUID with its hyphens removed, 32 hex characters. commit
                // writes it before returning, so the next call reads the same value.
                udid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(UDID_KEY, udid).commit();
            }
            return udid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 is examined; if none exists, the loop ends and
                // the Wi-Fi manager is tried.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    // An interface with no hardware address stops the search and falls through to
                    // the Wi-Fi manager.
                    break;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Each byte becomes two uppercase hex digits, and a negative byte is formatted
                    // unsigned, so -1 prints as FF. Six bytes give a colon-joined string of 17
                    // characters.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // This fallback runs only when ACCESS_WIFI_STATE is granted, and a reply equal to
            // NO_MAC counts as no address.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null && wifiInfo.getMacAddress() != null
                            && !NO_MAC.equals(wifiInfo.getMacAddress())) {
                        return wifiInfo.getMacAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMEI(Context context) {
        try {
            // Without READ_PHONE_STATE the id is never requested.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            // Newer systems refuse the device id to ordinary apps even with the permission.
            return "";
        }
    }
}
