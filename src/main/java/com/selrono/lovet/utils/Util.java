/*
 * Converts a bitmap into compressed bytes.
 */
package com.selrono.lovet.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * The bitmap as PNG bytes (the WeChat share thumbnail). With needRecycle the bitmap is
     * recycled afterwards and must not be used again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compressing, once the bytes already hold the image.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
