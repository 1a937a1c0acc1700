/*
 * Runs a Channel action only once the camera permission is held. requestCameraPermission
 * dispatches the type at once when the permission is already granted. Otherwise it stores a
 * PermissionRetryCallback in a static slot and asks the system, using request code 16. The host
 * must forward its permission result to onPermissionResult, which fires the stored callback only
 * if every result is a grant and then clears the slot. Only one pending request is kept, so a
 * second request made before the answer replaces the first.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import android.Manifest;

import cn.dalderel.nuwa.Hack;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Holds at most one outstanding callback, and it is cleared after every answer to request 16.
     */
    private static GrantableRequest pendingCallback;

    private CameraPermissionHelper() {
        if(false){
            System.out.println(Hack.class);
        }
    }

    static void requestCameraPermission(Channel activity, int type) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.dispatchResult(type);
        } else {
            pendingCallback = new PermissionRetryCallback(activity, type);
            android.support.v4.app.ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 16);
        }
    }

    static void onPermissionResult(Channel activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            default:
                break;
            case 16: {
                // A pending callback is also required, so a grant that arrives with nothing stored
                // does nothing.
                if(PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                    pendingCallback.grant();
                }
                // The slot is cleared whether the request was granted or denied, so a later result
                // for code 16 cannot replay an old request.
                pendingCallback = null;
            }

        }
    }

    private static final class PermissionRetryCallback implements GrantableRequest {

        /**
         * The reference is weak so a pending callback does not keep the Channel alive; if the
         * Channel has been collected, grant does nothing.
         */
        private final WeakReference<Channel> channelRef;
        private final int requestCode;

        private PermissionRetryCallback(Channel activity, int type) {
            this.channelRef = new WeakReference<>(activity);
            this.requestCode = type;
            if(false){
                System.out.println(Hack.class);
            }
        }

        @Override
        public void grant() {
            Channel activity = channelRef.get();
            if(activity != null) {
                activity.dispatchResult(requestCode);
            }
        }
    }

}
