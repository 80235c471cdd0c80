/*
 * Formats a millisecond timestamp given as text.
 */
package com.selrono.lovet.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats epoch milliseconds given as text, e.g. "1564633800000" gives
     * "2019年08月01日12时30分00秒" (device time zone). The first 11 characters are the date.
     */
    public static String times(String millis) {
        // A new formatter is made on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        // parseLong throws NumberFormatException for null, empty or non-digit text.
        return format.format(new Date(Long.parseLong(millis)));
    }
}
