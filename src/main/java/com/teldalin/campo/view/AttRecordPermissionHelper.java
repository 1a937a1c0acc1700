package com.teldalin.campo.view;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Requests the record audio permission before AttRecordActivity starts recording.
 */
final class AttRecordPermissionHelper {

  private static final String[] PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

  private AttRecordPermissionHelper() {
  }

  static void requestRecordAudio(AttRecordActivity activityNonNull) {
    if (PermissionUtils.hasSelfPermissions(activityNonNull, PERMISSIONS)) {
      activityNonNull.startRecording();
    } else {
      // No permission is held yet, so the system is asked for it. The request code 0 is the only
      // code that onRecordPermissionResult acts on, so the two must stay in step.
      ActivityCompat.requestPermissions(activityNonNull, PERMISSIONS, 0);
    }
  }

  static void onRecordPermissionResult(AttRecordActivity target, int requestCode,
                                int[] grantResults) {
    switch (requestCode) {
      case 0:
        // Recording starts only when every result in grantResults is a grant. A denial does
        // nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startRecording();
        }
        break;
      default:
        // ignoring...
    }
  }
}
