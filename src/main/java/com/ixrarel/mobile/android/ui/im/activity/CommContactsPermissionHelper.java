/*
 * Runs CommActivity.importAddressBook only when read-contacts permission is held. The one-argument
 * a checks against the context from activity.getActivity() and either imports at once or requests
 * the permission through the activity's own requestPermissions with code 11. The three-argument a
 * imports on a grant and ignores a denial or any other code.
 */
package com.ixrarel.mobile.android.ui.im.activity;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class CommContactsPermissionHelper {
    private CommContactsPermissionHelper() {
    }

    private static final String[] readContactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS};

    static void a(CommActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity.getActivity(), readContactsPermissions)) {
            activity.importAddressBook();
        } else {
            activity.requestPermissions(readContactsPermissions, 11);
        }
    }

    static void a(CommActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.importAddressBook();
                }
                break;
            default:
                break;
        }

    }

}
