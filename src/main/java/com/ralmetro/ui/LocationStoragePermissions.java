/*
 * Asks for fine location and external storage write permission for AttendanceMainPanelActivity,
 * and calls onPermissionChecked once they are held. If both are already held, the callback runs at
 * once. Otherwise the system is asked with request code 1, and the answer only reaches the
 * activity through onPermissionResult.
 */
package com.ralmetro.ui;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class LocationStoragePermissions {
    private static final String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private LocationStoragePermissions() {if (Boolean.FALSE) System.out.println(Hack.class); }
    static void ensurePermissions(AttendanceMainPanelActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, permissions)) {
            target.onPermissionChecked();
        } else {
            ActivityCompat.requestPermissions(target, permissions, 1);
        }
    }

    /**
     * Only request code 1 is handled. The activity is called back only when the grant results pass
     * verifyPermissions.
     */
    static void onPermissionResult(AttendanceMainPanelActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionChecked();
                }
                break;
            default:
                break;
        }
    }
}
