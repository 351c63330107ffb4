package com.allanix.Common;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Requests the given permission together with READ_EXTERNAL_STORAGE under request code 112, so the
 * activity's result handler always gets two results. When a rationale is due, the message is shown
 * first and its OK makes the request.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 112;

    public static void checkPermissions(final Activity activity, final String permission, String message) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(activity, permission);
                        }
                    })
                    .show();
        } else {
            request(activity, permission);
        }
    }

    private static void request(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity,
                new String[]{permission, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
}
