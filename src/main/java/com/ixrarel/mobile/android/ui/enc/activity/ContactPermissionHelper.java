/*
 * Gates contact reloading in EncContactListActivity on the READ_CONTACTS permission. With the
 * permission held, reloadContacts runs at once with the caller's flag. Otherwise a callback
 * holding that flag and a weak reference to the activity is parked in a static field, and the
 * permission is requested under code 7. When the result for code 7 arrives, the callback runs only
 * if verifyPermissions accepts the grant results. The field is cleared either way, so a denial
 * drops the pending reload.
 */
package com.ixrarel.mobile.android.ui.enc.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactPermissionHelper {
    private static final String[] permissions = {"android.permission.READ_CONTACTS"};
    /**
     * Only one request can wait at a time: a second request made before the answer replaces the
     * first callback.
     */
    private static GrantableRequest pendingCallback;

    private ContactPermissionHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestContactPermission(EncContactListActivity activity, boolean refresh) {
        boolean hasPermission = PermissionUtils.hasSelfPermissions(activity, permissions);
        if (hasPermission) {
            activity.reloadContacts(refresh);
        } else {
            // Kept until the permission result arrives
            pendingCallback = new ContactPermissionCallback(activity, refresh);
            // Code 7 must match the case in handleContactPermissionResult.
            ActivityCompat.requestPermissions(activity, permissions, 7);
        }
    }

    static void handleContactPermissionResult(EncContactListActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                }
                // Cleared after both grant and denial, so a later result for code 7 cannot replay
                // an old reload.
                pendingCallback = null;
                return;
        }

    }

    private static final class ContactPermissionCallback implements GrantableRequest {
        /**
         * Weak, so the parked callback does not keep a finished activity alive; grant skips the
         * reload once it has been collected.
         */
        private final WeakReference<EncContactListActivity> activityRef;
        /**
         * The refresh flag given to requestContactPermission, passed through unchanged to
         * reloadContacts.
         */
        private final boolean enabled;

        private ContactPermissionCallback(EncContactListActivity activity, boolean enabled) {
            this.activityRef = new WeakReference<>(activity);
            this.enabled = enabled;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void grant() {
            EncContactListActivity activity = activityRef.get();
            if (activity != null) {
                activity.reloadContacts(enabled);
            }
        }
    }
}
