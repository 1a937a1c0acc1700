package com.prilaria;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper to ask storage permission.
 */

final class StoragePermissionHelper {
  /**
   * Request code 0 is shared with onStoragePermissionResult, and the two must stay in sync.
   */
  private static final String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private StoragePermissionHelper() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Check to see we have the necessary permissions for this app, and ask for them if we don't.
   */
  static void requestStoragePermission(LocalFileFragment activity) {
    // If the permission is already granted, the file view opens immediately without a request.
    if (PermissionUtils.hasSelfPermissions(activity.getActivity(), PERMISSIONS)) {
      activity.openFileShow();
      return;
    }

    // Permission not granted. Request permission.
    activity.requestPermissions(PERMISSIONS, 0);
  }
  
  /**
   * The file view opens only when request code 0 returns with all permissions granted.
   */
  static void onStoragePermissionResult(LocalFileFragment activity,int requestCode,int[] grantResults){
      switch (requestCode) {
      case 0:
          if(PermissionUtils.verifyPermissions(grantResults)){
              activity.openFileShow();
          }
          break;

      }
  }
}
