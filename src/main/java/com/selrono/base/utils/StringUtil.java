/*
 * Blank means null, or nothing left after trimming whitespace.
 */
package com.selrono.base.utils;

public class StringUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
