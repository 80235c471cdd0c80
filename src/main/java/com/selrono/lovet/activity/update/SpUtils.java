/*
 * Wraps one private SharedPreferences file, "download_sp", behind a process-wide singleton that is
 * created on first use. Each put writes through apply(), so the new value is readable at once
 * while the disk write happens in the background. Each put also returns this, so calls can be
 * chained. Getters return the caller's default when the key is absent.
 */
package com.selrono.lovet.activity.update;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private SharedPreferences sp;

    private static SpUtils instance;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("download_sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads racing on first use cannot build two instances. Only the first
     * caller's context matters; later contexts are ignored.
     */
    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the static instance
            // never holds on to an Activity.
            instance = new SpUtils(context.getApplicationContext());
        }
        return instance;
    }

    public SpUtils putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int value) {
        return sp.getInt(key, value);
    }

    public SpUtils putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
        return this;
    }

    /**
     * The boxed default is unboxed for getLong, so passing null throws NullPointerException.
     */
    public long getLong(String key, Long value) {
        return sp.getLong(key, value);
    }

    public SpUtils putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * The boxed Float default is also unboxed on the way in, so null fails the same way.
     */
    public Float getFloat(String key, Float value) {
        return sp.getFloat(key, value);
    }

    public SpUtils putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public Boolean getBoolean(String key, boolean value) {
        return sp.getBoolean(key, value);
    }

    public SpUtils putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String value) {
        return sp.getString(key, value);
    }

    public void remove(String key) {
        // Skips opening an editor when the key is absent, so removing a missing key writes
        // nothing.
        if(isExist(key)){
            SharedPreferences.Editor editor = this.sp.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public boolean isExist(String key) {
        return this.sp.contains(key);
    }
}
