package com.ui.worklog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * The work-log list's permission checks (camera for a photo, microphone for a voice record): the
 * action runs at once when the permission is held, else after the user grants it.
 */
final class Connector {
    private static final String[] CAMERA = new String[]{"android.permission.CAMERA"};
    private static final String[] RECORD = new String[]{"android.permission.RECORD_AUDIO"};
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_OPEN_RECORDER = 1;
    private static final int REQUEST_VOICE = 2;

    /** The handler of a voice record waiting for the microphone permission. */
    private static Handler pendingVoiceHandler;

    private Connector() {
    }

    static void takePhotoWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CAMERA)) {
            target.takePhoto();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA, REQUEST_TAKE_PHOTO);
        }
    }

    static void openRecorderWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, RECORD)) {
            target.openRecorder();
        } else {
            ActivityCompat.requestPermissions(target, RECORD, REQUEST_OPEN_RECORDER);
        }
    }

    static void startVoiceRecordingWithPermissionCheck(MainActivity target, Handler handler) {
        if (PermissionUtils.hasSelfPermissions((Context) target, RECORD)) {
            target.startVoiceRecording(handler);
        } else {
            pendingVoiceHandler = handler;
            ActivityCompat.requestPermissions(target, RECORD, REQUEST_VOICE);
        }
    }

    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        boolean granted = PermissionUtils.verifyPermissions(grantResults);
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (granted) {
                    target.takePhoto();
                }
                break;
            case REQUEST_OPEN_RECORDER:
                if (granted) {
                    target.openRecorder();
                }
                break;
            case REQUEST_VOICE:
                if (granted && pendingVoiceHandler != null) {
                    target.startVoiceRecording(pendingVoiceHandler);
                }
                pendingVoiceHandler = null;
                break;
            default:
                break;
        }
    }
}
