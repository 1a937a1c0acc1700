/*
 * Calls CommOrgActivity.hideRevokeProgress when the write-contacts permission is already held;
 * otherwise it asks the system for that permission with request code 12 and does not make the
 * call.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CommOrgPermissionHelper {
    private CommOrgPermissionHelper() {
    }

    private static final String[] writeContactsPermissions = new String[]{
            Manifest.permission.WRITE_CONTACTS};

    static void a(CommOrgActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, writeContactsPermissions)) {
            activity.hideRevokeProgress();
        } else {
            ActivityCompat.requestPermissions(activity, writeContactsPermissions, 12);
        }
    }

}
