/*
 * Draws a round button whose centre icon and progress ring depend on a type code and a progress
 * value. onMeasure derives the outer bounds and an inner icon box from the measured size. onDraw
 * then picks one draw method by currentType, and each method reuses the two shared Paint objects
 * after resetting their color, style and stroke width. setProgress either applies a value at once
 * or starts a Timer whose ProgressTask steps mProgress toward the target every 10 ms, both holding
 * the view's monitor and repainting with postInvalidate. propertyChange feeds values divided by
 * 1024 into setProgress, and setBtnType reports type changes to an optional ProcessTypeListener.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网盘进度条View 自定义View
 *
 */
public class NetProcessView extends View implements PropertyChangeListener {

    public static final int UpdateProgress = 1;
    /**
     * Full view bounds, set in onMeasure; every draw method sizes its rings and icons from it.
     */
    private RectF bgRectf = new RectF();
    private Paint bgPaint;

    /**
     * A third of the measured width, truncated, used to inset centreRectf on every side; width 90
     * gives 29.
     */
    private int paddingSpace;
    private RectF centreRectf = new RectF();
    private Paint centrePaint;
    /**
     * Corner radius of the pause bars and the unit for the triangle's corner rounding, one sixth
     * of paddingSpace; 29 gives 4.
     */
    private int radioWidth;

    // 停止按钮上两竖块之间的距离
    private int middleMargin;
    // 停止按钮上竖块的宽度
    private int stopWidth;
    /**
     * Rightward shift of the triangle in drawStopCenter, a fifth of centreRectf's width truncated;
     * a 32 px box gives 6.
     */
    private float Dvalue;

    /**
     * onDraw maps STOP to the two-bar icon, PLAY to the blue triangle, GRAY to the pale triangle,
     * LOADING to the arrow, FINISHED to the check mark and WAIT to the two-hand icon.
     */
    public static final int TYPE_STOP = 0;
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_GRAY = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_FINISHED = 4;
    public static final int TYPE_WAIT = 5;

    private int prevType = TYPE_PLAY;

    private int currentType = TYPE_PLAY;

    Context context;
    float viewHight, viewWidth;

    public NetProcessView(Context context) {
        super(context);
        init(context);
    }

    public NetProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public NetProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors and sets only size-independent values, because the measured
     * size is not known until onMeasure.
     */
    private void init(Context context) {
        this.context = context;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        centrePaint = new Paint();
        centrePaint.setAntiAlias(true);
        stopWidth = DensityUtil.dpToPx(3.0F);
        middleMargin = DensityUtil.dpToPx(2.0F);
    }

    /**
     * The listener gets the new type before the fields change, so inside onTypeChanged getBtnType
     * still returns the old type. Setting the same type sends no callback but still repaints.
     */
    public synchronized void setBtnType(int type) {


        if (currentType != type && iNetProcessTypeChangeListener != null) {
            iNetProcessTypeChangeListener.onTypeChanged(type);
        }

        prevType = currentType;
        currentType = type;

        postInvalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHight = getMeasuredHeight();

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        bgRectf.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // paddingSpace comes from the width only but insets the height too, so the inner box is
        // square only when the view is.
        paddingSpace = (int) (bgRectf.width() * 0.33);
        centreRectf.set(paddingSpace,
                paddingSpace,
                getMeasuredWidth() - paddingSpace,
                getMeasuredHeight() - paddingSpace);

        // For a 90 px square view: paddingSpace 29, inner box 32 wide, radioWidth 4, Dvalue
        // (int)6.4 = 6.
        radioWidth = paddingSpace / 6;
        Dvalue = (int) (centreRectf.width() * 0.2);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A code other than the six types draws nothing, leaving the view blank.
        switch (currentType) {
            case TYPE_STOP:
                drawPlayCenter(canvas);
                break;
            case TYPE_GRAY:
                drawStopCenter(canvas, true);
                break;
            case TYPE_PLAY:
                drawStopCenter(canvas, false);
                break;
            case TYPE_LOADING:
                drawDownCenter(canvas);
                break;
            case TYPE_FINISHED:
                drawAffirmCenter(canvas);
                break;
            case TYPE_WAIT:
                drawWaittingCenter(canvas);
                break;
            default:
                break;
        }
    }

    private RectF rectF = new RectF();

    /**
     * 画下载的图案
     */
    private void drawDownCenter(Canvas canvas) {
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

        // The white disc is inset by half of whatever stroke width bgPaint still holds from the
        // previous draw, which is 0 before any stroke width has been set.
        rectF.set(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2);
        canvas.drawArc(rectF, 0.0f, 360.0f, false, bgPaint);

        bgPaint.setColor(Color.parseColor("#2E8FDC"));
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
        bgPaint.setStyle(Paint.Style.STROKE);
        rectF.set(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2);
        //画圆弧
        canvas.drawArc(rectF, 0.0f, 360.0f, false, bgPaint);


        bgPaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));
        centrePaint.setColor(Color.parseColor("#2E8FDC"));

        // space is the bar thickness, height the shaft length (half the view height) and hight the
        // tip's y, three quarters down. A 96 px view gives a shaft from y 24 to 72 minus space1
        // and head strokes of 30 px.
        int space = DensityUtil.dpToPx(2.0F);
        int space1 = space / 2;
        int height = (int) (bgRectf.height() / 2);
        int hight = (int) ((bgRectf.bottom - bgRectf.height() / 4));
        int xpace = (int) ((bgRectf.width() / 3.2));

        canvas.save();
        rectF.set(bgRectf.centerX() - space / 2, hight - height, bgRectf.centerX() + space / 2, hight - space1);
        canvas.drawRoundRect(rectF, space1, space1, centrePaint);
        canvas.restore();

        canvas.save();
        // Each head stroke is a vertical bar ending at the tip, turned 43 degrees about the tip,
        // one each way, so they point up-right and up-left into a downward arrow. save and restore
        // keep each rotation from reaching the next bar.
        canvas.rotate(43, bgRectf.centerX(), hight - space1);
        rectF.set(bgRectf.centerX() - space / 2, hight - xpace, bgRectf.centerX() + space / 2, hight);
        canvas.drawRoundRect(rectF, space1, space1, centrePaint);
        canvas.restore();


        canvas.save();
        canvas.rotate(-43, bgRectf.centerX(), hight - space1);
        rectF.set(bgRectf.centerX() - space / 2, hight - xpace, bgRectf.centerX() + space / 2, hight);
        canvas.drawRoundRect(rectF, space1, space1, centrePaint);
        canvas.restore();
    }

    /**
     * 画播放开始的图案
     */
    private void drawPlayCenter(Canvas canvas) {
        // Shown for TYPE_STOP: a white disc, a thin blue outline, the progress arc and two rounded
        // vertical bars.
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(bgRectf.left, bgRectf.top, bgRectf.right, bgRectf.bottom), 0.0f, 360.0f, false, bgPaint);

        bgPaint.setColor(Color.parseColor("#2E8FDC"));
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
        bgPaint.setStyle(Paint.Style.STROKE);
        //画圆弧
        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), 0.0f, 360.0f, false, bgPaint);

        //画进度圆环
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));
        // The sweep uses long integer math truncated to whole degrees from 12 o'clock: progress 50
        // of 100 sweeps 180, and 1 of 1000 sweeps 0. The 1.5 dp inset keeps the 3 dp stroke inside
        // the bounds.
        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), -90.0f, getProgress() * 360L / getMax(), false, bgPaint);
        //画两条竖块
        centrePaint.setColor(Color.parseColor("#2E8FDC"));

        // The bars mirror each other about centerX with roughly middleMargin between them, since
        // integer halving can trim a pixel, and both take the full height of centreRectf.
        canvas.drawRoundRect(new RectF(centreRectf.centerX() - stopWidth - middleMargin / 2, centreRectf.top, centreRectf.centerX() - middleMargin / 2, centreRectf.bottom), radioWidth, radioWidth, centrePaint);

        canvas.drawRoundRect(new RectF(centreRectf.centerX() + middleMargin / 2, centreRectf.top, centreRectf.centerX() + stopWidth + middleMargin / 2, centreRectf.bottom), radioWidth, radioWidth, centrePaint);
    }

    /**
     * 画停止播放的图案
     */
    private void drawStopCenter(Canvas canvas, boolean isGray) {

        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(bgRectf.left, bgRectf.top, bgRectf.right, bgRectf.bottom), 0.0f, 360.0f, false, bgPaint);

        // Shown for TYPE_PLAY in blue and for TYPE_GRAY in the pale color, which also tints the
        // outline and the progress arc.
        if (isGray) {
            bgPaint.setColor(Color.parseColor("#a5d3f4"));
        } else {
            bgPaint.setColor(Color.parseColor("#2E8FDC"));
        }


        bgPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
        bgPaint.setStyle(Paint.Style.STROKE);
        //画圆弧
        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), 0.0f, 360.0f, false, bgPaint);

        //画进度圆环
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));

        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), -90.0f, getProgress() * 360L / getMax(), false, bgPaint);

        if (isGray) {
            centrePaint.setColor(Color.parseColor("#a5d3f4"));
        } else {
            centrePaint.setColor(Color.parseColor("#2E8FDC"));
        }

        // The box keeps its width while moving right by Dvalue, so the tip can reach Dvalue past
        // the inner box's right edge.
        RectF centreRectNew = new RectF(centreRectf.left + Dvalue, centreRectf.top, centreRectf.right + Dvalue, centreRectf.bottom);
        //等边三角形的向顶角进行圆角处理
        Path path = new Path();

        // The outline runs from near the top-left corner to just before the right tip, curves
        // through the tip, runs down to the bottom-left, then curves round the bottom-left and
        // top-left corners. Every offset is a fraction of radioWidth, so the rounding scales with
        // the view.
        path.moveTo(centreRectNew.left + (radioWidth * 0.8f), centreRectNew.top + radioWidth * 0.1f);
        path.lineTo(centreRectNew.right - (radioWidth * 0.8f), centreRectNew.centerY() - radioWidth * 0.7f);
        path.quadTo(centreRectNew.right, centreRectNew.centerY(), centreRectNew.right - (radioWidth * 0.8f), centreRectNew.centerY() + radioWidth * 0.7f);
        path.lineTo(centreRectNew.left + (radioWidth * 0.8f), centreRectNew.bottom - radioWidth * 0.1f);
        path.quadTo(centreRectNew.left + (int) (radioWidth * 0.2), centreRectNew.bottom - (int) (radioWidth * 0.2), centreRectNew.left, centreRectNew.bottom - radioWidth);
        path.lineTo(centreRectNew.left, centreRectNew.top + radioWidth);
        path.quadTo(centreRectNew.left + (int) (radioWidth * 0.2), centreRectNew.top + (int) (radioWidth * 0.2), centreRectNew.left + (radioWidth * 0.8f), centreRectNew.top + radioWidth * 0.1f);
        path.close();

        canvas.drawPath(path, centrePaint);

    }

    /**
     * 画完成的图案
     */
    private void drawAffirmCenter(Canvas canvas) {
        // No white disc is filled first, so inside the outline the finished state shows whatever
        // lies behind the view.
        bgPaint.setColor(Color.parseColor("#2E8FDC"));
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
        bgPaint.setStyle(Paint.Style.STROKE);
        //画圆弧
        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), 0.0f, 360.0f, false, bgPaint);

        centrePaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));
        centrePaint.setColor(Color.parseColor("#2E8FDC"));

        // The pivot is the centre moved left by width/30 and down by height/10; the short arm is
        // width/5.6 and the long arm width/3.2. A 96 px view gives an offset of 3 left and 9 down,
        // and arms of 17 and 30.
        int space = DensityUtil.dpToPx(2.0F);
        int space1 = space / 3;
        int height = (int) ((bgRectf.width() / 5.6));
        int hight = (int) ((bgRectf.width() / 3.2));
        int vertical = (int) (bgRectf.height() / 10);
        int transverse = (int) (bgRectf.width() / 30);

        canvas.save();
        // A bar running left from the pivot, turned 45 degrees clockwise, points up-left. The next
        // bar runs right and turns -45 degrees, so it points up-right, and the two meet at the
        // pivot as a check mark.
        canvas.rotate(45, bgRectf.centerX() - transverse, bgRectf.centerY() + vertical);
        canvas.drawRoundRect(new RectF(bgRectf.centerX() - height - transverse, bgRectf.centerY() - space / 2 + vertical, bgRectf.centerX() + space / 2 - transverse, bgRectf.centerY() + space / 2 + vertical), space1, space1, centrePaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(-45, bgRectf.centerX() - transverse, bgRectf.centerY() + vertical);
        canvas.drawRoundRect(new RectF(bgRectf.centerX() - space / 2 - transverse, bgRectf.centerY() - space / 2 + vertical, bgRectf.centerX() + hight - transverse, bgRectf.centerY() + space / 2 + vertical), space1, space1, centrePaint);
        canvas.restore();

    }

    /***
     * 画等待的图案
     */
    private void drawWaittingCenter(Canvas canvas) {
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), 0.0f, 360.0f, false, bgPaint);


        bgPaint.setColor(Color.parseColor("#2E8FDC"));
        bgPaint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
        bgPaint.setStyle(Paint.Style.STROKE);
        //画圆弧
        canvas.drawArc(new RectF(bgRectf.left + bgPaint.getStrokeWidth() / 2, bgRectf.top + bgPaint.getStrokeWidth() / 2, bgRectf.right - bgPaint.getStrokeWidth() / 2, bgRectf.bottom - bgPaint.getStrokeWidth() / 2), 0.0f, 360.0f, false, bgPaint);

        centrePaint.setStrokeWidth(DensityUtil.dpToPx(3.0F));
        centrePaint.setColor(Color.parseColor("#2E8FDC"));

        // space is the hand thickness (a tenth of the width) and height the hand length (a third);
        // the pivot sits transverse left of and below the centre. Width 100 gives pivot (45, 55)
        // and a vertical hand spanning x 40..50, y 27..60.
        int space = (int) (bgRectf.width() * 0.1);
        int space1 = space / 2;
        int height = (int) ((bgRectf.width() / 3));
        int transverse = space / 2;


        canvas.save();
        // A zero rotation leaves the first hand pointing up, and the identical bar below is turned
        // 90 degrees clockwise to point right. Each bar extends space1 past the pivot, so the join
        // is covered.
        canvas.rotate(0, bgRectf.centerX() - transverse, bgRectf.centerY() + transverse);
        canvas.drawRoundRect(new RectF(bgRectf.centerX() - space / 2 - transverse, bgRectf.centerY() - height + space1 + transverse, bgRectf.centerX() + space / 2 - transverse, bgRectf.centerY() + space1 + transverse), space1, space1, centrePaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(90, bgRectf.centerX() - transverse, bgRectf.centerY() + transverse);
        canvas.drawRoundRect(new RectF(bgRectf.centerX() - space / 2 - transverse, bgRectf.centerY() - height + space1 + transverse, bgRectf.centerX() + space / 2 - transverse, bgRectf.centerY() + space1 + transverse), space1, space1, centrePaint);
        canvas.restore();
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMax() {
        return mMax;
    }

    /**
     * With these defaults a new view treats progress as 0..100.
     */
    private int mMax = 100;
    private int mProgress = 0;

    /***
     * 设置显示的view的最大值
     */
    public void setMax(int max) {
        // Non-positive values are ignored, so getMax stays usable as the divisor of the arc sweep.
        // invalidate needs the UI thread.
        if (max > 0) {
            this.mMax = max;
            invalidate();
        }
    }

    public int getBtnType() {
        return currentType;
    }

    /**
     * 设置进度
     */
    public synchronized void setProgress(int progress) {

        // Values outside 0..max are dropped.
        if (progress <= getMax() && progress >= 0) {


            // A rise of at most 2% of max, any drop (the difference is negative) and reaching max
            // all apply at once. With max 100 and mProgress 10, a value of 11 is set directly,
            // while 50 is animated.
            if (progress - mProgress <= (getScaleValue() * 2) || progress >= getMax()) {
                mProgress = progress;
                postInvalidate();
                return;
            }

            // While a timer exists, a new large target is ignored and the running task keeps its
            // own target. With max 100 the step is 1, so going from 10 to 50 takes about 40 ticks.
            if (progress > mProgress && timer == null) {
                timer = new Timer();
                timer.schedule(new ProgressTask(progress), 0, 10);
            }

        }
    }

    /**
     * Sets progress directly, with no threshold or animation; invalidate requires the UI thread.
     */
    public synchronized void setInitProgress(int progress) {

        if (progress <= getMax() && progress >= 0) {

            mProgress = progress;
            invalidate();

        }
    }

    /**
     * Non-null only while a ProgressTask is animating, and read and written under the view's
     * monitor.
     */
    Timer timer;

    /**
     * The task runs every 10ms on the timer thread and reads and writes mProgress while holding
     * the view's lock.
     */
    class ProgressTask extends TimerTask {

        /**
         * Fixed at creation; later setProgress calls do not change it.
         */
        int targetProgress;

        ProgressTask(int progress) {
            this.targetProgress = progress;
        }

        @Override
        public void run() {
            synchronized (NetProcessView.this) {
            // The timer stops itself once progress reaches or passes the target. setProgress or
            // setInitProgress can change mProgress from another thread between runs.
            if (targetProgress <= mProgress) {
                timer.cancel();
                // Clearing the field lets the next large jump in setProgress start a new Timer,
                // since it schedules only when timer is null.
                timer = null;
            } else {
                // step at least 1 so progress keeps moving when max is below 100
                int step = Math.max(1, (int) getScaleValue());
                // The step is clamped so progress lands on the target and never passes it. That
                // lets the check above end the timer.
                if (mProgress + step >= targetProgress) {
                    mProgress = targetProgress;
                } else {
                    // Max 250 gives a step of (int)2.5 = 2 per 10 ms tick.
                    mProgress = mProgress + step;
                }
                postInvalidate();
            }
            }
        }
    }

    /**
     * One percent of max as a float, such as 2.5 for max 250. setProgress uses twice this value as
     * its threshold for setting progress at once, and ProgressTask uses it as its step.
     */
    private float getScaleValue() {
        return mMax / 100f;
    }

    public interface ProcessTypeListener {
        void onTypeChanged(int type);
    }

    /**
     * When null, setBtnType sends no callback.
     */
    ProcessTypeListener iNetProcessTypeChangeListener;

    public void setiNetProcessTypeChangeListener(ProcessTypeListener iNetProcessTypeChangeListener) {
        this.iNetProcessTypeChangeListener = iNetProcessTypeChangeListener;
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        // The new value goes through toString, Long.parseLong and integer division by 1024, so
        // 204800 becomes 200. A null value throws NullPointerException, and non-numeric text
        // throws NumberFormatException.
        this.setProgress((int) (Long.parseLong(arg0.getNewValue().toString()) / 1024));
    }
}
