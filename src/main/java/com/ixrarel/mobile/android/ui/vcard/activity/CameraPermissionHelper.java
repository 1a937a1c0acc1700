/*
 * Gates MyVcardInfoActivity.startCamera on the CAMERA runtime permission. If the permission is
 * already held, requestCameraPermission starts the camera at once; otherwise it asks for it with
 * request code 22. The activity must forward its permission result to onRequestPermissionsResult,
 * which starts the camera only when PermissionUtils.verifyPermissions accepts the grant results.
 */
package com.ixrarel.mobile.android.ui.vcard.activity;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
	private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

	static void requestCameraPermission(MyVcardInfoActivity activity) {
		if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
			activity.startCamera();
		} else {
			// The code 22 must match the case in onRequestPermissionsResult, or a later grant
			// never starts the camera.
			android.support.v4.app.ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 22);
		}

	}

	static void onRequestPermissionsResult(MyVcardInfoActivity activity, int requestCode, int[] grantResults) {
		switch(requestCode) {
		case 22:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				activity.startCamera();
			}
		default:
		}
	}

	private CameraPermissionHelper() {
		// Never executes; only keeps a reference to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
