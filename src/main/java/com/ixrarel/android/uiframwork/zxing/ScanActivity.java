/*
 * Full-screen QR scanning screen: it shows a camera preview inside a viewfinder and decodes codes
 * either from the live preview or from an image picked in QrCodePhotoChoiceActivity. Each
 * non-empty result is sent as a local broadcast. The camera opens through a delayed handler
 * message once the preview surface exists, and each open goes through CameraPermissionHelper. That
 * helper calls back into initCamera, or into one of the two denial methods that set the stopped
 * flag. onResume is routed through TrackManager's around advice, which runs onResumeBody via
 * ScanActivityResumeCall. A live-preview decode beeps in normal ringer mode and vibrates.
 */
package com.ixrarel.android.uiframwork.zxing;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.g.d.d_2;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.zxing.decoding.CaptureHandler;
import com.ixrarel.android.uiframwork.zxing.camera.CameraManager;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;
import com.ixrarel.android.uiframwork.zxing.view.ViewfinderView;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.track.aspect.TrackManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Vector;

public class ScanActivity extends JUIBaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener, CaptureHandler.CaptureCallback {
    /**
     * Built once in initStaticParts and passed to Factory.makeJP on every onResume call.
     */
    private static JoinPoint.StaticPart onResumeStaticPart;
    public static String scanAction;
    public static String scanResultAction;
    public static String h5ResultAction;

    static {
        initStaticParts();
        // For example, an app package of "a.b" gives the action "a.b_scan".
        scanAction = String.format("%s_scan", AppConfig.getAppPackage());
        // handleDecodedResult broadcasts under the fully qualified class name, and
        // broadcastScanResult uses that same name with "_H5" appended.
        scanResultAction = ScanActivity.class.getName();
        h5ResultAction = ScanActivity.class.getName() + "_H5";
    }

    // join point description used to route onResume through the tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("ScanActivity.java", ScanActivity.class);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.android.uiframwork.zxing.ScanActivity", "", "", "", "void"), 176);
    }

    /**
     * Request code for the photo-choice activity. It also serves as a case label in
     * onActivityResult, which needs it to be a constant final field.
     */
    final int scanRequestCode = 728;
    private TextView titleView = null;
    private TextView operateView = null;
    private ImageView backView = null;

    SurfaceView previewView = null; //预览区
    private ViewfinderView viewfinderView; //扫码边框及扫码radar
    private ConfirmDialog errorDialog = null;
    public String scanRequestId = null;
    public String scanRequestType = null;
    ScanHandler handler = new ScanHandler(this);

    /**
     * Posts the camera open on the main thread after a delay. It holds the activity weakly so that
     * a queued message does not keep a destroyed screen reachable.
     */
    private static class ScanHandler extends Handler {
        WeakReference<ScanActivity> activityRef = null;

        public ScanHandler(ScanActivity activity) {
            activityRef = new WeakReference<ScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanActivity activity = activityRef.get();
            // The message code is not checked. After a permission denial sets stopped, any queued
            // message does nothing instead of asking again.
            if (activity != null && !activity.stopped) {
                CameraPermissionHelper.openCameraOrRequestPermission(activity, activity.surfaceHolder);
            }
        }
    }

    /**
     * Cleared by initCamera. While it is true, surfaceCreated does not post the open message.
     */
    private boolean restarting = false;

    /**
     * Set to true only by the two permission-denial methods and never reset in this class.
     */
    boolean stopped = false;


    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Static, so a result can be reported under h5ResultAction without an instance. Every extra is
     * always present, with null turned into an empty string by nullToEmpty.
     */
    public static void broadcastScanResult(Context context, String scanId, String scanType, String code, String detail) {
        Intent intent = new Intent(h5ResultAction);
        intent.putExtra("scan_req_id", nullToEmpty(scanId));
        intent.putExtra("scan_req_type", nullToEmpty(scanType));
        intent.putExtra("code", nullToEmpty(code));
        intent.putExtra("scan_req_value", nullToEmpty(detail));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.zxing_capture);

        // The manager is created here, but its driver only opens later in initCamera, after the
        // permission check.
        cameraManager = new CameraManager(this);
        titleView = (TextView) findViewById(R.id.tv_filebrowser_title);
        operateView = (TextView) findViewById(R.id.tv_filebrowser_operate);
        findViewById(R.id.zxing_capture_title).setBackgroundColor(getResources().getColor(R.color.qrcode_title_bg));
        findViewById(R.id.filebrower_title_bline).setVisibility(View.GONE);
        operateView.setText(getResources().getString(R.string.photo_choose_btn));
        operateView.setTextColor(getResources().getColor(R.color.white));
        titleView.setText(getResources().getString(R.string.qr_code_001));
        titleView.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.iv_filebrowser_back).setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.iv_filebrowser_back);
        backView.setBackgroundResource(R.drawable.title_back_press);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        // Kept in a field because ScanHandler, onResumeBody and onDestroy read it after onCreate
        // returns.
        surfaceHolder = previewView.getHolder();

        operateView.setOnClickListener(this);
        viewfinderView.setOnClickListener(this);

        // Either extra may be null; handleDecodedResult copies them into a result only when they
        // are non-empty.
        scanRequestId = getIntent().getStringExtra("scan_req_id");
        scanRequestType = getIntent().getStringExtra("scan_req_type");
    }

    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;

    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, and onResumeBody reads it to choose how the camera gets opened.
     */
    private boolean hasSurface;
    private boolean vibrateOnScan;
    private boolean playBeep;
    private MediaPlayer mediaPlayer; //播放声音
    /**
     * Rewinds the beep after each play so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            };

    /**
     * Holds the real resume work and runs when the closure built in onResume is proceeded.
     */
    static final void onResumeBody(ScanActivity activity, JoinPoint joinPoint) {
        activity.callSuperOnResume();

        // If the surface survived the pause, surfaceCreated will not fire again, so the open is
        // posted here with the same 200 ms delay. Otherwise, registering the callback lets
        // surfaceCreated post it.
        if (activity.hasSurface) {
            activity.handler.sendEmptyMessageDelayed(17, 200);
        } else {
            activity.surfaceHolder.addCallback(activity);
            activity.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The CaptureHandler created in initCamera receives this null format list.
        activity.decodeFormats = null;
        activity.playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off, so initBeepPlayer then skips creating
        // a player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            activity.playBeep = false;
        }
        activity.initBeepPlayer();
        activity.vibrateOnScan = true;
    }

    // the tracking aspect wraps onResume and runs onResumeBody through the closure
    @Override
    protected void onResume() {
        try {
            // The activity is both the this object and the target of the join point. The closure
            // stores it next to the join point so onResumeBody receives both.
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            TrackManager trackManager = TrackManager.aspectOf();
            Object[] closureArgs = {this, joinPoint};
            // aroundOnResume decides when the closure runs, and the resume body executes through
            // ScanActivityResumeCall.run.
            trackManager.aroundOnResume(new ScanActivityResumeCall(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable from the advice leave onResume unwrapped, even though
            // onResume declares no checked exceptions.
            throw rethrow(throwable);
        }
    }

    /**
     * Reached once the permission is held, either directly from CameraPermissionHelper or through
     * its pending callback.
     */
    void initCamera(SurfaceHolder surfaceHolder) {
        restarting = false;
        try {
            viewfinderView.setCameraManager(cameraManager);
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Logger.error(ioe);
        } catch (RuntimeException e) {
            showErrorDialog();
        }
        // Created once and reused until releaseCamera or onDestroy sets it back to null.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, this, decodeFormats, null);
        }
    }

    /**
     * Called after a denial that may be asked again. It stops queued opens and shows the
     * permission dialog.
     */
    void getPhotoListFragment() {
        stopped = true;
        DialogFactory.showPermissionDialog(self(), true);
    }

    /**
     * Called when the denial is permanent ("never ask again"), with the same effect as
     * getPhotoListFragment.
     */
    void getContainerId2() {
        stopped = true;
        DialogFactory.showPermissionDialog(self(), true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result here is what lets a pending permission callback run.
        CameraPermissionHelper.onRequestPermissionResult(this, requestCode,
                grantResults);
    }

    private void showErrorDialog() {
        createErrorDialog();
        UiConfig.dialogFactory.showDialog(errorDialog);
    }

    /**
     * Builds the dialog only once and reuses it afterwards. Pressing OK dismisses the dialog and
     * finishes the activity; the cancel button is hidden and an outside touch does not close it.
     */
    private void createErrorDialog() {
        if (errorDialog != null) {
            return;
        }
        errorDialog = UiConfig.dialogFactory.createTitledMessageDialog(this, "",
                getString(R.string.qr_code_005, getString(R.string.JS_APP_NAME)));
        View.OnClickListener okListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_button_ok) {
                    UiConfig.dialogFactory.dismissDialog(errorDialog);
                    finish();
                }
            }
        };
        errorDialog.setOkText((CharSequence) getResources().getString(R.string.IDS_VILIREPEAT_DIALOG_00003));
        errorDialog.setCancelVisible(false);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOkListener(okListener);
    }

    SurfaceHolder surfaceHolder;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated creation from posting a second open while the flag is still
        // set.
        if (!hasSurface) {
            hasSurface = true;
            if (!restarting) {
                handler.sendEmptyMessageDelayed(17, 200);
            }

        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before opening the
        // camera.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void onCaptureStarted() {

    }

    @Override
    public void onResult(Result rawResult, Bitmap barcode) {
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        // Surrounding whitespace is trimmed first. A code made only of whitespace becomes empty,
        // and handleDecodedResult then drops it.
        resultString = resultString.trim();
        handleDecodedResult(resultString);
    }

    @Override
    public void refreshViewfinder() {
        viewfinderView.refresh();
    }

    /**
     * Creates the player at most once and only while the beep is enabled. If the raw resource
     * fails to load, the player is left null and playBeepAndVibrate skips the sound.
     */
    private void initBeepPlayer() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Both channels are set to one tenth of full volume, which keeps the beep quiet.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrateOnScan) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds on each decoded result.
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing message code 17 stops a delayed open from firing while the activity is paused.
        handler.removeMessages(17);
        releaseCamera();
    }

    /**
     * Quits the capture handler before closing the camera driver. The handler is set to null so
     * the next initCamera builds a new one.
     */
    private void releaseCamera() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        cameraManager.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending message and callback, not just the open request.
        handler.removeCallbacksAndMessages(null);

        viewfinderView.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        if (previewView != null) {
            previewView.destroyDrawingCache();
            previewView = null;
        }
        // Unregisters this activity as the surface callback so the holder stops calling into the
        // destroyed activity.
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }


    /**
     * Does nothing when the text is null or empty. The type is attached only together with a
     * non-empty id: id "42" with type "web" sends code, id and type, while an empty id sends only
     * code even if a type is set.
     */
    private void handleDecodedResult(String text) {
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent(scanResultAction);
            intent.putExtra("code", text);
            if (!TextUtils.isEmpty(scanRequestId)) {
                intent.putExtra("scan_req_id", scanRequestId);

                if (!TextUtils.isEmpty(scanRequestType)) {
                    intent.putExtra("scan_req_type", scanRequestType);
                }
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_filebrowser_operate) {
            Intent intent = new Intent(this, QrCodePhotoChoiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The picked image comes back in onActivityResult under this same request code.
            startActivityForResultAnimated(intent, scanRequestCode);
            // Elements 0 and 1 of the split session id are sent as cid and uid in the event
            // parameters below.
            String cidAndUid[] = StringUtils.splitUserInfo(UserSession.getInstance().getJid());
            d_2 params = new d_2().a("cid", cidAndUid[0]).a("uid", cidAndUid[1])
                    .a("event_stamp", com.g.a.a_2.e())
                    .a("product_tag", "msg").a("event_id", "qr_scan_album").a("event_entrance", "scan_title")
                    .a("action_tag", "click").a("event_param1", com.g.a.a_2.a_3.a())
                    .a("event_param2", null).a("event_param3", null).a("event_param_other", null);
            com.g.a.a_2.a((byte) 8, params);
        }

        if (view.getId() == R.id.iv_filebrowser_back) {
            finishAnimated();
        }
        // Tapping the viewfinder turns scanning back on and restarts the preview if a capture
        // handler exists.
        if (view.getId() == R.id.viewfinder_view) {
            viewfinderView.setScanning(true);
            if (captureHandler != null) {
                captureHandler.restartPreview();
            }
        }
    }


    // 相册选择返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case scanRequestCode: {
                // Expects the picked file path in the "value" extra.
                if (resultCode == RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("value");
                    // The loading indicator is shown only around the decode call, which returns
                    // its result on this thread.
                    viewfinderView.setShowLoading(true);
                    Result result = QRDecoder.decode(imagePath);
                    viewfinderView.setShowLoading(false);
                    // A failed decode stops the scanning display and releases the camera without
                    // sending any broadcast.
                    if (result == null || result.getText() == null) {
                        viewfinderView.setScanning(false);
                        releaseCamera();
                        return;
                    }
                    handleDecodedResult(result.getText());
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so the compiler accepts the throw, and the cast is
        // erased at runtime. The declared RuntimeException return type exists only so callers can
        // write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Lets the static onResumeBody reach the superclass onResume, which it cannot call through
     * super itself.
     */
    private void callSuperOnResume() {
        super.onResume();
    }
}
