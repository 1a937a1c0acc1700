/*
 * Draws a horizontal row of small round dots: a grey background row, with a blue row of progress
 * dots over it, anchored to the left or right edge. init sets dot size and spacing from dp and
 * reads direction from the ScaleRecorderView styleable, defaulting to 1. onMeasure derives the dot
 * count from the measured width. onDraw fills a share of the dots equal to progress over max.
 * setProgress triggers a redraw.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

public class ImSoundProgressBar extends View {

    private RectF bgRect = new RectF();// 背景的矩形
    private RectF progressRect = new RectF();// 进度部分的矩形
    private int max = 100;// 最大能进度
    private int progress = 0;// 当前进度
    private Paint bgPaint;// 画笔
    private Paint progressPaint;
    int direction = 1; // 0，向左；1,向右
    int dotCount;
    int dotSize;
    int dotSpacing;
    int measuredHeight;
    int measuredWidth;

    public ImSoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ImSoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImSoundProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = this.getMeasuredWidth();
        measuredHeight = this.getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        bgRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        progressRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Counts the dots that fit; a trailing partial slot counts when its remainder is wider
        // than one dot. At density 1 (dot 2, spacing 3, pitch 5), width 103 gives 20 slots plus a
        // remainder of 3, which is more than 2, so 21 dots; width 102 gives 20.
        if ((measuredWidth % (dotSize + dotSpacing)) > dotSize) {
            dotCount = (measuredWidth / (dotSize + dotSpacing)) + 1;
        } else {
            dotCount = (measuredWidth / (dotSize + dotSpacing));
        }
    }

    private void init(Context context, AttributeSet attrs) {
        dotSize = DensityUtil.dpToPx(2);
        dotSpacing = DensityUtil.dpToPx(3);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#DBDCDE"));
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#2E8FDC"));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleRecorderView);
            direction = a.getInteger(R.styleable.ScaleRecorderView_dicertion, 1);
            a.recycle();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        if (dotCount > 0) {
            long total = dotCount;
            // Uses long so total * progress cannot overflow int: 21 dots at progress 50 of 100
            // gives 10 filled dots. Progress at or above max fills every dot.
            long realT = progress >= getMax() ? dotCount : (total * progress / getMax());
            // Any direction other than 0 draws from the right edge.
            if (direction == 0) {
                drawDotsLeft(canvas, dotCount, bgRect, bgPaint);
                drawDotsLeft(canvas, (int) realT, progressRect, progressPaint);
            } else {
                drawDotsRight(canvas, dotCount, bgRect, bgPaint);
                drawDotsRight(canvas, (int) realT, progressRect, progressPaint);
            }
        }

    }

    private void drawDotsRight(Canvas canvas, int dots, RectF rect, Paint paint) {
        float centerX = 0;
        float centerY = 0;
        // Integer half of the dot size, so odd sizes round down.
        int radius = dotSize / 2;
        for (int i = 0; i < dots; i++) {
            // The centre of dot i sits radius plus i pitches in from the right edge, so dot 0
            // touches the edge and filled dots grow leftward.
            centerX = rect.right - (radius + (dotSize + dotSpacing) * i);
            centerY = rect.centerY();
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    private void drawDotsLeft(Canvas canvas, int dots, RectF rect, Paint paint) {
        float centerX = 0;
        float centerY = 0;
        int radius = dotSize / 2;
        for (int i = 0; i < dots; i++) {
            // Measured from x = 0, not from rect.left; onMeasure sets both rects with left 0, so
            // the two agree.
            centerX = (radius + (dotSize + dotSpacing) * i);
            centerY = rect.centerY();
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    public int getScale() {
        // Maps progress to a level from 0 to 5, with 0 only at zero progress: 30 of 100 gives
        // 30*4/100 + 1 = 2, and 100 of 100 gives 5.
        return progress == 0 ? 0 : ((progress * 4 / getMax()) + 1);
    }

    public void setProgress(int progress) {
        // Stores the value without clamping; anything above max draws as full.
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so getMax stays a usable divisor in drawing and
        // getScale.
        if (max > 0) {
            this.max = max;
        }
    }
}
