package com.ixrarel.android.uiframwork.pull2refresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The clock of the refresh header: a dial whose hand follows the pull (setProgress) and turns on
 * its own while refreshing (start/stop).
 */
public class ClockDrawable extends Drawable implements Animatable {

    private static final long FRAME_MS = 16;
    private static final float TURN_DEGREES_PER_FRAME = 6f;

    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float angle;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running) {
                angle = (angle + TURN_DEGREES_PER_FRAME) % 360f;
                invalidateSelf();
                host.postDelayed(this, FRAME_MS);
            }
        }
    };

    public ClockDrawable(Context context, View host) {
        this.host = host;
        size = (int) (24 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 12f);
        paint.setColor(0xFF808080);
        setBounds(0, 0, size, size);
    }

    /** Sets the hand for a pull of the given fraction (1 = a whole turn). */
    public void setProgress(float fraction) {
        if (!running) {
            angle = (fraction * 360f) % 360f;
            invalidateSelf();
        }
    }

    public void reset() {
        stop();
        angle = 0;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            host.post(turn);
        }
    }

    @Override
    public void stop() {
        running = false;
        host.removeCallbacks(turn);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float r = Math.min(b.width(), b.height()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, paint);
        double rad = Math.toRadians(angle - 90);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(rad) * r * 0.8), cy + (float) (Math.sin(rad) * r * 0.8), paint);
        canvas.drawLine(cx, cy, cx, cy - r * 0.5f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
