/*
 * Checks and requests runtime permissions, and puts a rationale dialog in front of the system
 * request when one is called for. hasPermissions answers from the current grants.
 * requestPermissions either asks straight away or waits for the dialog's buttons.
 * PermissionCallbacks lets an activity learn of a cancel through onPermissionsDenied; the system's
 * own answer still goes to the onRequestPermissionsResult it inherits.
 */
package com.selrono.lovet.activity.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission helpers. The system's answer goes to the activity's
 * onRequestPermissionsResult.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(List<String> perms);

        void onPermissionsDenied(List<String> perms);
    }

    /**
     * True only if every perm is granted: it stops at the first one that is not, and an empty list
     * gives true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for perms. When the system says the user should first be told why (an earlier request
     * was refused), the rationale is shown and the request follows its confirm button; cancelling
     * reports the perms as denied to an activity that implements PermissionCallbacks.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        // The rationale is shown if any one perm calls for it. For two perms where only the second
        // was refused before, false OR true gives true.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The dialog cannot be cancelled, so it only closes through a button: either the request
        // goes ahead or a denial is reported.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An activity that does not implement PermissionCallbacks hears nothing of
                        // the cancel. One that does gets every requested perm in the list,
                        // including any that were already granted.
                        if (activity instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) activity).onPermissionsDenied(Arrays.asList(perms));
                        }
                    }
                })
                .show();
    }
}
