/*
 * Wraps one private SharedPreferences file as an app-wide string store; init must run once before
 * any get or set.
 */
package com.selrono.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PropertiesUtil {
    private static final String PREFS_NAME = "properties";
    private static PropertiesUtil instance;
    private SharedPreferences preferences;

    private PropertiesUtil() {
    }

    public static synchronized PropertiesUtil getInstance() {
        if (instance == null) {
            instance = new PropertiesUtil();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Before init, preferences is null and this call throws a NullPointerException.
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // commit writes synchronously on the calling thread, and its result is ignored.
        preferences.edit().putString(key, value).commit();
    }
}
