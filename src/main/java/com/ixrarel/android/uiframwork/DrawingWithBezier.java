/*
 * Animates a scrolling strip of vertical rounded bars, one per data value, centered on a
 * horizontal base line. A Handler repeatedly runs updateWave, which rebuilds a single Path from
 * the data list and calls invalidate; onDraw only fills that Path with the white paint.
 * startAnimation sizes the base line from the view height and starts the loop, and stopAnimation
 * clears a flag so the loop stops reposting. The attach and detach callbacks repost or remove the
 * pending frame. Every few frames the list is rotated by one value, so the same data keeps cycling
 * past.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 波形曲线view
 */
public class DrawingWithBezier extends View {
    private final Paint paint;
    private final Path wavePath;
    /**
     * Bound to the looper of the thread that builds the view, so every frame runs on that thread.
     */
    Handler handler;
    private boolean isRunning;
    /**
     * Frames since the last rotation of dataPoints; it drives both the rotation and the horizontal
     * offset of the bars.
     */
    int stepCounter;
    int maxPoints = 100;
    /**
     * Only the first maxPoints values are drawn; any extra values stay in the list and come into
     * view as it rotates.
     */
    List<Integer> dataPoints = new ArrayList<Integer>(maxPoints);
    private int barWidth = 5;
    private int barGap = 6;
    /**
     * Vertical center of the bars; startAnimation replaces this default with half the view height
     * plus 7.
     */
    private int baseLineY = 250;
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateWave();
        }
    };
    /**
     * scrollFactor divides barWidth to get the per-frame shift, and scrollFactor + scrollPadding
     * is how many frames pass before a rotation.
     */
    private static int scrollFactor = 2;
    private static int scrollPadding = 2;
    private float barLeft;
    private float barTop;
    RectF barRect;

    public DrawingWithBezier(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler();
        stepCounter = 0;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        wavePath = new Path();
    }


    /**
     * The list is kept by reference, and updateWave moves its first element to the end, so the
     * caller's list is changed in place.
     */
    public void setData(ArrayList<Integer> data) {
        this.dataPoints = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(wavePath, paint);
    }

    private void updateWave() {
        // Once the counter passes 4 (2 + 2), the head value moves to the tail and the counter
        // restarts. The empty check keeps get(0) from throwing.
        if (stepCounter > scrollFactor + scrollPadding && !dataPoints.isEmpty()) {
            stepCounter = 0;
            Integer firstPoint = dataPoints.get(0);
            dataPoints.add(firstPoint);
            dataPoints.remove(0);
        }
        ++stepCounter;

        wavePath.reset();

        // This uses integer division. With barWidth 5 the step is 5 / 2 = 2, so counters 1 to 5
        // shift the first bar left by 2 to 10 pixels; then the data rotates and the shift returns
        // to 2.
        float x = barWidth / scrollFactor * stepCounter * -1;
        float y = baseLineY;
        wavePath.moveTo(x, y);

        int dataPointNumber = dataPoints.size() < maxPoints ? dataPoints.size() : maxPoints;
        for (int i = 0; i < dataPointNumber; ++i) {
            int d = dataPoints.get(i);
            if (d < 10) d += 10;//保证数值很小时，画出来的条形也还可见
            if (d > baseLineY * 2) d = baseLineY * 2 - 4;//保证数值很大时，画出来的条形也不超出view
            if (barRect == null) {
                barRect = new RectF();
            }
            barLeft = x;
            // The bar spans d / 2 above and below baseLineY (integer halves), so d is roughly its
            // height. Each next bar starts barWidth + barGap further right.
            barTop = baseLineY - d / 2;
            float barRight = x + barWidth;
            float barBottom = baseLineY + d / 2;
            barRect.left = barLeft;
            barRect.top = barTop;
            barRect.right = barRight;
            barRect.bottom = barBottom;

            wavePath.addRoundRect(barRect, 5, 5, Path.Direction.CW);//画圆角矩形
            x = barRight + barGap;
        }

        invalidate();

        // The frame reposts itself every 20 ms only while isRunning holds, so stopAnimation ends
        // the loop after the current frame.
        if (isRunning) {
            handler.postDelayed(updateRunnable, 20);
        }
    }

    /**
     * 开始画波形图
     */
    public void startAnimation() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // This uses getHeight, so a call before layout gives a height of 0 and a base line of 7.
        baseLineY = this.getHeight() / 2;
        baseLineY = baseLineY + 7;
        if (density >= 3.0) {
            barWidth = 7;
            barGap = 8;
        }
        Logger.debug("密度" + density + "   DEFAULT_Y = " + baseLineY);

        isRunning = true;
        // Any queued frame is dropped first so that repeated starts do not run two loops at once.
        handler.removeCallbacks(updateRunnable);
        updateWave();
    }

    /**
     * 停止画波形图
     */
    public void stopAnimation() {
        isRunning = false;
    }

    public void clearWave() {
        // The clear runs 50 ms later; if the animation is still running, the next frame rebuilds
        // the path anyway.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wavePath != null) {
                    wavePath.reset();
                }
                invalidate();
            }
        }, 50);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop resumes after reattach only if it was running. onDetachedFromWindow removes the
        // queued frame, so no frames run while the view is detached.
        if (isRunning) {
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
