/*
 * Runs the camera permission flow for MessageList. requestCameraPermission calls startScan at once
 * if the camera is already granted, and otherwise requests it with code 18. MessageList's
 * permission-result callback must pass its code and results to onCameraPermissionResult. That
 * method starts the scan on a grant. On a denial it calls onCameraNeverAskAgain when no rationale
 * may be shown, and onCameraDenied otherwise.
 */
package com.ixrarel.mobile.android.ui.message.activity;

import android.Manifest;
import android.content.Context;

import permissions.dispatcher.PermissionUtils;

final class MessageListPermissions {

    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private MessageListPermissions() {
    }

    static void requestCameraPermission(MessageList target) {
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), CAMERA_PERMISSIONS)) {
            target.startScan();
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, 18);
        }
    }

    static void onCameraPermissionResult(MessageList target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 18:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScan();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), CAMERA_PERMISSIONS)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
        }
    }
}
