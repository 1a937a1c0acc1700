package com.ixrarel.android.uiframwork.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the camera (a device, not rebuilt here): the "camera" of the scan screen is a
 * picture, the file camera/frame.png in the app's files folder (FRAME_FILE); each preview frame is
 * that picture. The screen's framing rectangle is the middle of the display.
 */
public final class CameraManager {

    /** The picture that the stand-in camera shows, relative to the app's files folder. */
    public static final String FRAME_FILE = "camera/frame.png";

    private final Context context;
    private boolean open;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the camera on the preview surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    /** Closes the camera. */
    public void close() {
        open = false;
    }

    /** The current preview frame, or null while the camera is closed or shows nothing. */
    public Bitmap takeFrame() {
        File frame = new File(context.getFilesDir(), FRAME_FILE);
        if (!open || !frame.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(frame.getPath());
    }

    /** The square in the middle of the display where the code is aimed. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
