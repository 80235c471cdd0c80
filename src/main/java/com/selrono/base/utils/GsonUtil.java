/*
 * Converts between objects and JSON through one shared Gson instance, including JSON arrays into
 * typed lists.
 */
package com.selrono.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Null, empty or whitespace-only input gives an empty list instead of an error.
        if (StringUtil.isBlank(json)) {
            return list;
        }
        JsonElement element = JsonParser.parseString(json);
        // Valid JSON that is not an array, such as an object, also yields an empty list; malformed
        // text makes the parser throw.
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement item : array) {
            // Each element is converted with cls directly, so the element type is known despite
            // generic erasure.
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }
}
