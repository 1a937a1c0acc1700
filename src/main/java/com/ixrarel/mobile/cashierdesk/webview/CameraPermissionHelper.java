/*
 * Routes photo and video capture requests from CashierWebFragment through the runtime CAMERA
 * permission. If the permission is already held, it opens the capture at once; otherwise it asks
 * for it. The fragment forwards the grant result back here, which either opens the matching
 * capture or cancels the pending file chooser.
 */
package com.ixrarel.mobile.cashierdesk.webview;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper
{

    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private static final String[] VIDEO_PERMISSIONS = {
            Manifest.permission.CAMERA,
    };

    private CameraPermissionHelper() { }

    static void requestCameraPermission(CashierWebFragment act) {
        if (PermissionUtils.hasSelfPermissions(act.getActivity(), CAMERA_PERMISSIONS)) {
            act.openCamera();
        } else {
            // Request code 0 marks a photo request and 1 a video request. handlePermissionResult
            // switches on these same codes, so the two must stay in step.
            act.requestPermissions(CAMERA_PERMISSIONS, 0);
        }
    }

    static void requestVideoPermission(CashierWebFragment act) {
        if (PermissionUtils.hasSelfPermissions(act.getActivity(), VIDEO_PERMISSIONS)) {
            act.openVideoCamera();
        } else {
            act.requestPermissions(VIDEO_PERMISSIONS, 1);
        }
    }

    static void handlePermissionResult(CashierWebFragment act, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    act.openCamera();
                } else {
                    act.cancelFileChooser();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    act.openVideoCamera();
                } else {
                    act.cancelFileChooser();
                }
                break;
            default:
                break;
        }
    }
}
