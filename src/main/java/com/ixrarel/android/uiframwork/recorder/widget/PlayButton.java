/*
 * Draws a white play triangle or a pair of pause bars that fill the view, and morphs between the
 * two over 300 ms when the state changes. setBtnType records the previous and current state,
 * starts a transform animation that stores its interpolated time in stopProgress or playProgress,
 * and then notifies the TypeChangeListener. onDraw takes the shape from the current state and
 * decides from the previous state whether to use the animated fraction. The icon rectangle is
 * built from the bounds set in onMeasure, so a draw before the first measure uses an empty
 * rectangle.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.ixrarel.android.uiframwork.recorder.util.AnimationHelper;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;

/**
 * 1. 状态只有两种：播放或者停止（停止点击后，切换到播放）
 * 2. 这里除了利用进度绘图，还包含了dp/px转换、帧动画刷新、坐标运算以及canvas的绘图绘制
 */
public class PlayButton extends View {


    interface TypeChangeListener {
        void onTypeChanged(ButtonType prevType, ButtonType currType);
    }


    /**
     * 按钮的状态：播放或停止
     */
    enum ButtonType {
        /**
         * setBtnType compares these code values to detect a transition.
         */
        play(0), stop(1);

        public int code;

        ButtonType(int code) {
            this.code = code;
        }
    }

    TypeChangeListener typeListener;

    /**
     * bounds covers the whole measured view with its origin at 0,0; the drawing code relies on
     * that origin when it mixes iconRect edges with absolute y values.
     */
    private RectF bounds = new RectF();
    private RectF iconRect = new RectF();

    private Paint paint;

    /**
     * Per-instance state; each constructor initialises it to play.
     */
    private ButtonType prevType = ButtonType.play;
    private ButtonType currType = ButtonType.play;

    /**
     * 控件的总宽高
     */
   float viewWidth;
   float viewHeight;
    /**
     * Pixel sizes from DensityUtil: edgePadding insets each bar from its side, and gapWidth
     * separates the two bars.
     */
    private int edgePadding, gapWidth;
    /**
     *  控件中的icon的宽高
     */
    private float centerWidth, centerHeight;

    // 0-1
    private float stopProgress;

    // 0-1
    private float playProgress;



    public PlayButton(Context context) {
        super(context);
        initPaint(context);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        prevType = ButtonType.play;
        currType = ButtonType.play;

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        edgePadding = DensityUtil.dpToPx(3);
        gapWidth = DensityUtil.dpToPx(2);
    }



    public float getCenterHight() {
        return centerHeight;
    }

    public void setCenterHight(float centerHight) {
        this.centerHeight = centerHight;
    }

    public float getCenterWidth() {
        return centerWidth;
    }

    public void setCenterWidth(float centerWidth) {
        this.centerWidth = centerWidth;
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

    public ButtonType getCurrBtnType() {
        return currType;
    }

    /**
     * Runs under the view's lock, which onMeasure and onDraw also take, so a draw never sees
     * prevType and currType half updated. Only play-to-stop and stop-to-play start an animation.
     * Setting the same type again leaves the progress fields alone, but it still redraws and still
     * calls the listener with equal previous and current types.
     */
    public synchronized void setBtnType(final ButtonType type) {
        prevType = currType;
        currType = type;

        iconRect = computeIconRect(currType);


        //停止操作
        if (prevType.code == ButtonType.play.code && type.code == ButtonType.stop.code) {
            AnimationHelper.startTransformAnimation(this, new AnimationHelper.TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(final float interpolatedTime, Transformation t) {
                    // postInvalidate can be called from any thread and schedules onDraw with the
                    // new fraction.
                    stopProgress = interpolatedTime;
                    postInvalidate();
                }
            });
        }
        else if (prevType.code == ButtonType.stop.code && type.code == ButtonType.play.code) {
            AnimationHelper.startTransformAnimation(this, new AnimationHelper.TransformListener() {
                @Override
                public void onAnimationInit(Animation animation) {
                    animation.setDuration(300);
                    animation.setInterpolator(new DecelerateInterpolator());
                }

                @Override
                public void onTransform(final float interpolatedTime, Transformation t) {
                    playProgress = interpolatedTime;
                    postInvalidate();
                }
            });
        }

        postInvalidate();

        // The listener is called synchronously, right after the animation has been started.
        if (typeListener != null) typeListener.onTypeChanged(prevType, currType);
    }

    /**
     * Both states copy the full bounds, so the icon always fills the view; the width and height
     * stored here feed the bar and path geometry.
     */
    private RectF computeIconRect(ButtonType type) {
        RectF rect = new RectF();

        switch (type) {
            case stop:
                rect.set(bounds);
                break;

            case play:
                rect.set(bounds);
                break;

            default:
                break;
        }

        setCenterWidth(rect.width());
        setCenterHight(rect.height());
        return rect;
    }

    @Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setViewWidth(getMeasuredWidth());
        setViewHight(getMeasuredHeight());

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // Bounds are recomputed on each measure, and the icon rect is rebuilt from them.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        iconRect = computeIconRect(currType);
	}


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        drawIcon(canvas);
    }

    private void drawIcon(Canvas canvas) {
        switch (currType) {
            case play:
                drawToPlay(canvas);
                break;

            case stop:
                drawToStop(canvas);
                break;

            default:
                break;
        }
    }

    private void drawToStop(Canvas canvas) {
        // Only a transition from play uses the animated fraction; any other previous state draws
        // the finished bars.
        switch (prevType) {
            case play:
                drawPauseFrame(canvas, stopProgress);
                break;
            default:
                drawPauseFrame(canvas, 1f);
        }

    }

    private void drawToPlay(Canvas canvas) {
        switch (prevType) {
            case stop:
                drawPlayFrame(canvas, playProgress);
                break;
            default:
                drawPlayFrame(canvas, 1f);
        }
    }

    /**
     * progress 为 1 时绘制两条竖线，否则绘制由三角形过渡的形状
     */
    private void drawPauseFrame(Canvas canvas, float progress) {
        // Width of one bar. With an icon width of 40 px, edgePadding 3 and gapWidth 2, this gives
        // (40 - 6 - 2) / 2 = 16, so the left bar spans 3 to centerX - 1 = 19 and the right bar 21
        // to 37. gapWidth / 2 is integer division, so an odd gap loses half a pixel on each side.
        float width = (getCenterWidth() - edgePadding * 2 - gapWidth) / 2;


        // Exact float comparison: plain rectangles are drawn only when the fraction is exactly 1,
        // and every smaller fraction uses the paths.
        if (progress == 1f) {
             float leftStartPadding = edgePadding,
                leftEndPadding = iconRect.centerX() - gapWidth / 2,
                rightStartPadding = edgePadding + gapWidth + width,
                rightEndPadding = edgePadding + gapWidth + width + width;

            canvas.drawRect(leftStartPadding, 0, leftEndPadding, getCenterHight(), paint);
            canvas.drawRect(rightStartPadding, 0, rightEndPadding, getCenterHight(), paint);
        } else {
            // Two quadrilaterals whose inner edges run from height/4 to 3/4 at progress 0 and from
            // 0 to full height at 1. At 0, the left shape's corners lie on the lines from the left
            // corners to the middle of the right edge, and the right shape closes to that point,
            // so together they form the play triangle. At 1 they become the two bars.
            Path path = new Path();
            float length = iconRect.height() / 4;

            path.moveTo(edgePadding * progress, iconRect.top);
            path.lineTo(iconRect.centerX() - gapWidth / 2 * progress, length * (1 - progress));
            path.lineTo(iconRect.centerX() - gapWidth / 2 * progress, length * (3 + progress));
            path.lineTo(edgePadding * progress, iconRect.bottom);
            path.close();

            path.moveTo(iconRect.centerX() + gapWidth / 2 * progress, length * (1 - progress));
            path.lineTo(iconRect.right - edgePadding * progress, getCenterHight() * (0.5f - 0.5f * progress));
            path.lineTo(iconRect.right - edgePadding * progress, getCenterHight() * (0.5f + 0.5f * progress));
            path.lineTo(iconRect.centerX() + gapWidth / 2 * progress, length * (3 + progress));
            path.close();

            canvas.drawPath(path, paint);
        }
    }

    private void drawPlayFrame(Canvas canvas, float progress) {
        // pFrame runs opposite to progress, so the same two-shape path morphs from bars at
        // progress 0 to a triangle at 1.
        float pFrame = 1 - progress;

        Path path = new Path();

        // At the end of the animation a single triangle is drawn from the left corners to the
        // middle of the right edge.
        if (pFrame == 0f) {
            path.moveTo(iconRect.left, iconRect.top);
            path.lineTo(iconRect.right, iconRect.height() / 2);
            path.lineTo(iconRect.left, iconRect.bottom);
            path.close();

            canvas.drawPath(path, paint);
        } else {
            float length = iconRect.height() / 4;

            path.moveTo(edgePadding * pFrame, iconRect.top);
            path.lineTo(iconRect.centerX() - gapWidth / 2 * pFrame, length * (1 - pFrame));
            path.lineTo(iconRect.centerX() - gapWidth / 2 * pFrame, length * (3 + pFrame));
            path.lineTo(edgePadding * pFrame, iconRect.bottom);
            path.close();

            path.moveTo(iconRect.centerX() + gapWidth / 2 * pFrame, length * (1 - pFrame));
            path.lineTo(iconRect.right - edgePadding * pFrame, getCenterHight() * (0.5f - 0.5f * pFrame));
            path.lineTo(iconRect.right - edgePadding * pFrame, getCenterHight() * (0.5f + 0.5f * pFrame));
            path.lineTo(iconRect.centerX() + gapWidth / 2 * pFrame, length * (3 + pFrame));
            path.close();

            canvas.drawPath(path, paint);
        }
    }

    public void setiTypeChangeListener(TypeChangeListener typeListener) {
        this.typeListener = typeListener;
    }
}
