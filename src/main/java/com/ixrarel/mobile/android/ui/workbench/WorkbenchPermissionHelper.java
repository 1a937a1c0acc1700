package com.ixrarel.mobile.android.ui.workbench;

import android.Manifest;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

/**
 * Static helpers for the camera permission flow of WorkbenchFragment. Request code 0 must match
 * the one the fragment sends back to onPermissionResult.
 */
final class WorkbenchPermissionHelper {
    private WorkbenchPermissionHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CAMERA_PERMISSIONS = 0;

    static void requestCameraPermission(WorkbenchFragment workbenchFragment) {
        // When the permission is already held the scanner opens at once and no request is made.
        if (PermissionUtils.hasSelfPermissions(workbenchFragment.getActivity(), CAMERA_PERMISSIONS)) {
            workbenchFragment.openScanner();
        } else {
            workbenchFragment.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSIONS);
        }
    }


    /**
     * Ignores request codes other than camera. The denied branch picks one of two settings screens
     * depending on the result of the second PermissionUtils.shouldShowRequestPermissionRationale check.
     */
    static void onPermissionResult(WorkbenchFragment workbenchFragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Request for the camera permission.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Permission has been granted, open the scanner.
                    workbenchFragment.openScanner();
                } else {
                    // Permission request was denied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(workbenchFragment, CAMERA_PERMISSIONS)) {
                        workbenchFragment.openCameraPermissionSettings();
                    } else {
                        workbenchFragment.openPhonePermissionSettings();
                    }
                }
                break;
            default:
                break;
        }
    }
}
