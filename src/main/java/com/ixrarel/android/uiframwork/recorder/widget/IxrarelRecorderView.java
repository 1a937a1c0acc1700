/*
 * Draws a circular record button that drives a voice recorder and animates between three states:
 * start, end and send. Clicks go through performClick, which by current state starts recording,
 * stops or cancels it, or hands the recorded file to the send callback, and these calls move the
 * state through setBtnType. setBtnType picks an animation for the transition, and each animation
 * frame writes shared fields such as sweepAngle, animatedInset, offset, animatedRadius and
 * activeColor. onDraw reads those fields back through drawByCurrentType, which picks a drawing
 * routine from the current and previous state. onMeasure must run before drawing, since it sets
 * bounds and the maximum values the animations scale against.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Toast;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.api.PlayCallback;
import com.ixrarel.android.uiframwork.recorder.api.RecordingView;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorder;
import com.ixrarel.android.uiframwork.recorder.api.VoiceRecorderImpl;
import com.ixrarel.android.uiframwork.recorder.util.AnimationHelper;
import com.ixrarel.android.uiframwork.recorder.util.ColorBlender;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;

import java.io.File;
import java.io.IOException;

/**
 * 录音控件视图类.
 */
public class IxrarelRecorderView extends View implements PlayCallback {

    /**
     * Per-instance button state; init() sets both fields to start.
     */
    private ButtonType prevBtnType = ButtonType.start;
    private ButtonType currBtnType = ButtonType.start;

    /**
     * primaryColor fills the start circle and the stop square; secondaryColor fills the finished
     * send disc.
     */
    private int primaryColor = Color.RED;
    private int secondaryColor = Color.WHITE;
    /**
     * Colour blended between primary and secondary during the send transitions, then read by
     * drawSendTransition and drawRecordingCircle.
     */
    private int activeColor;

    private Paint backgroundPaint;
    private Paint foregroundPaint;

    /**
     * Whole view rectangle, set in onMeasure; every shape rectangle is derived from it by
     * getRectByType.
     */
    private RectF bounds = new RectF();
    private RectF innerBounds = new RectF();
    /**
     * Inset of the inner circle from bounds, in px.
     */
    private int marginWidth;
    /**
     * Corner radius, in px, of the finished stop square.
     */
    private int roundWidth;

    /**
     * Current inset during the end to send animation, from 0 up to maxInset.
     */
    private float animatedInset;

    /**
     * Measured size, copied in onMeasure; only viewWidth feeds the geometry.
     */
    float viewWidth;
    float viewHeight;
    private float maxInset;

    public ButtonType getBtnType() {
        return currBtnType;
    }

    /**
     * The code values 0, 1 and 2 are what setBtnType and the draw switches compare, so they must
     * stay in step with those case labels.
     */
    public enum ButtonType {
        /**
         * 点击图片进入语音录制状态
         */
        start(0),
        /**
         * 结束录制
         */
        end(1),
        /**
         * 发送录制好的语音
         */
        send(2);

        public int code;

        ButtonType(int code) {
            this.code = code;
        }

    }

    public IxrarelRecorderView(Context context) {
        super(context);
        init(context);
    }

    public IxrarelRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IxrarelRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Synchronized on this view, like onMeasure and onDraw. Four transitions are animated: start
     * to end, end to send, send to start and end to start. Any other pair, including setting the
     * same state twice, only redraws. The listener hears the new type as soon as the animation is
     * started, not when it ends.
     */
    public synchronized void setBtnType(final ButtonType buttonType) {
        // Previous and current state are both stored first, because the draw routines choose their
        // shape from the pair.
        prevBtnType = currBtnType;
        currBtnType = buttonType;
        if (prevBtnType.code == ButtonType.start.code && buttonType.code == ButtonType.end.code) {//由START状态转变成END状态的动画
            // Start to end: sweepAngle falls from maxSweep to 0 over 300 ms, for example from 23.4
            // to 11.7 at t = 0.5.
            AnimationHelper.startTransformAnimation(this, new AnimationHelper
                    .TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(float interpolatedTime, Transformation t) {
                    if (interpolatedTime < 1.0f) {
                        sweepAngle = maxSweep * (1.0f - interpolatedTime);
                    } else {
                        // Pinned to exactly 0 because drawStopIcon draws the finished rounded
                        // square, and clears roundRect, only when its argument equals 0.
                        sweepAngle = 0f;
                    }
                    postInvalidate();
                }
            });
        } else if (prevBtnType.code == ButtonType.end.code && buttonType.code ==
                ButtonType.send.code) {//由END状态转变成SEND状态的动画
            AnimationHelper.startTransformAnimation(this, new AnimationHelper
                    .TransformListener() {
                // Colours are captured when the listener is created, so the blend runs from
                // primary to secondary as they were at that moment.
                int fromColor = primaryColor;
                int toColor = secondaryColor;

                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(float interpolatedTime, Transformation t) {
                    if (interpolatedTime < 1.0f) {

                        // Both values grow linearly, for example an inset of 14.6 of 29.3 at t =
                        // 0.5.
                        animatedInset = maxInset * interpolatedTime;
                        offset = maxOffset * interpolatedTime;

                        activeColor = (Integer) ColorBlender.blendColor(interpolatedTime, fromColor,
                                toColor);

                    } else {
                        // Pinned to the exact maxima because drawSendTransition only draws the
                        // final disc and text when the inset equals maxInset.
                        animatedInset = maxInset;
                        offset = maxOffset;
                        activeColor = secondaryColor;
                    }
                    postInvalidate();
                }
            });
        } else if (prevBtnType.code == ButtonType.send.code && buttonType.code == ButtonType.start
                .code) {//由SEND状态转变成START状态的动画
            // Send to start: a disc shrinks from the full view to the inner circle while the text
            // shrinks away and the colour turns back to primary.
            AnimationHelper.startTransformAnimation(this, new AnimationHelper
                    .TransformListener() {

                float startHalfWidth;
                float endHalfWidth;
                float startTextSize;
                float startOffset;
                // These fields shadow the outer colours and are copied in the initializer, so the
                // running animation keeps the colours it started with.
                int secondaryColor;
                int primaryColor;

                {
                    startTextSize = textSize;
                    startOffset = 0;
                    secondaryColor = IxrarelRecorderView.this.secondaryColor;
                    primaryColor = IxrarelRecorderView.this.primaryColor;
                }

                @Override
                public void onAnimationInit(Animation animation) {
                    // Radii are read from the current bounds when the animation starts, for
                    // example 100 (half of a 200 px view) down to 80 with a 20 px margin.
                    startHalfWidth = getRectByType(2).width() / 2;
                    endHalfWidth = getRectByType(0).width() / 2;

                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(float interpolatedTime, Transformation t) {

                    // Linear interpolation: with 100 and 80, t = 0.5 gives 90.
                    animatedRadius = startHalfWidth + ((endHalfWidth - startHalfWidth) *
                            interpolatedTime);

                    // Shrinks from textSize to 0; a 40 px size gives 20 at t = 0.5, and the int
                    // cast truncates.
                    animatedTextSize = (int) (textSize * (1.0f - interpolatedTime));

                    activeColor = (Integer) ColorBlender.blendColor(interpolatedTime,
                            secondaryColor, primaryColor);

                    postInvalidate();
                }
            });
        } else if (prevBtnType.code == ButtonType.end.code && buttonType.code == ButtonType.start
                .code) {//由END状态转变成START状态的动画
            // End to start: sweepAngle rises from 0 toward maxSweep, and drawShapeMorph turns the
            // square back into a circle.
            AnimationHelper.startTransformAnimation(this, new AnimationHelper
                    .TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(float interpolatedTime, Transformation t) {
                    if (interpolatedTime < 1.0f) {
                        sweepAngle = maxSweep * interpolatedTime;
                    } else {
                        // The final frame sets 1f, the value that drawShapeMorph compares against
                        // to draw the finished circle at maxRadius.
                        sweepAngle = 1f;
                    }
                    postInvalidate();
                }
            });
        } else {
            // No animation for this pair; redrawing lets onDraw pick the routine for the new state
            // pair.
            currBtnType = buttonType;
            postInvalidate();
        }

        // Notified synchronously on the calling thread, after any animation has been started.
        if (buttonTypeListener != null) {
            buttonTypeListener.onTypeChanged(buttonType);
        }
    }

    public ButtonType getPrevBtnType() {
        return prevBtnType;
    }

    public ButtonType getCurrBtnType() {
        return currBtnType;
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    public void setMarginWidth(int marginWidth) {
        this.marginWidth = marginWidth;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public float getViewHight() {
        return viewHeight;
    }

    public void setViewHight(float viewHight) {
        this.viewHeight = viewHight;
    }

    public int getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * type=0内部圆形
     * type=1结束录制的前景矩形
     * type=2整个控件区域
     *
     * @param type 标记
     * @return 组件矩形
     */
    private RectF getRectByType(int type) {
        // A new RectF is made on each call, so callers that cache it keep it unchanged even if
        // bounds changes later.
        RectF rectF = new RectF();
        switch (type) {
            case 0:
                // Inner circle's square: bounds shrunk by marginWidth on every side.
                rectF.set(bounds.left + marginWidth, bounds.top + marginWidth, bounds.right -
                        marginWidth, bounds.bottom - marginWidth);
                break;
            case 1:
                // Radius of the inner circle: a 200 px view with a 20 px margin gives 80.
                float innerWidth = (bounds.width() - marginWidth * 2) / 2;
                float factorInset = 1 - (float) Math.sin(Math.toRadians(45));
                // Inset that leaves the square inscribed in the inner circle: 80 × 0.293 + 20 ≈
                // 43.4, giving a side of about 113.1, which is 80 × √2.
                float inset = innerWidth * factorInset + marginWidth;
                rectF.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds
                        .bottom - inset);
                break;
            case 2:
                rectF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
                break;
            default:
                break;

        }
        return rectF;
    }

    private void init(Context context) {

        // The empty listener makes the view clickable so taps reach performClick, where the real
        // work is done.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recorder = VoiceRecorderImpl.getInstance(context);

        // This listener is shared with the replay view through bindReplayView, and it forwards
        // recorder text and amplitude to it.
        recorderListener = new VoiceRecorderImpl.RecordListener() {
            @Override
            public void onDisplayText(int recordTime, String text) {
                // Fires only on a reported time of exactly 60 while recording. Posting message 1
                // moves saveRecording onto the handler's thread.
                if (recorder.isRecording() && recordTime == 60) {
                    //大于60秒不给录制
                    messageHandler.sendEmptyMessage(1);
                }
                if (replayView != null) {
                    replayView.setMessage(text);
                }
            }

            @Override
            public void onAmplitude(int recordTime, int amplitude) {
                //控制显示音量
                if (replayView != null) {
                    replayView.setVisiType(amplitude);
                }
            }

            // Message 2 runs 320 ms later and shows the error toast, then cancels.
            @Override
            public void onError() {
                //录制出错,延迟一点时间做后续操作
                messageHandler.sendEmptyMessageDelayed(2, 320);
            }

            @Override
            public void onPlayProgress(float progress, float time) {

            }
        };
        primaryColor = Color.RED;
        secondaryColor = Color.WHITE;

        prevBtnType = ButtonType.start;
        currBtnType = ButtonType.start;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Style.FILL);

        foregroundPaint = new Paint();
        foregroundPaint.setColor(primaryColor);
        foregroundPaint.setAntiAlias(true);
        foregroundPaint.setStyle(Style.FILL);

        // Full text size in px, used for the send label and as the start point of the send to
        // start shrink.
        textSize = DensityUtil.dpToPx(20);

        setMarginWidth(DensityUtil.dpToPx(10));
        setRoundWidth(DensityUtil.dpToPx(2));

        // Label drawn inside the send disc.
        sendText = getResources().getString(R.string.send_text);
    }

    /**
     * Synchronized with setBtnType and onDraw, so the geometry is not recomputed in the middle of
     * a frame.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setViewWidth(getMeasuredWidth());
        setViewHight(getMeasuredHeight());
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());

        // Every later value here is derived from this rectangle, so it has to be set first.
        bounds.set(0, 0, getViewWidth(), getViewHight());

        // Integer division halves the margin before adding 2. innerBounds is square, because
        // setRectfByTypeWidth uses the width for both axes.
        float innerSquare = getMarginWidth() / 2 + 2;
        setRectfByTypeWidth(innerSquare);

        float factorSweep = 1 - (float) Math.sin(Math.toRadians(45));
        // Largest sweep, equal to the inner radius times (1 − sin 45°): 80 × 0.293 ≈ 23.4.
        maxSweep = getRectByType(0).width() / 2 * factorSweep;

        // Half width times (1 − sin 45°): 100 × 0.293 ≈ 29.3 for a 200 px view.
        maxInset = bounds.width() / 2 - (bounds.width() / 2 * (float) Math.sin(Math.toRadians(45)));

        //矩形向外扩张大小
        float positionFromEdge;
        // Half side of the square inscribed in the whole disc (100 × 0.707 ≈ 70.7). Subtracting
        // the stop square's half side (≈ 56.6) gives how far each edge moves out, ≈ 14.1.
        positionFromEdge = bounds.width() / 2 * (float) Math.cos(Math.toRadians(45));
        maxOffset = positionFromEdge - getRectByType(1).width() / 2;

        //半径最大值，也就是内部的圆
        maxRadius = getRectByType(0).width() / 2;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // A white full disc is drawn under every state before the foreground shape.
        canvas.drawArc(bounds, 0, 360, true, backgroundPaint);

        drawByCurrentType(canvas);
    }

    private void setRectfByTypeWidth(float innerSquare) {
        innerBounds.set(innerSquare, innerSquare, getViewWidth() - innerSquare, getViewWidth() -
                innerSquare);
    }

    /**
     * Dispatches on the current state; each branch then looks at the previous state to choose
     * animated or final drawing.
     */
    private void drawByCurrentType(Canvas canvas) {
        switch (currBtnType.code) {
            case 0:
                drawStartState(canvas);
                break;
            case 1:
                drawEndState(canvas);
                break;
            case 2:
                drawSendState(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Coming from end, the square morphs into a circle. Coming from send, the disc shrinks.
     * Otherwise the plain inner circle is drawn.
     */
    private void drawStartState(Canvas canvas) {
        switch (prevBtnType.code) {
            case 1://end
                drawShapeMorph(canvas, sweepAngle, maxSweep, maxRadius);
                break;
            case 2://send
                drawRecordingCircle(canvas, animatedRadius, maxRadius);
                break;
            default:
                //初始状态
                canvas.drawArc(getRectByType(0), 0, 360, true, foregroundPaint);
                break;
        }
    }

    /**
     * Coming from start, the sweep is animated. From any other state, 0 is passed, which draws the
     * finished square at once.
     */
    private void drawEndState(Canvas canvas) {
        switch (prevBtnType.code) {
            case 0:
                drawStopIcon(canvas, sweepAngle, maxSweep);
                break;
            default://最后一个状态为最终状态
                drawStopIcon(canvas, 0, maxSweep);
                break;
        }
    }

    /**
     * Coming from end, the animated inset is used. Otherwise maxInset is passed, which takes the
     * final disc-and-text branch.
     */
    private void drawSendState(Canvas canvas) {
        switch (prevBtnType.code) {
            case 1:
                drawSendTransition(canvas, animatedInset, maxInset, offset, maxOffset);
                break;
            default:
                drawSendTransition(canvas, maxInset, maxInset, offset, maxOffset);
                break;
        }
    }




    /*******************************声音录制部分****************************************/

    VoiceRecorder recorder;
    /**
     * Optional hooks; each is null until its setter is called and is checked before use.
     */
    IxrarelRecorderView.SendCallback sendCallback;
    com.ixrarel.android.uiframwork.recorder.widget.IxrarelRecorderView.ButtonTypeListener
            buttonTypeListener;
    com.ixrarel.android.uiframwork.recorder.widget.IxrarelRecorderView.FileNameProvider
            fileNameProvider;
    String sendText;
    /**
     * Shared by the start to end and end to start animations, and read by drawStopIcon and
     * drawShapeMorph.
     */
    private float sweepAngle;
    /**
     * interpolatedTime is the current sweep and radius is maxSweep. For example, with roundWidth 4
     * and a sweep of 11.7 out of 23.4, the corner radius is 2 and each edge bulges out by 1.7 ×
     * 11.7 ≈ 19.9 through a quadratic curve whose control point sits past the edge midpoint.
     */
    public void drawStopIcon(Canvas canvas, float interpolatedTime, float radius) {
        // Computed lazily on the first frame and reused until the final frame clears it.
        if (roundRect == null) {
            roundRect = getRectByType(1);
        }
        // Final frame: the rounded square is drawn, and roundRect is cleared so the next
        // transition recomputes it from the current bounds.
        if (interpolatedTime == 0) {
            canvas.drawRoundRect(roundRect, getRoundWidth(), getRoundWidth(), foregroundPaint);
            roundRect = null;
        } else {
            float cornerRadius = getRoundWidth() * interpolatedTime / radius;
            float factorLine = 1.7f;
            float offset = interpolatedTime * factorLine;

            Path path = new Path();
            path.moveTo(roundRect.left + cornerRadius, roundRect.top);
            path.quadTo(roundRect.centerX(), roundRect.top - offset, roundRect.right -
                    cornerRadius, roundRect.top);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.right, roundRect.top + cornerRadius);
            path.quadTo(roundRect.right + offset, roundRect.centerY(), roundRect.right, roundRect
                    .bottom - cornerRadius);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.right - cornerRadius, roundRect.bottom);
            path.quadTo(roundRect.centerX(), roundRect.bottom + offset, roundRect.left +
                    cornerRadius, roundRect.bottom);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.left, roundRect.bottom - cornerRadius);
            path.quadTo(roundRect.left - offset, roundRect.centerY(), roundRect.left,
                    cornerRadius + roundRect.top);
            // After each edge curve is drawn on its own, the whole path is closed and drawn again,
            // then a rounded rectangle with a corner of 3 fills the middle.
            path.close();

            path.moveTo(50, 50);
            canvas.drawPath(path, foregroundPaint);
            canvas.drawRoundRect(roundRect, 3, 3, foregroundPaint);
        }
    }

    /**
     * roundRect is shared by drawStopIcon and drawShapeMorph and is null between their animations.
     * circleRect is set on the first drawRecordingCircle and is not cleared in this class.
     */
    RectF roundRect;
    RectF circleRect;

    private float maxSweep;
    private float maxRadius;

    /**
     * Current and maximum outward shift of the square's edges in the end to send animation.
     */
    float offset;
    float maxOffset;

    /**
     * Current disc radius in the send to start animation.
     */
    private float animatedRadius;

    /**
     * textSize is in px. animatedTextSize is its shrinking copy during send to start.
     */
    int textSize;
    private int animatedTextSize;

    /**
     * Mirror of drawStopIcon: the corner radius is roundWidth − roundWidth × sweep / radius, and
     * the bulge is 2 × sweep, so a sweep of 23.4 bows each edge out by about 46.8.
     */
    public void drawShapeMorph(Canvas canvas, float interpolatedTime, float radius, float
            maxRadius) {
        if (roundRect == null) {
            roundRect = getRectByType(1);
        }
        // The finished circle is drawn only when the value equals 1.0f exactly; it uses the passed
        // maxRadius, centred on the square.
        if (interpolatedTime == 1.0f) {
            canvas.drawCircle(roundRect.centerX(), roundRect.centerY(), maxRadius, foregroundPaint);
            roundRect = null;
        } else {
            float cornerRadius = getRoundWidth() - getRoundWidth() * interpolatedTime / radius;
            float factorLine = 2;
            float offset = interpolatedTime * factorLine;

            Path path = new Path();
            path.moveTo(roundRect.left + cornerRadius, roundRect.top);
            path.quadTo(roundRect.centerX(), roundRect.top - offset, roundRect.right -
                    cornerRadius, roundRect.top);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.right, roundRect.top + cornerRadius);
            path.quadTo(roundRect.right + offset, roundRect.centerY(), roundRect.right, roundRect
                    .bottom - cornerRadius);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.right - cornerRadius, roundRect.bottom);
            path.quadTo(roundRect.centerX(), roundRect.bottom + offset, roundRect.left +
                    cornerRadius, roundRect.bottom);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(roundRect.left, roundRect.bottom - cornerRadius);
            path.quadTo(roundRect.left - offset, roundRect.centerY(), roundRect.left,
                    cornerRadius + roundRect.top);
            path.close();

            path.moveTo(50, 50);
            canvas.drawPath(path, foregroundPaint);
            // The fill rectangle is enlarged by 1 px on each side of the square.
            canvas.drawRoundRect(new RectF(roundRect.left - 1, roundRect.top - 1, roundRect
                    .right + 1, roundRect.bottom + 1), 3, 3, foregroundPaint);
        }
    }

    /**
     * interpolatedTime is the current inset and radius is maxInset; offset pushes each edge of the
     * stop square outward.
     */
    public void drawSendTransition(Canvas canvas, float interpolatedTime, float radius, float
            offset, float maxOffset) {
        // Cached like roundRect, and cleared when the final disc is drawn.
        if (textRect == null) {
            textRect = getRectByType(1);
        }
        // The corner shrinks to 0 as the inset reaches maxInset: with roundWidth 4, halfway gives
        // 4 × 0.5 × 1.5 = 3.
        float cornerRadius = (float) (getRoundWidth() * (1.0f - interpolatedTime / radius) * 1.5);
        // Exact equality, which the end to send animation guarantees by pinning the inset to
        // maxInset.
        if (interpolatedTime == radius) {//完成变形动画，绘制圆形后绘制文字
            // foregroundPaint is shared, so it is reset to primary after the disc, keeping later
            // start and end shapes in primary.
            foregroundPaint.setColor(secondaryColor);
            canvas.drawArc(bounds, 0, 360, true, foregroundPaint);
            foregroundPaint.setColor(primaryColor);
            canvas.drawText(sendText, textRect.centerX() - textSize, textRect.centerY() - 4 +
                    textSize / 2, getTextPaint(textSize));
            textRect = null;
        } else {
            // Left set to activeColor after this branch until another routine sets it again.
            foregroundPaint.setColor(activeColor);
            float factorLine = 1.7f;
            float moveOffset = interpolatedTime * factorLine;

            Path path = new Path();
            // Each corner moves out by offset, and each edge bulges by 1.7 × inset beyond that.
            path.moveTo(textRect.left - offset + cornerRadius, textRect.top - offset);
            path.quadTo(textRect.centerX(), textRect.top - offset - moveOffset, textRect
                    .right + offset - cornerRadius, textRect.top - offset);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(textRect.right + offset, textRect.top - offset + cornerRadius);
            path.quadTo(textRect.right + offset + moveOffset, textRect.centerY(), textRect.right
                    + offset, textRect.bottom + offset - cornerRadius);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(textRect.right + offset - cornerRadius, textRect.bottom + offset);
            path.quadTo(textRect.centerX(), textRect.bottom + offset + moveOffset, textRect
                    .left - offset + cornerRadius, textRect.bottom + offset);
            canvas.drawPath(path, foregroundPaint);

            path.moveTo(textRect.left - offset, textRect.bottom + offset - cornerRadius);
            path.quadTo(textRect.left - offset - moveOffset, textRect.centerY(), textRect
                    .left - offset, textRect.top - offset + cornerRadius);
            path.close();

            path.moveTo(50, 50);
            canvas.drawPath(path, foregroundPaint);
            canvas.drawRoundRect(new RectF(textRect.left - offset - 1, textRect.top -
                    offset - 1, textRect.right + offset + 1, textRect.bottom +
                    offset + 1), cornerRadius, cornerRadius, foregroundPaint);

            // This local shadows the field. With an offset of 7.05 out of 14.1 and a 40 px field
            // size, the text is 20 px.
            int textSize = scaleToSize(offset, maxOffset);
            canvas.drawText(sendText, textRect.centerX() - textSize, textRect.centerY() - 4 +
                    textSize / 2, getTextPaint(textSize));
        }
    }

    /**
     * Returns textSize × scale / interpolatedTime, so the text grows with the offset fraction.
     */
    private int scaleToSize(float scale, float interpolatedTime) {
        return (int) (textSize * (scale / interpolatedTime));
    }

    RectF textRect;

    Paint textPaint;

    /**
     * One paint is created lazily and reused; its size is reset on every call, so it holds the
     * size from the last call.
     */
    private Paint getTextPaint(int textSize) {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.GREEN);
        }
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    /**
     * interpolatedTime is animatedRadius and radius is maxRadius; the disc is centred in the whole
     * view.
     */
    public void drawRecordingCircle(Canvas canvas, float interpolatedTime, float radius) {
        // activeColor is forced to secondary only when circleRect is still null.
        if (circleRect == null) {
            circleRect = getRectByType(2);
            if (activeColor != secondaryColor) {
                activeColor = secondaryColor;
            }
        }
        foregroundPaint.setColor(activeColor);
        // At the target radius only the disc is drawn. Before that, the shrinking label is drawn
        // on top of the disc.
        if (interpolatedTime == radius) {
            canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), radius, foregroundPaint);
        } else {
            canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), interpolatedTime,
                    foregroundPaint);
            canvas.drawText(sendText, circleRect.centerX() - animatedTextSize, circleRect.centerY
                    () - 4 + animatedTextSize / 2, getTextPaint(animatedTextSize));
        }
    }

    /**
     * Called by View when the button is clicked; the action depends on the current state.
     */
    @Override
    public boolean performClick() {

        switch (currBtnType.code) {
            case 0:
                //start recording
                try {
                    // Starts the recorder and moves to end. If startRecord throws, setBtnType is
                    // not reached, the exception is dropped, and the state stays start.
                    finishRecording();
                } catch (IOException e) {
                }

                break;
            // Saves if enough time was recorded, otherwise cancels.
            case 1:
                //submit recording
                submitRecording();
                break;
            case 2:
                //send recording
                if (sendCallback != null) {
                    // Hands over the recorder's file; the state stays send.
                    sendCallback.onSend(recorder.getRecordFile());
                }
                break;

        }

        // Runs the empty click listener and the base View handling.
        return super.performClick();
    }

    public interface SendCallback {
        /**
         * 发送录制好的文件
         */
        void onSend(File file);
    }

    public interface ButtonTypeListener {
        /**
         * 状态改变
         */
        void onTypeChanged(IxrarelRecorderView.ButtonType targetType);
    }

    /**
     * 提供录音文件名
     */
    public interface FileNameProvider {
        /**
         * 文件名
         */
        String getFileName();
    }
    /**
     * Optional, and set only through bindReplayView, which is why every use checks it for null.
     */
    RecordingView replayView;
    VoiceRecorderImpl.RecordListener recorderListener;

    /**
     * Gives the replay view this view's recorder and listener, plus this view as the recorder
     * control. Passing null leaves any earlier binding in place.
     */
    public void bindReplayView(IxrarelReplayView replayView) {
        if (replayView != null) {
            replayView.setRecorder(recorder, recorderListener);
            replayView.setIRecorde(this);
            this.replayView = replayView;
        }
    }
    /**
     * 开始录制
     */
    public void finishRecording() throws IOException {
        // When the replay view reports visi type 1, it is dismissed and shown again before
        // recording starts.
        if (replayView != null && replayView.getVisiType() == 1) {
            replayView.dismiss();
            replayView.show();

        }
        //开始录音
        recorder.startRecord(fileNameProvider == null ? null : fileNameProvider.getFileName(),
                recorderListener);
        // Recording has already been started by this point, so the start to end animation follows
        // the recorder.
        setBtnType(IxrarelRecorderView.ButtonType.end);
    }
    /**
     * 提交录音
     */
    public void submitRecording() {
        // A record time below 2, for example 1, cancels and shows the too-short toast instead of
        // saving.
        if (recorder != null && recorder.getRecordTime() >= 2) {
            //停止录音
            saveRecording();
        } else {
            //取消录音
            cancelRecording();
            Toast.makeText(getContext(), R.string.IDS_RECORD_TIME_TOO_SHORT, Toast
                    .LENGTH_SHORT).show();
        }   }

    /**
     * Reached from submitRecording and from message 1 when the time limit is hit.
     */
    public File saveRecording() {
        //停止录音
        File recordFile = recorder.stopRecord(recorderListener);
        if (replayView != null) {
            //显示播放时间
            String str = String.valueOf(AmrDurationReader.getInstance().getDuration(recorder.getRecordFile()
                    .getAbsolutePath()));
            // The duration from the recorder's file gets two apostrophes appended, so 5 becomes
            // "5''".
            str += "''";
            replayView.setMessage(str);
            replayView.hide();

        }
        // Coming from end, this runs the end to send animation. The returned file is the one
        // stopRecord gave back.
        setBtnType(ButtonType.send);
        return recordFile;

    }

    /**
     * recorder is assigned in init, so it is set once construction finishes.
     */
    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * Acts only when a replay view is bound and reports visi type 1; otherwise playback completion
     * changes nothing here.
     */
    @Override
    public void onComplete() {
        //播放录音完毕
        if (replayView != null && replayView.getVisiType() == 1) {
            replayView.dismiss();
            replayView.setMessage("0''");
            setBtnType(ButtonType.start);
            if (recorder != null) {
                recorder.reset();
            }

        }
    }

    public void cancelRecording() {
        // Cancel stops and resets the recorder and returns to start, with or without a replay view.
        setBtnType(ButtonType.start);
        // The state is changed before the recorder stops, so the type listener hears start first.
        if (recorder != null) {
            recorder.stopRecord(recorderListener);
            recorder.reset();
        }
    }

    //设置发送回调监听
    public void setISendCallback(IxrarelRecorderView.SendCallback sendCallback) {
        this.sendCallback = sendCallback;
    }

    //设置按钮状态切换监听
    public void setIButtonTypeChangeListener(IxrarelRecorderView.ButtonTypeListener
                                                     buttonTypeListener) {
        this.buttonTypeListener = buttonTypeListener;
    }

    //设置录音文件名
    public void setIRecorderFileCallback(IxrarelRecorderView.FileNameProvider fileNameProvider) {
        // With no provider set, startRecord receives a null file name.
        this.fileNameProvider = fileNameProvider;
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * view, whatever thread the recorder reports from; saveRecording, cancelRecording and the
     * toasts run there.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted when the recorder reports the 60 limit.
                case 1:
                    //录制完毕
                    saveRecording();
                    break;
                // Posted 320 ms after a recorder error.
                case 2:
                    //录制出错
                    Toast.makeText(getContext(), R.string.IDS_RECORD_ERROR, Toast
                            .LENGTH_SHORT).show();
                    cancelRecording();
                    break;
                default:
                    break;
            }
        }
    };
}
