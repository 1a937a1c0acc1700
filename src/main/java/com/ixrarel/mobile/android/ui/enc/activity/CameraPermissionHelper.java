/*
 * Gates AddEncActivity on the camera permission. requestCameraPermission calls
 * getPhotoListFragment at once when the permission is held, and otherwise asks the system for it
 * under request code 8. The activity forwards the answer to handleCameraPermissionResult, which
 * turns a grant, a denial that still allows a rationale, and a final denial into three different
 * activity calls.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] permissions = {"android.permission.CAMERA"};

    private CameraPermissionHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestCameraPermission(AddEncActivity activity) {
        boolean hasPermission = PermissionUtils.hasSelfPermissions(activity, permissions);
        if (hasPermission) {
            activity.getPhotoListFragment();

        } else {
            // The request code 8 must match the case in handleCameraPermissionResult, or the
            // answer is ignored.
            ActivityCompat.requestPermissions(activity, permissions, 8);
        }
    }

    static void handleCameraPermissionResult(AddEncActivity activity, int requestCode, int[] grantResults) {
        // Results for any other request code fall out of the switch and do nothing.
        switch (requestCode) {
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getPhotoListFragment();
                } else {
                    // Denied: the answer depends on whether a rationale may still be shown
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                        activity.getContainerId2();
                    } else {
                        activity.getContainer();
                    }
                }
                return;
        }
    }
}
