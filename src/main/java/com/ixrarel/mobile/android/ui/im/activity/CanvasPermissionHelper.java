/*
 * Lets CanvasActivity.refreshMessageList run only with the camera permission. The one-argument a
 * calls it at once when the permission is held, or else asks the system with request code 10. The
 * three-argument a takes the activity's permission result and calls it when that request is
 * granted; a denial, or any other code, does nothing.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CanvasPermissionHelper {
    private CanvasPermissionHelper() {
    }

    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA};

    static void a(CanvasActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.refreshMessageList();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 10);
        }
    }

    static void a(CanvasActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.refreshMessageList();
                }
                break;
            default:
                break;
        }
    }

}
