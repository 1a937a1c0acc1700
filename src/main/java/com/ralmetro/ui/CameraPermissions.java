/*
 * Asks for the camera permission on behalf of AttendanceReportLocationActivity and, once it is
 * held, calls the activity's getPhotoListFragment. If the permission is already held, the call
 * happens at once; otherwise the system is asked with request code 0. The answer only reaches the
 * activity if it is passed to onPermissionResult.
 */
package com.ralmetro.ui;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {
    private static final String[] permissions = new String[]{"android.permission.CAMERA"};
    private CameraPermissions() {if (Boolean.FALSE) System.out.println(Hack.class); }
    static void ensurePermission(AttendanceReportLocationActivity target) {
        // The cast picks the Context overload of hasSelfPermissions.
        if (PermissionUtils.hasSelfPermissions((Context) target, permissions)) {
            target.getPhotoListFragment();
        } else {
            ActivityCompat.requestPermissions(target, permissions, 0);
        }
    }

    /**
     * Only request code 0, the code used by ensurePermission, is handled. The activity is not
     * called back when the grant results fail verifyPermissions.
     */
    static void onPermissionResult(AttendanceReportLocationActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPhotoListFragment();
                }
                break;
            default:
                break;
        }
    }
}
