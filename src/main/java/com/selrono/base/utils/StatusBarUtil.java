/*
 * Changes how the status bar looks on a window: dark icons on a light bar, and full-screen mode on
 * or off.
 */
package com.selrono.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setStatusBarLightMode(Window window) {
        // The light status bar flag exists from API 23 (M), so older systems and a null window are
        // left untouched.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Dark icons take effect only when the window draws the bar background itself and the bar
        // is not translucent, so both flags are changed first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // OR-ing keeps the other visibility flags that are already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void fullScreen(Activity activity, boolean isFullScreen) {
        Window window = activity.getWindow();
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
