package com.prilaria;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask camera permission.
 */

final class CameraPermissionHelper {
  /**
   * Request code 1 is shared with onCameraPermissionResult, and the two must stay in sync.
   */
  private static final String[] PERMISSIONS = {android.Manifest.permission.CAMERA};

  private CameraPermissionHelper() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Check to see we have the necessary permissions for this app, and ask for them if we don't.
   */
  static void requestCameraPermission(EBDocuFragment activity) {
    // If the permission is already granted, the camera opens immediately and no request is made.
    if (PermissionUtils.hasSelfPermissions(activity.getActivity(),PERMISSIONS)) {
      activity.openCamera();
      return;
    }

    // Permission not granted. Request permission.
    activity.requestPermissions(PERMISSIONS, 1);
  }
  
  /**
   * Other request codes are ignored; the camera opens only if every requested permission was
   * granted.
   */
  static void onCameraPermissionResult(EBDocuFragment activity,int requestCode,int[] grantResults){
      switch (requestCode) {
      case 1:
          if(PermissionUtils.verifyPermissions(grantResults)){
              activity.openCamera();
          }
          break;
      }
  }
}
