/*
 * Gates opening the scan camera on the camera permission. openCameraOrRequestPermission either
 * starts the camera right away or stores a callback in a static field and asks the system for the
 * permission with request code 0. The activity forwards the answer to onRequestPermissionResult.
 * That method runs the stored callback on a grant or hands a denial back to the activity, then
 * clears the field. The callback holds the activity only weakly, so a pending request does not
 * keep a destroyed activity reachable.
 */
package com.ixrarel.android.uiframwork.zxing;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class CameraPermissionHelper {

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA};
    /**
     * Shared between the two static methods: it is set just before a request is sent and cleared
     * after a code-0 result is handled, while results with other request codes leave it in place.
     */
    private static GrantableRequest pendingCallback;

    private CameraPermissionHelper() {
    }

    static void openCameraOrRequestPermission(ScanActivity scanActivity, SurfaceHolder surfaceHolder) {
        if (PermissionUtils.hasSelfPermissions(scanActivity, requiredPermissions)) {
            scanActivity.initCamera(surfaceHolder);
        } else {
            pendingCallback = new CameraPermissionCallback(
                    scanActivity, surfaceHolder);
            // Request code 0 must match the only case handled in onRequestPermissionResult, or the
            // stored callback never runs.
            ActivityCompat.requestPermissions(scanActivity, requiredPermissions,
                    0);
        }
    }

    static void onRequestPermissionResult(ScanActivity scanActivity,
                                          int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // A grant runs the stored callback, which opens the camera on the holder captured
                // when the request was made.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Success.
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(scanActivity,
                        requiredPermissions)) {
                    // Denied (Never ask again).
                    scanActivity.getContainerId2();
                } else {
                    // Denied (on current request).
                    scanActivity.getPhotoListFragment();
                }
                // Clear it. We don't need it anymore.
                pendingCallback = null;
                break;
            }
            default: {
                // Results for any other request code return early, so pendingCallback is not
                // cleared for them.
                return;
            }
        }
    }

    private static final class CameraPermissionCallback implements
            GrantableRequest {

        private final WeakReference<ScanActivity> activityRef;
        private final SurfaceHolder holder;

        private CameraPermissionCallback(ScanActivity scanActivity,
                                         SurfaceHolder holder) {
            activityRef = new WeakReference<ScanActivity>(scanActivity);
            this.holder = holder;
        }

        @Override
        public void grant() {
            // If the activity has already been collected, the grant is dropped and no camera is
            // opened.
            ScanActivity scanActivity = activityRef.get();
            if (scanActivity != null) {
                scanActivity.initCamera(holder);
            }
        }
    }
}
