/*
 * Single shared instance that requests WRITE_EXTERNAL_STORAGE for an activity, unless the
 * permission is already granted or that same activity was the last one asked.
 */
package com.selrono.lovet.activity.update;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * Asks for the storage permission the update download needs.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    /**
     * The activity last asked. Callers ask from onResume, which runs again when the system's
     * permission dialog closes, so each activity is asked only once.
     */
    private WeakReference<Activity> asked = new WeakReference<>(null);

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * The activity is compared by identity with the weak reference. Once the remembered activity
     * is collected, get returns null and the next activity is asked again; asking a different
     * activity replaces the remembered one. requestCode comes back in the activity's
     * onRequestPermissionsResult.
     */
    public void checkPermission(Activity activity, int requestCode) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || asked.get() == activity) {
            return;
        }
        asked = new WeakReference<>(activity);
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
