/*
 * Stores string values in two places and reads them back. readValue and writeValue go through e.a
 * with a context, file name and key, passing each value through c.a or c.b with c.a() as the first
 * argument. readJsonValue reads one field of a JSON object that b.a fetches by store key, and
 * writeJsonValue builds an updated copy of such an object. The two JSON methods lock on
 * ConfigStore.class, so they never run at the same time as each other. Every method catches
 * Throwable, so failures surface as null or as nothing.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.alipay.sdk.m.b0.b;
import com.alipay.sdk.m.b0.e;
import com.alipay.sdk.m.y.c;
import com.alipay.sdk.m.z.a;

public class ConfigStore {
    /**
     * Returns null for a null context, when the a.a check on fileName or key is true, or when the
     * stored string fails that check. Any Throwable is swallowed, so a read error also yields
     * null.
     */
    public static String readValue(Context context, String fileName, String key) {
        if (context == null || a.a(fileName) || a.a(key)) {
            return null;
        }
        try {
            // An empty string is passed as the default, and the result then goes through the same
            // a.a test as the arguments before c.b is applied.
            String stored = e.a(context, fileName, key, "");
            if (!a.a(stored)) {
                return c.b(c.a(), stored);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String readJsonValue(String storeKey, String field) {
        // Holding the class lock keeps this read from interleaving with writeJsonValue.
        synchronized (ConfigStore.class) {
            if (a.a(storeKey) || a.a(field)) {
                return null;
            }
            try {
                String stored = b.a(storeKey);
                if (!a.a(stored)) {
                    // JSONObject.getString throws when the field is absent, and the catch below
                    // turns that into a null return; a number or boolean field comes back in its
                    // string form.
                    String string = new JSONObject(stored).getString(field);
                    if (a.a(string)) {
                        return null;
                    }
                    return c.b(c.a(), string);
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    /**
     * Does nothing for a null context or when the a.a check on fileName or key is true. Any
     * Throwable is swallowed, so callers get no signal of failure.
     */
    public static void writeValue(Context context, String fileName, String key, String value) {
        if (!a.a(fileName) && !a.a(key) && context != null) {
            try {
                String encrypted = c.a(c.a(), value);
                Map<String, String> values = new HashMap<>();
                values.put(key, encrypted);
                e.a(context, fileName, values);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void writeJsonValue(String storeKey, String field, String value) {
        synchronized (ConfigStore.class) {
            if (!a.a(storeKey) && !a.a(field)) {
                JSONObject jsonObject;
                String stored;
                try {
                    stored = b.a(storeKey);
                    jsonObject = new JSONObject();
                    // Starts from an empty object; when a.b accepts the stored string it is parsed
                    // instead, and a parse failure falls back to an empty object so the new field
                    // is still added.
                    if (a.b(stored)) {
                        try {
                            jsonObject = new JSONObject(stored);
                        } catch (Exception e) {
                            jsonObject = new JSONObject();
                        }
                    }
                    jsonObject.put(field, c.a(c.a(), value));
                    jsonObject.toString();
                    try {
                        // The system property named by storeKey is cleared, with its own failure
                        // ignored so the file step below still runs.
                        System.clearProperty(storeKey);
                    } catch (Throwable ignored) {
                    }
                    // The external-storage branch runs only when com.alipay.sdk.m.b0.c.a() returns
                    // true, and the same test is repeated inside before the file is touched.
                    if (com.alipay.sdk.m.b0.c.a()) {
                        String path = ".SystemConfig" + File.separator + storeKey;
                        try {
                            if (com.alipay.sdk.m.b0.c.a()) {
                                // Only an existing regular file at .SystemConfig/storeKey under
                                // external storage is deleted; a directory at that path is left
                                // alone.
                                File file = new File(Environment.getExternalStorageDirectory(), path);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
