/*
 * Runs three ChatActivity actions only when their permission is held: camera for startCamera
 * (request code 13), fine location for clearLocation (14) and audio recording for showVoiceInput
 * (15). Each of a, b and c runs its action at once when the permission is already granted, or else
 * asks the system. The three-argument a takes the activity's permission result, matches the
 * request code and runs the same action on a grant.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChatPermissionHelper {
    private ChatPermissionHelper() {
    }

    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA};
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO};

    static void a(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.startCamera();
        } else {
            ActivityCompat.requestPermissions(activity, cameraPermissions, 13);
        }
    }

    static void b(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.clearLocation();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 14);
        }
    }

    static void c(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, audioPermissions)) {
            activity.showVoiceInput();
        } else {
            ActivityCompat.requestPermissions(activity, audioPermissions, 15);
        }
    }

    /**
     * Request codes other than 13, 14 and 15 are ignored, so results for other requests in the
     * activity pass through untouched.
     */
    static void a(ChatActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startCamera();
                } else {
                    activity.showNoPermission();
                }
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showVoiceInput();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.clearLocation();
                }
            default:
                break;
        }

    }

}
