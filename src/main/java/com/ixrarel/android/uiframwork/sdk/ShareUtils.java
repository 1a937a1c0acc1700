/*
 * Static helpers for the share classes: bitmap to PNG bytes, fixed-size thumbnails, Base64
 * decoding and an installed-package check.
 */
package com.ixrarel.android.uiframwork.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixrarel.mobile.android.ac.codec.Base64Codec;

import java.io.ByteArrayOutputStream;

/**
 * Share utils,weibo,weixing,qq
 *
 */
public class ShareUtils {
    public ShareUtils() {
    }

    /**
     * PNG is lossless, so quality 100 does not change the output. When isClosed is true, the
     * source bitmap is recycled after compressing and must not be used again.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isClosed) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (isClosed) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Scales to exactly 99 by 99 pixels regardless of aspect ratio; for example, 198 by 396 gives
     * factors 0.5 and 0.25.
     */
    public static Bitmap compressThumbnail(Bitmap bitmap) {
        final int SIZE = 99;    // thumbnail edge length in pixels

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) SIZE / width);
        float scaleHeight = ((float) SIZE / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return newBm;
    }

    /**
     * Returns null for null input or when decoding throws, and callers treat null as no image.
     */
    public static byte[] base64ToBytes(String base64) {
        byte[] response = null;
        try {
            if (base64 != null) {
                response = Base64Codec.decode(base64);
                for (int i = 0; i < response.length; ++i) {
                    if (response[i] < 0) {
                        response[i] += 256;
                    }
                }
            }
        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Does not find packages that were uninstalled but still have retained data. Only
     * NameNotFoundException is caught.
     */
    public static final boolean isAppInstalled(Context context, String uri) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(uri, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
