/*
 * Writes debug and error messages to the Android log under the tag "print", only while the static
 * debug flag is true.
 */
package com.selrono.base.utils;

import android.util.Log;

public class Logutil {
    private static boolean debug = true;

    public static void printD(String msg) {
        if (debug) {
            Log.d("print", msg);
        }
    }

    public static void printE(String msg) {
        if (debug) {
            Log.e("print", msg);
        }
    }
}
