package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.fd;
import unnamed.fg;
import unnamed.fj;
import unnamed.fk;
import unnamed.fm;

public class ConfigStore {
    /**
     * Returns null for a null context, when the fd.a check on fileName or key is true, or when the
     * stored string fails that check. Any Throwable is swallowed, so a read error also yields
     * null.
     */
    public static String readValue(Context context, String fileName, String key) {
        if (context == null || fd.a(fileName) || fd.a(key)) {
            return null;
        }
        try {
            String stored = fm.a(context, fileName, key, "");
            if (!fd.a(stored)) {
                return fg.b(fg.a(), stored);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String readJsonValue(String storeKey, String field) {
        // Locking on the class makes this method and writeJsonValue mutually exclusive, so a read
        // never overlaps that method.
        synchronized (ConfigStore.class) {
            if (fd.a(storeKey) || fd.a(field)) {
                return null;
            }
            try {
                String stored = fj.a(storeKey);
                if (!fd.a(stored)) {
                    // getString throws when field is absent, and the catch below turns that into
                    // null.
                    String string = new JSONObject(stored).getString(field);
                    if (fd.a(string)) {
                        return null;
                    }
                    String decrypted = fg.b(fg.a(), string);
                    return decrypted;
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
    }

    /**
     * Does nothing for a null context or when the fd.a check on fileName or key is true. Any
     * Throwable is swallowed, so callers get no signal of failure.
     */
    public static void writeValue(Context context, String fileName, String key, String value) {
        if (!fd.a(fileName) && !fd.a(key) && context != null) {
            try {
                String encrypted = fg.a(fg.a(), value);
                Map<String, String> values = new HashMap<>();
                values.put(key, encrypted);
                fm.a(context, fileName, values);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void writeJsonValue(String storeKey, String field, String value) {
        synchronized (ConfigStore.class) {
            if (!fd.a(storeKey) && !fd.a(field)) {
                JSONObject jsonObject;
                String stored;
                try {
                    stored = fj.a(storeKey);
                    jsonObject = new JSONObject();
                    if (fd.b(stored)) {
                        try {
                            // Text that is not valid JSON is replaced by an empty object, which
                            // drops every earlier field.
                            jsonObject = new JSONObject(stored);
                        } catch (Exception e) {
                            jsonObject = new JSONObject();
                        }
                    }
                    jsonObject.put(field, fg.a(fg.a(), value));
                    jsonObject.toString();
                    try {
                        // A failure here is ignored so the file step below still runs.
                        System.clearProperty(storeKey);
                    } catch (Throwable ignored) {
                    }
                    if (fk.a()) {
                        // The target is .SystemConfig/<storeKey> under the external storage root.
                        // It is deleted only if it exists and is a regular file.
                        String path = ".SystemConfig" + File.separator + storeKey;
                        try {
                            if (fk.a()) {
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
