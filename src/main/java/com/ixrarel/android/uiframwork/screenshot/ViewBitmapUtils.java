package com.ixrarel.android.uiframwork.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ViewBitmapUtils {
    public ViewBitmapUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns a copy of the view's drawing cache when one can be built; w and h size only the fallback
     * bitmap. The old cache is destroyed first so the returned bitmap shows the current content.
     */
    public static Bitmap captureView(View view, int w, int h) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = view.getDrawingCache();
        if (bmp != null) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (bmp == null) {
            // No drawing cache available: draw the view into a new bitmap
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            view.draw(c);
        }
        return bmp;
    }

    /**
     * Encodes the whole bitmap as PNG in memory. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    public static InputStream toPngStream(final Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
