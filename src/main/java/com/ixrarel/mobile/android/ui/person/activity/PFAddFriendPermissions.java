/*
 * Puts three PFAddFriendActivity actions behind runtime permissions. Each request method runs its
 * action at once if the permission is already held. Otherwise it asks the system, using a request
 * code of its own. The activity must forward its permission callback to onPermissionResult, which
 * maps the code back to the same action. The action runs only when every grant result passes, so a
 * denial leaves the screen unchanged with nothing further called.
 */
package com.ixrarel.mobile.android.ui.person.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class PFAddFriendPermissions {
    private PFAddFriendPermissions() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void requestContactsThenInit(PFAddFriendActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READ_CONTACTS)) {
            target.getPhotoListFragment();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READ_CONTACTS, REQUEST_READ_CONTACTS);
        }
    }

    static void requestContactsThenLoad(PFAddFriendActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READ_CONTACTS_FOR_LOAD)) {
            target.getContainerId2();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READ_CONTACTS_FOR_LOAD, REQUEST_READ_CONTACTS_FOR_LOAD);
        }
    }

    static void requestCameraThenShow(PFAddFriendActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.getContainer();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    /**
     * Codes 2, 3 and 4 choose the action. Any other code, for example from a different request the
     * activity makes, falls to default and is ignored.
     */
    static void onPermissionResult(PFAddFriendActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPhotoListFragment();
                }
                break;
            case REQUEST_READ_CONTACTS_FOR_LOAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getContainerId2();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getContainer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * These codes must stay distinct. The two contacts requests ask for the same permission and
     * differ only in their codes, which is how a result tells getPhotoListFragment apart from
     * getContainerId2.
     */
    private static final int REQUEST_READ_CONTACTS = 2;
    private static final int REQUEST_READ_CONTACTS_FOR_LOAD = 3;
    private static final int REQUEST_CAMERA = 4;
    private static final String[] PERMISSION_READ_CONTACTS = {"android.permission.READ_CONTACTS"};
    private static final String[] PERMISSION_READ_CONTACTS_FOR_LOAD = {"android.permission.READ_CONTACTS"};
    private static final String[] PERMISSION_CAMERA = {"android.permission.CAMERA"};
}
