/*
 * Puts the camera, voice recording and a location-gated step behind runtime permissions. Each
 * request method runs its action at once when the permission is already held; otherwise it asks
 * the system using its own request code. When the system later calls onRequestPermissionsResult
 * with that code, the same action runs only if verifyPermissions accepts the grant results. The
 * request code is the only link between a request and its result, so the code in each
 * requestPermissions call must match its case in the switch.
 */
package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.support.v4.app.ActivityCompat;

import cn.dalderel.nuwa.Hack;

import permissions.dispatcher.PermissionUtils;

final class JGGroupChatPermissions 
{
  /**
   * Each array holds one permission, and the same array is used for both the check and the
   * request, so the two always ask about the same permission.
   */
  private static final String CAMERA_PERMISSIONS[] = { "android.permission.CAMERA" };
  private static final String AUDIO_PERMISSIONS[] = { "android.permission.RECORD_AUDIO" };
  private static final String LOCATION_PERMISSIONS[] = { "android.permission.ACCESS_FINE_LOCATION" };

  private JGGroupChatPermissions()
  {
    // Never taken; only references Hack.
    if (Boolean.FALSE)
    {
      System.out.println(Hack.class);
    }
  }

  static void requestAudioPermission(JGGroupChatActivity activity)
  {
    if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS))
    {
      activity.showVoiceRecorder();
    } else
    {
      // Code 21 pairs with case 21 below, which opens the voice recorder once the permission is
      // granted.
      ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, 21);
    }
  }

  static void requestCameraPermission(JGGroupChatActivity activity)
  {
    if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS))
    {
      activity.launchCamera();
    } else
    {
      // Code 19 pairs with case 19, which launches the camera after the grant.
      ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 19);
    }
  }

  static void requestLocationPermission(JGGroupChatActivity activity)
  {
    if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS))
    {
      // For location the action is hideEmptyView, both here and in case 20.
      activity.hideEmptyView();
    } else
    {
      ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 20);
    }
  }

  /**
   * A denied result does nothing, so the action is simply not run, and unknown codes fall through
   * to the default case.
   */
  static void onRequestPermissionsResult(JGGroupChatActivity activity, int requestCode, int grantResults[])
  {
    switch (requestCode)
    {
      case 19:
        if (PermissionUtils.verifyPermissions(grantResults))
        {
          activity.launchCamera();
        }
        break;
      case 20:
        if (PermissionUtils.verifyPermissions(grantResults))
        {
          activity.hideEmptyView();
        }
        break;
      case 21:
        if (PermissionUtils.verifyPermissions(grantResults))
        {
          activity.showVoiceRecorder();
        }
        break;
      default:
        break;
    }
  }
}
