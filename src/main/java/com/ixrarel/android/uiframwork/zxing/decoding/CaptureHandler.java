package com.ixrarel.android.uiframwork.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixrarel.android.uiframwork.zxing.ScanActivity;
import com.ixrarel.android.uiframwork.zxing.camera.CameraManager;
import com.ixrarel.android.uiframwork.zxing.image.QRDecoder;
import com.ixrarel.android.uiframwork.zxing.view.ViewfinderView;

import java.util.Vector;

/**
 * Runs the scan: takes the preview frames of the scan screen's camera, decodes them with ZXing and
 * hands the first code found to the callback; a frame without a code is followed by the next one.
 */
public final class CaptureHandler extends Handler {

    /** Time between two frames when a frame shows no code. */
    private static final long FRAME_INTERVAL_MS = 500;

    public interface CaptureCallback {
        ViewfinderView getViewfinderView();

        void onCaptureStarted();

        void onResult(Result rawResult, Bitmap barcode);

        void refreshViewfinder();
    }

    private final ScanActivity activity;
    private final CaptureCallback callback;
    private boolean running;

    private final Runnable decodeFrame = new Runnable() {
        @Override
        public void run() {
            decodeNextFrame();
        }
    };

    /** Starts scanning; formats and charset are those ZXing tries (null: its defaults). */
    public CaptureHandler(ScanActivity activity, CaptureCallback callback, Vector<BarcodeFormat> formats, String charset) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.callback = callback;
        restartPreview();
    }

    private void decodeNextFrame() {
        if (!running) {
            return;
        }
        CameraManager camera = activity.getCameraManager();
        Bitmap frame = camera == null ? null : camera.takeFrame();
        Result result = frame == null ? null : QRDecoder.decodeBitmap(frame);
        if (result != null) {
            running = false;
            callback.onResult(result, frame);
        } else {
            callback.refreshViewfinder();
            postDelayed(decodeFrame, FRAME_INTERVAL_MS);
        }
    }

    /** Scans again, after a result or a failure. */
    public void restartPreview() {
        removeCallbacks(decodeFrame);
        running = true;
        callback.onCaptureStarted();
        post(decodeFrame);
    }

    /** Stops scanning. */
    public void quit() {
        running = false;
        removeCallbacks(decodeFrame);
    }
}
