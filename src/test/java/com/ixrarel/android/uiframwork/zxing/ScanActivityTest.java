package com.ixrarel.android.uiframwork.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.zxing.camera.CameraManager;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The scan screen: the camera (a picture, see CameraManager) shows a QR code; the screen broadcasts its text. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private final List<Intent> results = new ArrayList<>();

    private ScanActivity scan(String cameraShows) {
        Application app = RuntimeEnvironment.getApplication();
        if (cameraShows != null) {
            File frame = new File(app.getFilesDir(), CameraManager.FRAME_FILE);
            frame.getParentFile().mkdirs();
            assertNotNull(QRDecoder.encode(cameraShows, 300, 300, null, frame.getPath()));
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the device plays the beep: a 200 ms sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(ScanActivity.scanResultAction));
        Intent start = new Intent(ScanActivity.scanAction).setClass(app, ScanActivity.class)
                .putExtra("scan_req_id", "req-1").putExtra("scan_req_type", "h5");
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, start).setup();
        ScanActivity activity = controller.get();
        // the preview surface comes up (the device's part)
        activity.surfaceCreated(activity.surfaceHolder);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void codeInFrontOfTheCameraIsBroadcastWithTheRequest() {
        scan("https://127.0.0.1/qr/join?g=42");

        assertEquals(1, results.size());
        Intent result = results.get(0);
        assertEquals("https://127.0.0.1/qr/join?g=42", result.getStringExtra("code"));
        assertEquals("req-1", result.getStringExtra("scan_req_id"));
        assertEquals("h5", result.getStringExtra("scan_req_type"));
    }

    @Test
    public void nothingIsBroadcastWhileTheCameraShowsNoCode() {
        ScanActivity activity = scan(null);

        assertEquals(0, results.size());
        assertNull(activity.getCameraManager().takeFrame());
    }

    @Test
    public void pictureFromTheAlbumIsScannedTooAndNoCodeStopsTheScan() {
        ScanActivity activity = scan(null);
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        try {
            activity.findViewById(R.id.tv_filebrowser_operate).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(QrCodePhotoChoiceActivity.class.getName(), pick.getComponent().getClassName());

            File blank = new File(activity.getFilesDir(), "blank.png");
            Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(blank)) {
                white.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("value", blank.getPath()));
            assertEquals(0, results.size());

            File code = new File(activity.getFilesDir(), "album/code.png");
            code.getParentFile().mkdirs();
            assertNotNull(QRDecoder.encode("group:42", 300, 300, null, code.getPath()));
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("value", code.getPath()));
            ShadowLooper.idleMainLooper();
            assertEquals(1, results.size());
            assertEquals("group:42", results.get(0).getStringExtra("code"));
        } finally {
            UserSession.getInstance().setCurrentAccount(null);
        }
    }
}
