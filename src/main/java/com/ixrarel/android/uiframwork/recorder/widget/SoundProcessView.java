/*
 * Draws a round button: a white disc, a pale ring, a darker arc growing clockwise from the top in
 * proportion to animProgress out of max, and an icon chosen by btnType. Progress moves in steps.
 * setProgress records a target and starts a Timer whose ProgressTask moves animProgress toward it
 * every speed milliseconds. Each step posts a message to the Handler, which repaints and reports
 * completion to the listener. setInitProgress instead jumps at once and stops the timer. The
 * view's own monitor guards the progress fields shared by the timer thread and the drawing thread.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SoundProcessView extends View {
    float viewWidth;
    float viewHeight;
    /**
     * Non-null only while a ProgressTask is scheduled. setProgress starts a timer only when this
     * is null, and either the task or setInitProgress clears it.
     */
    Timer timer;
    Context context;

    private int padding;
    private int cornerRadius;
    private int barWidth;
    private int barGap;
    /**
     * Horizontal shift for the triangle icon, set in onMeasure to a fifth of the inner square's
     * width.
     */
    private float barOffset;
    private RectF bounds = new RectF();
    private RectF innerRect = new RectF();
    private Paint strokePaint;
    private Paint fillPaint;

    private int btnType = 0;
    private int max = 100;
    /**
     * progress is the target value. animProgress is what the arc shows, and it trails the target
     * by one step per tick.
     */
    private int progress = 0;
    private int animProgress = 0;
    private String barColor = "#43B1FE";
    /**
     * Timer period in milliseconds. It is read only when a new timer is scheduled, so changing it
     * does not affect a running timer.
     */
    int speed = 100;

    ProcessListener listener;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * view. Message 1, sent by ProgressTask after each step, is the only one handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    postInvalidate();
                    // animProgress is read when the message is handled, so the listener fires once
                    // the animated value has reached max.
                    if (animProgress == max) {
                        if (listener != null) {
                            listener.onProcessFinished();
                        }
                    }
                    break;
            }
        }
    };

    public SoundProcessView(Context context) {
        super(context);
        initPaints(context);
    }

    public SoundProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public SoundProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        // Bar sizes are fixed in pixels at construction, while padding, corner radius and offset
        // are recomputed in onMeasure.
        barWidth = DensityUtil.dpToPx(7.0f);
        barGap = DensityUtil.dpToPx(4.0f);

    }

    /**
     * 设置进度环的状态
     * @param type 0 暂 停，1 播 放，2:loading
     */
    public synchronized void setBtnType(int type) {
        // The listener hears only real changes, and it is called on the caller's thread before the
        // new type is stored.
        if (btnType != type) {
            if (listener != null) {
                listener.onBtnTypeChanged(type);
            }
        }
        btnType = type;
        // postInvalidate lets this method be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Example: a 90px-wide view gives padding 29 and an inner square from 29 to 61 that is
        // 32px wide, so barOffset becomes 6. The width is used for the vertical inset as well.
        padding = (int) (bounds.width() * 0.33);
        innerRect.set(padding, padding, getMeasuredWidth() - padding, getMeasuredHeight() - padding);

        cornerRadius = DensityUtil.dpToPx(2.0f);

        barOffset = (int) (innerRect.width() * 0.2);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Type 0 draws two vertical bars, type 1 a triangle, and type 2 the triangle with a
        // lighter ring. Any other value draws no icon or ring.
        switch (btnType) {
            case 0:
                drawPauseIcon(canvas);
                break;
            case 1:
                drawPlayIcon(canvas, false);
                break;
            case 2:
                drawPlayIcon(canvas, true);
                break;
        }
    }

    /**
     * 画暂停时的资源
     */
    private void drawPauseIcon(Canvas canvas) {
        // strokePaint keeps its stroke width between draws. The first disc therefore spans the
        // whole bounds, while later discs are inset by half of 4dp.
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            0, 360, false, strokePaint);

        strokePaint.setColor(Color.parseColor("#ACDFFA"));
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(4.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke width keeps the 4dp ring fully inside the view, since a
        // stroke is centred on its path.
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            0, 360, false, strokePaint);

        strokePaint.setStrokeWidth(DensityUtil.dpToPx(4.0f));
        strokePaint.setColor(Color.parseColor("#2E8FDC"));
        // The sweep starts at the top (-90 degrees). The long multiply avoids int overflow and the
        // division truncates; for example, animProgress 50 of max 200 gives 90 degrees. setMax
        // rejects values below 1, so max is never zero here.
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            -90, getAnimProgress() * 360L / getMax(), false, strokePaint);
        fillPaint.setColor(Color.parseColor(barColor));
        // Two bars of barWidth sit on either side of the centre line with barGap between them,
        // each spanning the inner square's full height. barGap / 2 is integer division.
        canvas.drawRoundRect(new RectF(innerRect.centerX() - barWidth - barGap / 2, innerRect.top,
                    innerRect.centerX() - barGap / 2,
                    innerRect.bottom),
            cornerRadius, cornerRadius, fillPaint);

        canvas.drawRoundRect(new RectF(innerRect.centerX() + barGap / 2, innerRect.top,
                    innerRect.centerX() + barWidth + barGap / 2,
                    innerRect.bottom),
            cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * 画播放时的资源
     */
    private void drawPlayIcon(Canvas canvas, boolean loading) {
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            0, 360, false, strokePaint);

        if (loading) {
            strokePaint.setColor(Color.parseColor("#a5d3f4"));
        } else {
            strokePaint.setColor(Color.parseColor("#ACDFFA"));
        }
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(4.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            0, 360, false, strokePaint);

        strokePaint.setStrokeWidth(DensityUtil.dpToPx(4.0f));
        strokePaint.setColor(Color.parseColor("#2E8FDC"));
        canvas.drawArc(new RectF(bounds.left + strokePaint.getStrokeWidth() / 2, bounds.top + strokePaint.getStrokeWidth() / 2,
                bounds.right - strokePaint.getStrokeWidth() / 2, bounds.bottom - strokePaint.getStrokeWidth() / 2),
            -90, getAnimProgress() * 360L / getMax(), false, strokePaint);

        if (loading) {
            fillPaint.setColor(Color.parseColor(barColor));
        } else {
            fillPaint.setColor(Color.parseColor(barColor));
        }
        // The triangle's box is the inner square moved right by barOffset, so the shape sits
        // slightly right of centre.
        RectF barRect = new RectF(innerRect.left + barOffset,
                innerRect.top,
                innerRect.right + barOffset,
                innerRect.bottom);
        Path path = new Path();
        float arcDeepSize = cornerRadius * 0.8f;
        float cornerSize = cornerRadius * 0.1f;

        // The path runs from near the top-left to a tip on the right edge at mid-height, rounded
        // by a quadratic curve. It then goes to the bottom-left and back up the left edge, with
        // small curves softening the two left corners.
        path.moveTo(barRect.left + arcDeepSize, barRect.top + cornerSize);
        path.lineTo(barRect.right - arcDeepSize, barRect.centerY() - cornerRadius * 0.7f);
        path.quadTo(barRect.right, barRect.centerY(), barRect.right - arcDeepSize, barRect.centerY() + cornerRadius * 0.7f);
        path.lineTo(barRect.left + arcDeepSize, barRect.bottom - cornerSize);
        path.quadTo(barRect.left + (int) (cornerRadius * 0.2), barRect.bottom - (int) (cornerRadius * 0.2), barRect.left, barRect.bottom - cornerRadius);
        path.lineTo(barRect.left, barRect.top + cornerRadius);
        path.quadTo(barRect.left + (int) (cornerRadius * 0.2), barRect.top + (int) (cornerRadius * 0.2), arcDeepSize + barRect.left, barRect.top + cornerSize);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    public int getProgress() {
        return progress;
    }

    public int getAnimProgress() {
        return animProgress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Values of zero or below are ignored, which keeps the arc's division and the step size
        // defined.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getBtnType() {
        return btnType;
    }

    public synchronized void setProgress(int targProgress) {
        // The target is stored first, so a running timer picks it up on its next tick. A new timer
        // is started only if none is running.
        this.progress = targProgress;

        Log.i("test", "targProgress" + targProgress);
        // Zero resets both the target and the shown value and redraws at once, without starting a
        // timer.
        if (targProgress == 0) {
            progress = targProgress;
            animProgress = targProgress;
            invalidate();
        } else {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new ProgressTask(), 0, speed);
            }
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public synchronized void setInitProgress(int targProgress) {//立即设置进度环的位置
        // Out-of-range values are ignored. A valid value cancels any running timer so that no
        // later tick overrides the jump.
        if (targProgress <= getMax() && targProgress >= 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            progress = targProgress;
            animProgress = targProgress;
            invalidate();
        }
    }

    /**
     * Step per tick is max/100 truncated to int, but never less than 1.
     */
    private float getScaleValue() {
        // Example: max 250 gives 2.5, which callers use as a step of 2; max 50 gives 0.5, which is
        // raised to 1.
        return Math.max(1f, max / 100f);
    }

    public void setiNetProcessTypeChangeListener(ProcessListener listener) {
        this.listener = listener;
    }

    /**
     * onProcessFinished runs on the Handler's thread, while onBtnTypeChanged runs on whichever
     * thread calls setBtnType.
     */
    interface ProcessListener {
        void onProcessFinished();       //播放完成

        void onBtnTypeChanged(int btnType);
    }

    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            // Uses the same monitor as the synchronized setters. The null check makes a tick that
            // was already waiting do nothing after setInitProgress has cleared the timer.
            synchronized (SoundProcessView.this) {
                if (timer == null) {
                    return;
                }
                // Stopping takes one more tick after max is reached: that tick cancels the timer
                // and sends no message.
                if (animProgress == max) {
                    timer.cancel();
                    timer = null;
                } else {
                    // Example with max 1000 (step 10): going from 25 toward target 30, the next
                    // value is 30, and from 995 it is clamped to 1000. While animProgress equals a
                    // target below max, each tick keeps it there and still posts a redraw.
                    if (animProgress + (int) getScaleValue() >= max) {
                        animProgress = max;
                    } else {
                        if (animProgress + (int) getScaleValue() > progress) {
                            animProgress = progress;
                        } else {
                            animProgress = animProgress + (int) getScaleValue();
                        }
                    }
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }
}
