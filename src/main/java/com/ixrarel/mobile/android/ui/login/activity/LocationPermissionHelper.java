/*
 * Runs a LoginShow action behind the fine location permission. requestLocationPermission calls
 * target.getContainer at once if the permission is held, and otherwise asks the system with
 * request code 9. The activity must forward its results to onRequestPermissionsResult, which calls
 * getContainer when verifyPermissions accepts the results and hideRevokeProgress when it does not.
 */
package com.ixrarel.mobile.android.ui.login.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {

    private static final String[] LOCATION_PERMISSIONS = new String[] { Manifest.permission
        .ACCESS_FINE_LOCATION };

    private LocationPermissionHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestLocationPermission(LoginShow target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, LOCATION_PERMISSIONS)) {
            target.getContainer();
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 9);
        }
    }

    static void onRequestPermissionsResult(LoginShow target,
        int requestCode,
        int[] grantResults) {
        switch (requestCode) {
            // Must match the request code passed to requestPermissions above; any other code is
            // ignored.
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getContainer();
                } else {
                    target.hideRevokeProgress();
                }
                break;
            default:
                break;
        }
    }
}
