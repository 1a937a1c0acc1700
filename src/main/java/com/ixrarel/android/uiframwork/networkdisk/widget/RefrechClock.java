/*
 * Draws an analog clock face that can change into a two-segment drawing or a cross, depending on
 * its state. setBtnType switches between idle, recording and done, and onDraw picks the drawing
 * for the current state. Only the switch from idle to recording plays a 300 ms animation; its
 * progress feeds drawTransition, and the finish listener is called after it. Both hands come from
 * one counter, pointRange, which starts from the current time and is moved either by advance or by
 * a self-reposting ticker. The ticker holds the view through a weak reference and repeats every 8
 * ms until stopTicking removes it.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.ixrarel.android.uiframwork.recorder.util.AnimationHelper;
import com.ixrarel.android.uiframwork.recorder.util.ColorBlender;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.Date;

public class RefrechClock extends View {
    private Paint circlePaint;
    private Paint handPaint;

    private RectF boundsRect = new RectF();
    private RectF clockRect = new RectF();

    /**
     * State before the latest setBtnType; drawByType uses it to decide whether to follow the live
     * animation progress.
     */
    private int previousBtnType = BTN_IDLE;
    private int btnType = BTN_IDLE;
    /**
     * Display states: idle shows the clock, recording shows the transition drawing, and done shows
     * the cross.
     */
    private final static int BTN_IDLE = 0;
    private final static int BTN_RECORDING = 1;
    private final static int BTN_DONE = 2;

    float width;
    float height;
    private float shadowRadius = 1f;
    /**
     * Hand counter: the minute hand points at pointRange mod 360 degrees and the hour hand at
     * pointRange / 12 degrees, both measured clockwise from twelve o'clock. The counter is kept
     * between 0 and maxPointRange.
     */
    private long pointRange;
    private int hourHandLength;
    private int minuteHandLength;
    /**
     * Length of the short stub each hand draws past the centre, on the opposite side.
     */
    private int tailLength;

    /**
     * Latest progress, from 0 to 1, of the idle-to-recording animation; drawByType and drawCross
     * read it.
     */
    private float animationProgress;

    OnFinishListener finishListener;

    public RefrechClock(Context context) {
        super(context);
        initPaints(context);
    }

    public RefrechClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RefrechClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    Context context;

    private void initPaints(Context context){
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setColor(0xffff0000);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setShadowLayer(shadowRadius, 1.0f, 1.0f, 0xFF444444);

        //时针颜色
        handPaint = new Paint();
        handPaint.setColor(Color.parseColor("#8E8D92"));
        handPaint.setAntiAlias(true);
        handPaint.setStrokeWidth(DensityUtil.dpToPx(1.3f));
        handPaint.setStyle(Paint.Style.STROKE);

        Date date = new Date();
        // Example: 3:20 gives 3*360 + 20*6 = 1200, so the minute hand sits at 1200 mod 360 = 120
        // degrees and the hour hand at 1200/12 = 100 degrees.
        long initRange = date.getHours()%12*360;
        initRange+=date.getMinutes()*6;
        pointRange = initRange;
    }

    /**
     * Keeps the previous state for drawByType, starts the transition only when going from idle to
     * recording, stops the ticker whenever the new state is recording, and schedules a redraw.
     */
    public synchronized void setBtnType(int type){
        previousBtnType = btnType;
        btnType = type;

        if (previousBtnType == BTN_IDLE && btnType == BTN_RECORDING) {
            AnimationHelper.startTransformAnimation(this, new AnimationHelper.TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(float progress, Transformation t) {
                    //刷新进度回调
                    animationProgress = progress;
                    postInvalidate();
                    // At full progress the listener is called after a 200 ms pause, and that pause
                    // does not block the thread running onTransform. The callback fires only when a
                    // listener has been set.
                    if (progress == 1.0f) {

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(finishListener!=null)finishListener.onFinished();
                            }
                        }, 200);
                    }
                }
            });
        }
        if(btnType== BTN_RECORDING){

            //停止秒针转动
            stopTicking();
        }
        postInvalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        boundsRect.set(
                0,
                0,
                getMeasuredWidth(),
                getMeasuredHeight()
        );
        clockRect.set(0, 0,  getMeasuredWidth(),getMeasuredHeight());
        // The hands scale with the width: a view 100 px wide gets a 25 px hour hand and a 35 px
        // minute hand.
        hourHandLength = (int)(width * 0.25f);
        minuteHandLength = (int)(width * 0.35f);
        tailLength = DensityUtil.dpToPx(0.67f);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A value other than the three state constants draws nothing.
        switch (btnType){
            case BTN_IDLE:
                // Resets the hand alpha that drawTransition may have lowered, because drawClock
                // keeps whatever alpha the hand paint has.
                handPaint.setAlpha(255);
                drawClock(canvas);
                break;
            case BTN_RECORDING:
                drawByType(canvas);
                break;
            case BTN_DONE:
                //完成界面
                drawCross(canvas);
                break;
        }
    }

    /**
     * Setting the listener also moves the view to recording, so when the view is idle this starts
     * the transition and the listener fires at its end.
     */
    public void setFinishListener(OnFinishListener l){
        this.finishListener = l;
        setBtnType(BTN_RECORDING);
    }

    public void setIdle(){
        setBtnType(BTN_IDLE);
    }

    public void setDoneState(){

        setBtnType(BTN_DONE);
    }

    public interface OnFinishListener{
        public void onFinished();

    }

    /**
     * Set by each tick and cleared by stopTicking; while it is true, advance ignores manual moves.
     */
    boolean running = false;

    private TickRunnable ticker = new TickRunnable(this);

    public void startTicking(){

        // Starts only from idle. Removing any pending tick first keeps a single ticker chain even
        // when this is called repeatedly.
        if(btnType==BTN_IDLE){
            removeCallbacks(ticker);
            postDelayed(ticker,2*4L);
        }
    }

    public void stopTicking(){

        removeCallbacks(ticker);
        running = false;
    }

    /**
     * Static and holding the view weakly, so queued posts do not keep the view reachable. Each run
     * moves the hands by 2 units and posts itself again 8 ms later until it is removed.
     */
    private  static class TickRunnable implements Runnable {

        WeakReference<RefrechClock> clockRef;
        TickRunnable(RefrechClock clock){
            clockRef = new WeakReference<>(clock);
        }
        @Override
        public void run() {
            RefrechClock clock = clockRef.get();
            // Once the view has been collected, nothing is posted again and the chain ends.
            if(clock!=null){
                clock.running = true;

                clock.movePointer(2);

                clock.postDelayed(this,2*4);
            }

        }
    }

    private void drawClock(Canvas canvas){
        circlePaint.setColor(Color.parseColor("#F1F1F1"));
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setShadowLayer(shadowRadius, 1.0f, 1.0f, 0xFF444444);
        circlePaint.clearShadowLayer();
        circlePaint.setColor(Color.parseColor("#CCCCCC"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DensityUtil.dpToPx(1.3f));
        canvas.drawCircle(
                boundsRect.centerX(),
                boundsRect.centerY(),
                (boundsRect.width() / 2.0f) - shadowRadius,
                circlePaint
        );
        circlePaint.setStyle(Paint.Style.STROKE);

        float stopRadius = DensityUtil.dpToPx(4f);

        //先画时针
        int handAlpha = handPaint.getAlpha();
        handPaint.setColor(Color.parseColor("#CCCCCC"));
        handPaint.setAlpha(handAlpha);
        long h = getPointRange();
        // Hour hand angle in degrees is one twelfth of the counter, so a full sweep of 4320 turns
        // the hour hand once and the minute hand twelve times.
        long hhh = h/12L;
        double hr = Math.abs(Math.toRadians(hhh));
        int hy1 = 0;
        int hy2 = 0;
        // The endpoints use the absolute cosine and sine and pick the signs by quadrant, which
        // equals centre + length*sin for x and centre - length*cos for y: 0 points up and angles
        // grow clockwise. Example: at 120 degrees the tip is half the length below the centre and
        // 0.866 of it to the right, and the tail goes the other way by tailLength.
        double hycos = Math.abs(Math.cos(hr));
        if(hhh<270&&hhh>90){

            hy1 = (int)(clockRect.centerY()+hourHandLength*hycos);
            hy2 = (int)(clockRect.centerY()-tailLength*hycos);

        }else{
            hy1 = (int)(clockRect.centerY()-hourHandLength*hycos);
            hy2 = (int)(clockRect.centerY()+tailLength*hycos);
        }

        int hx1 = 0;
        int hx2 = 0;
        double hxsin = Math.abs(Math.sin(hr));
        if(hhh<180&&hhh>0){

            hx1 = (int)(clockRect.centerX()+hourHandLength*hxsin);
            hx2 = (int)(clockRect.centerX()-tailLength*hxsin);
        }else{
            hx1 = (int)(clockRect.centerX()-hourHandLength*hxsin);
            hx2 = (int)(clockRect.centerX()+tailLength*hxsin);
        }

        canvas.drawLine(hx2, hy2, hx1, hy1, handPaint);

        // Minute hand angle is the counter modulo 360, so every 360 units make one turn of the
        // minute hand.
        long range = h%360;
        double r = Math.toRadians(range);
        int y1 = 0;
        int y2 = 0;
        double cos = Math.abs(Math.cos(r));
        if(range<270&&range>90){

            y1 = (int)(clockRect.centerY()+minuteHandLength*cos);
            y2 = (int)(clockRect.centerY()-tailLength*cos);

        }else{
            y1 = (int)(clockRect.centerY()-minuteHandLength*cos);
            y2 = (int)(clockRect.centerY()+tailLength*cos);
        }

        int x1 = 0;
        int x2 = 0;
        double xsin = Math.abs(Math.sin(r));
        if(range<180&&range>0){

            x1 = (int)(clockRect.centerX()+minuteHandLength*xsin);
            x2 = (int)(clockRect.centerX()-tailLength*xsin);
        }else{
            x1 = (int)(clockRect.centerX()-minuteHandLength*xsin);
            x2 = (int)(clockRect.centerX()+tailLength*xsin);
        }

        canvas.drawLine(x2, y2, x1, y1, handPaint);

    }

    private long getPointRange(){
        return pointRange;
    }

    /**
     * Twelve turns of the minute hand, which is one turn of the hour hand.
     */
    int maxPointRange = 720*6;
    public void advance(int delta){
        // Manual moves are ignored while the ticker is running.
        if(!running) movePointer(delta);
    }

    void movePointer(int delta){

        // The counter wraps instead of clamping: going past 4320 jumps to 0 and going below 0
        // jumps to 4320. Example: 4319 + 2 gives 0, not 1.
        if(pointRange+delta>maxPointRange){
            pointRange = 0;
        }else if(pointRange+delta<0){
            pointRange = maxPointRange;
        }else{
            pointRange +=delta;
        }

        postInvalidate();
    }

    private void drawByType(Canvas canvas){

        //绘制动画界面
        switch (previousBtnType) {
            case BTN_IDLE:

                drawTransition(canvas, animationProgress);
                break;

            default:

                drawTransition(canvas, 1.0f);
                break;
        }
    }

    private void drawTransition(Canvas canvas, float transitionProgress){
        // In the first half the clock hands fade out with alpha = (0.5 - p) * 2 * 255; for example
        // p = 0.25 gives 127. In the second half the ring and two joined segments are drawn, and
        // their color blends while their alpha rises from 0 to 255 as p goes from 0.5 to 1.
        if (transitionProgress < 0.5) {

            handPaint.setAlpha((int)((0.5f - transitionProgress) * 2f * 255));
            drawClock(canvas);
        } else {

            int circleColor = (Integer) ColorBlender.blendColor(
                    (transitionProgress - 0.5f) * 2f,
                    Color.parseColor("#F1F1F1"),
                    Color.parseColor("#F1F1F1")
            );
            circlePaint.setColor(circleColor);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setShadowLayer(shadowRadius, 1.0f, 1.0f, 0xFF444444);
            circlePaint.clearShadowLayer();


            circlePaint.setColor(Color.parseColor("#CCCCCC"));
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(DensityUtil.dpToPx(1.3f));
            canvas.drawCircle(
                    boundsRect.centerX(),
                    boundsRect.centerY(),
                    (boundsRect.width() / 2.0f) - shadowRadius,
                    circlePaint
            );

            int handColor = (Integer) ColorBlender.blendColor(
                    (transitionProgress - 0.5f) * 2f,
                    Color.parseColor("#CCCCCC"),
                    Color.parseColor("#1E90E3")
            );
            handPaint.setColor(handColor);
            handPaint.setAlpha((int)((transitionProgress - 0.5f) * 2f*255));

            // Segment endpoints are fixed fractions of the clock rectangle; both segments share
            // the point at 0.488 of the width and 0.693 of the height.
            float sLeft = clockRect.left + (clockRect.width() * 0.28869048f);
            float sTop = clockRect.top + (clockRect.height() * 0.5f);
            float sRight = clockRect.left + (clockRect.width() * 0.48809522f);
            float sBottom = clockRect.top + (clockRect.height() * 0.69345236f);
            canvas.drawLine(sLeft, sTop, sRight, sBottom, handPaint);

            float sLeft2 = clockRect.left + (clockRect.width() * 0.48809522f);
            float sTop2 = clockRect.top + (clockRect.height() * 0.69345236f);
            float sRight2 = clockRect.left + (clockRect.width() * 0.77380955f);
            float sBottom2 = clockRect.top + (clockRect.height() * 0.35714287f);
            canvas.drawLine(sLeft2, sTop2, sRight2, sBottom2, handPaint);
        }
    }

    private void drawCross(Canvas canvas){
        int circleColor = (Integer) ColorBlender.blendColor(
                (animationProgress - 0.5f) * 2f,
                Color.parseColor("#F1F1F1"),
                Color.parseColor("#F1F1F1")
        );
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setShadowLayer(shadowRadius, 1.0f, 1.0f, 0xFF444444);
        circlePaint.clearShadowLayer();


        circlePaint.setColor(Color.parseColor("#CCCCCC"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(DensityUtil.dpToPx(1.3f));
        canvas.drawCircle(
                boundsRect.centerX(),
                boundsRect.centerY(),
                (boundsRect.width() / 2.0f) - shadowRadius,
                circlePaint
        );

        double offsetPercent = 0.34;
        // The cross lies inside a square inset by 34% of the width on every side; for example, a
        // width of 100 gives lines between 34 and 66 on both axes.
        float offset = (float)(clockRect.width() * offsetPercent);
        RectF crossRect = new RectF(
                clockRect.left + offset,
                clockRect.top + offset,
                clockRect.right - offset,
                clockRect.bottom - offset
        );

        handPaint.setAlpha((int)((animationProgress - 0.5f) * 2f*255));
        handPaint.setColor(Color.parseColor("#9a9a9a"));
        canvas.drawLine(crossRect.left, crossRect.top, crossRect.right, crossRect.bottom, handPaint);
        canvas.drawLine(crossRect.left, crossRect.bottom, crossRect.right, crossRect.top, handPaint);

    }

    public int getBtnType(){

        return btnType;
    }
}
