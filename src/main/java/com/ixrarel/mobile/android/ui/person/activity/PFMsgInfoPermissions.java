/*
 * Calls PFMsgInfoActivity.getPhotoListFragment at once if the contacts write permission is already
 * held. Otherwise it only raises the system permission request and calls nothing itself.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class PFMsgInfoPermissions {
    private PFMsgInfoPermissions() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestWriteContactsForMsgInfo(PFMsgInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_WRITE_CONTACTS)) {
            target.getPhotoListFragment();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_WRITE_CONTACTS, REQUEST_WRITE_CONTACTS);
        }
    }

    /**
     * Code 1 tags this request so its result can be told apart from other requests the activity
     * raises.
     */
    private static final int REQUEST_WRITE_CONTACTS = 1;
    private static final String[] PERMISSION_WRITE_CONTACTS = {"android.permission.WRITE_CONTACTS"};
}
