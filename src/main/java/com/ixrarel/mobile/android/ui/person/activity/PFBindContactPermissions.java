/*
 * Runs PFBindContactActivity.getPhotoListFragment once the contacts read permission is held: at
 * once if it already is, or later through onPermissionResult. The activity must forward its
 * permission callback to onPermissionResult. A denial or an unknown request code does nothing.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class PFBindContactPermissions {
    private PFBindContactPermissions() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestContactsThenInit(PFBindContactActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READ_CONTACTS)) {
            target.getPhotoListFragment();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READ_CONTACTS, REQUEST_READ_CONTACTS);
        }
    }

    static void onPermissionResult(PFBindContactActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPhotoListFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * onPermissionResult matches this code, so it must differ from every other request code the
     * activity uses.
     */
    private static final int REQUEST_READ_CONTACTS = 5;
    private static final String[] PERMISSION_READ_CONTACTS = {"android.permission.READ_CONTACTS"};
}
