/*
 * Runs a contacts Message on a WapActivity only once READ_CONTACTS is granted. If the permission
 * is already held, the message is handled at once; otherwise it is parked and the permission is
 * requested with code 17. The activity must pass its permission result to handlePermissionResult
 * for the parked message to run or for onContactsPermissionDenied to be called.
 */
package com.ixrarel.mobile.android.ui.mgt.register;

import android.os.Message;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactsPermissionHelper {

    private static final String[] permissions = { "android.permission.READ_CONTACTS" };

    /**
     * Holds at most one parked request. A second request before the result replaces it, and
     * handlePermissionResult clears it.
     */
    private static GrantableRequest pendingCallback;

    private ContactsPermissionHelper() {
    }

    static void runWithContactsPermission(WapActivity target, Message message) {
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.handleContactsMessage(message);
        } else {
            pendingCallback = new WeakMessageCallback(target, message);
            ActivityCompat.requestPermissions(target, permissions, 17);
        }
    }

    /**
     * Ignores request codes other than 17. A denial calls onContactsPermissionDenied whether or
     * not a rationale should be shown.
     */
    static void handlePermissionResult(WapActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                    target.onContactsPermissionDenied();
                } else {
                    target.onContactsPermissionDenied();
                }

                pendingCallback = null;

                break;
        }
    }

    /**
     * Keeps the activity only through a weak reference, so the static field does not keep it
     * alive; if it was collected, grant drops the message.
     */
    private static final class WeakMessageCallback implements GrantableRequest {
        private final WeakReference<WapActivity> activityRef;
        private final Message message;

        private WeakMessageCallback(WapActivity target, Message message) {
            this.activityRef = new WeakReference<>(target);
            this.message = message;
        }

        @Override
        public void grant() {
            WapActivity target = activityRef.get();
            if (target != null) {
                target.handleContactsMessage(message);
            }
        }
    }
}
