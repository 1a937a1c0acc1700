/*
 * Draws a small clock face (a ring and two hands) as a Drawable and animates it through an
 * Animation run on the host view. ClockPainter holds the shared drawing state: paints, the hand
 * angles derived from a progress value, and the colour cycle. The Animation's transformation
 * drives painter progress each frame, and its listener commits that progress and advances the
 * colour at every repeat. start() picks either a shorter finishing cycle or a full cycle depending
 * on leftover progress, and stop() clears the view animation and rewinds everything to zero.
 */
package com.ixrarel.android.uiframwork.pull2refresh.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Calendar;

class SpinnerDrawable extends Drawable implements Animatable {

    private double intrinsicHeight;

    private double intrinsicWidth;

    /**
     * Set by start() when leftover progress exists and cleared on the next repeat; while true,
     * frames run updateProgress instead of the normal spin.
     */
    boolean endingCycle;

    private static final Interpolator linearInterpolator    = new LinearInterpolator();
    private static final Interpolator fastOutSlowInInterpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    private float                     rotation;

    private float                     rotationCount;

    private Resources                 resources;

    /**
     * Holds the single animation built in setupAnimation; isRunning scans this list.
     */
    private final ArrayList<Animation> animations = new ArrayList<Animation>();

    /**
     * 当前View
     */
    private View                      view;

    /**
     * 默认颜色(#CCCCCC)
     */
    private final int[]               defaultColors        = { Color.parseColor("#CCCCCC") };

    /**
     * 激活颜色
     */
    private final int[]               activeColors         = { Color.parseColor("#ffffff") };

    private Animation                 animation;

    /**
     * All drawing state lives here; the outer drawable only forwards size, alpha, filter and
     * progress to it.
     */
    private final ClockPainter painter;

    public SpinnerDrawable(Context context, View parent) {
        view = parent;
        resources = context.getResources();

        // The callback field's initializer runs before this constructor body even though it
        // appears later in the class, so the painter receives a non-null callback.
        painter = new ClockPainter(callback, Color.parseColor("#CCCCCC")) ;
        // Colours must be set before setSize, because applySize calls setColorIndex, which indexes
        // into the colours array.
        painter.setColors(defaultColors);
        setSize(1);// 默认大小
        setupAnimation();
    }

    /**
     * Routes the painter's invalidate requests to this drawable's own callback, so a painter
     * change redraws the host view.
     */
    private final Callback callback = new Callback() {
                                        @Override
                                        public void invalidateDrawable(Drawable d) {
                                            invalidateSelf();
                                        }

                                        @Override
                                        public void scheduleDrawable(Drawable d, Runnable what, long when) {
                                            scheduleSelf(what, when);
                                        }

                                        @Override
                                        public void unscheduleDrawable(Drawable d, Runnable what) {
                                            unscheduleSelf(what);
                                        }
                                    };

    /**
     * Sizes are given in dp and scaled by density; at density 2.0 a width of 24 yields a 48px
     * square. Resetting the colour index also restores the hand colour to the first palette entry.
     */
    private void applySize(int mWidth, float mRingWidth, float mHandWidth) {
        ClockPainter painter = this.painter;
        final float screenDensity = resources.getDisplayMetrics().density;
        intrinsicWidth = mWidth * screenDensity;
        intrinsicHeight = mWidth * screenDensity;
        painter.setRingWidth(mRingWidth * screenDensity);
        painter.setHandWidth(mHandWidth * screenDensity);
        painter.setColorIndex(0);
    }

    /**
     * 
     * @param mType 0: thicker strokes; otherwise default
     */
    public void setSize(int mType) {
        // Type 0 uses 1.5dp strokes and any other value uses 1.3dp; the constructor passes 1.
        if (mType == 0) {
            applySize(24, (float) 1.5, (float) 1.5);
        } else {
            applySize(24, (float) 1.3, (float) 1.3);
        }
    }

    public void showActiveColors() {
        painter.setColors(activeColors);
        // The ring paint colour is otherwise set only in the painter constructor, so it is changed
        // here directly; the palette change recolours only the hands.
        painter.ringPaint.setColor(Color.parseColor("#ffffff"));
    }

    public void setProgress(float progress) {
        painter.setProgress(progress);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) intrinsicWidth;
    }

    @Override
    public void draw(Canvas c) {
        final Rect bounds = getBounds();
        painter.drawClock(c, bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        painter.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return painter.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        painter.setColorFilter(cf);
    }

    /**
     * 设置当前旋转角度
     * 
     * @param rotation
     */
    void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        // An animation counts as running once it has started and until it reports ended.
        final ArrayList<Animation> animations = this.animations;
        final int N = animations.size();
        for (int i = 0; i < N; i++) {
            final Animation animator = animations.get(i);
            if (animator.hasStarted() && !animator.hasEnded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        // Reset first so the animation replays from time zero. commitProgress then records the
        // current pull progress as the trim start.
        animation.reset();
        painter.commitProgress();
        // Leftover progress means the hand was moved by pulling, so a 500ms ending cycle first
        // sweeps it to the next whole turn. Otherwise progress is zeroed and the normal 1000ms
        // cycle starts.
        if (painter.getProgress() > 0f) {
            endingCycle = true;
            animation.setDuration(500);
            view.startAnimation(animation);
        } else {
            painter.setColorIndex(0);
            painter.resetProgress();
            animation.setDuration(1000);
            view.startAnimation(animation);
        }
    }

    @Override
    public void stop() {
        // Clears whatever animation the host view is running.
        view.clearAnimation();

        setRotation(0f);

        painter.setColorIndex(0);
        painter.resetProgress();

        // Records the current time in the painter's calendar.
        painter.setTime(System.currentTimeMillis());
    }

    /**
     * Blend (100-percent)% of startValue with "percent" % of endValue
     * 
     * @param percent must be in 0..1 range
     * @return blended color
     */
    private int blendColor(float percent, int startValue, int endValue) {
        final int startA = (startValue >> 24) & 0xff, startR = (startValue >> 16) & 0xff, startG = (startValue >> 8) & 0xff, startB = (startValue) & 0xff;
        final int endA = (endValue >> 24) & 0xff, endR = (endValue >> 16) & 0xff, endG = (endValue >> 8) & 0xff, endB = (endValue) & 0xff;

        // Each channel moves linearly from start to end and is truncated to an int. For example,
        // 0xCC blended halfway toward 0xFF gives 204 + (int)(51 × 0.5) = 229.
        return (startA + (int) (((float) (endA - startA)) * percent)) << 24 | (startR + (int) (((float) (endR - startR)) * percent)) << 16 | (startG + (int) (((float) (endG - startG)) * percent)) << 8 | (startB + (int) (((float) (endB - startB)) * percent));
    }

    /**
     * 时钟：在最后四分之一进度中渐变到下一种颜色
     * 
     * @param f in [0,1] range: animation progress
     */
    private void updateColor(final float f, ClockPainter painter) {
        // Only the last quarter of a cycle blends; at f = 0.875 the blend factor is 0.5. The
        // result goes to the painter's colour field, which drawClock applies to the hands.
        if (f > 0.75f) {
            painter.setRingColor(blendColor((f - 0.75f) / 0.25f, painter.getCurrentColor(), painter.getNextColor()));
        }
    }

    /**
     * @param f in [0,1] range: animation progress
     */
    private void updateProgress(final float f, ClockPainter painter) {
        updateColor(f, painter);
        // The target is the next whole turn above the trim start. A trim start of 0.5 gives
        // floor(0.625) + 1 = 1, so progress sweeps 0.5 to 1.0; a trim start of 1.0 gives a target
        // of 2.
        final float endTrim = (float) (Math.floor(painter.getTrimStart() / 0.8f) + 1);
        final float originalTrimStart = painter.getTrimStart();
        painter.setProgress((endTrim - painter.getTrimStart()) * f + originalTrimStart);
    }

    private void setupAnimation() {
        final ClockPainter painter = this.painter;
        final Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (endingCycle) {
                    updateProgress(interpolatedTime, painter);
                } else {
                    // Each normal cycle adds exactly one full turn to the progress committed at
                    // the last repeat.
                    final float startTrim = painter.getTrimStart();
                    updateColor(interpolatedTime, painter);
                    painter.setProgress(startTrim + 1.0f * interpolatedTime);
                    // rotationCount steps 0 to 4, giving base angles 0, 216, 432, 648 and 864.
                    // Adding 216 times f makes each cycle end exactly where the next one begins.
                    final float rnr = 1080.0f * (rotationCount / 5);
                    final float rotation = rnr + (216.0f) * interpolatedTime;
                    setRotation(rotation);
                }
            }
        };
        // The animation repeats forever; it ends only when stop() clears it from the view.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(linearInterpolator);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rotationCount = 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
                // Commits the progress reached in this cycle so the next cycle continues from it,
                // then moves to the next palette entry.
                painter.commitProgress();
                painter.advanceColor();
                // After one ending cycle, the duration returns to the normal 1000ms and the spin
                // counter is left unchanged.
                if (endingCycle) {
                    endingCycle = false;
                    animation.setDuration(1000);
                } else {
                    rotationCount = (rotationCount + 1) % (5);
                }
            }
        });

        animations.add(animation);
        this.animation = animation;
    }

    /**
     * 时钟Painter
     */
    private static class ClockPainter {
        private Paint ringPaint;
        private Paint handPaint;
        private int hourAngle;
        private int minuteAngle;
        private int minute;

        private float trimStart;

        private int color;

        private float progress = 0f;

        private Calendar calendar;

        private Callback callback;

        private int[] colors;

        private int colorIndex;

        private int alpha = 255;

        /**
         * The hands start at the current wall-clock time until the first setProgress call
         * overrides them.
         */
        public ClockPainter(Callback callback, int color) {
            ringPaint = new Paint();
            handPaint = new Paint();
            calendar = Calendar.getInstance();

            this.callback = callback;

            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setAntiAlias(true);
            ringPaint.setColor(color);

            handPaint.setAntiAlias(true);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            updateHands(hour, minute);
        }

        /**
         * 根据时间计算指针角度
         */
        private void updateHands(int hour, int minute) {
            // For example, minute 30 gives 180 degrees, and hour 14 gives 420 + 180 / 12 = 435
            // degrees.
            minuteAngle = (int) (minute * 360 / 60.0f);
            final int hours = hour * 360 / 12;
            hourAngle = hours + (minuteAngle / 12);
        }

        public void setRingWidth(float size) {
            ringPaint.setStrokeWidth(size);
        }

        public void setHandWidth(float size) {
            handPaint.setStrokeWidth(size);
        }

        public void commitProgress() {
            // Makes the current progress the base that the next animation cycle builds on.
            trimStart = progress;
        }

        public void resetProgress() {
            trimStart = 0f;
            setProgress(0f);
        }

        public float getTrimStart() {
            return trimStart;
        }

        public void setTime(long time) {
            calendar.setTimeInMillis(time);
        }

        public void drawClock(Canvas c, Rect bounds) {
            // The ring uses the shorter side of the bounds.
            final int size = bounds.width() > bounds.height() ? bounds.height() : bounds.width();
            float centerX = bounds.exactCenterX();
            float centerY = bounds.exactCenterY();
            // Draw Ring
            ringPaint.setAlpha(alpha);
            // The radius is inset by one stroke width; a 72px bound with a 3.9px stroke gives
            // 32.1.
            c.drawCircle(centerX, centerY, size / 2 - ringPaint.getStrokeWidth(), ringPaint);

            handPaint.setColor(color);
            handPaint.setAlpha(alpha);

            // Hand lengths come from half the bounds width in integer division. The minute hand is
            // 0.7 of it and the hour hand 0.55. Angles are measured from the positive x axis and
            // turn clockwise on screen because y grows downward.
            float halfEdge = bounds.width() / 2;
            float h35Edge = halfEdge / 5;
            float m35Edge = halfEdge / 4;
            double minuteHandRadians = Math.toRadians(minuteAngle);

            c.drawLine(centerX - (float) 0.67, centerY - (float) 0.67, (float) Math.cos(minuteHandRadians) * halfEdge * 0.7f + centerX, centerY + (float) Math.sin(minuteHandRadians) * halfEdge * 0.7f, handPaint);
            double hourHandRadians = Math.toRadians(hourAngle);
            c.drawLine(centerX - (float) 0.67, centerY - (float) 0.67, (float) Math.cos(hourHandRadians) * halfEdge * 0.55f + centerX, centerY + (float) Math.sin(hourHandRadians) * halfEdge * 0.55f, handPaint);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            // Switching palettes restarts at the first colour. With a one-entry array, the next
            // index always wraps back to 0.
            setColorIndex(0);
        }

        public void setRingColor(int color) {
            this.color = color;
        }

        public void setColorIndex(int index) {
            colorIndex = index;
            // The index must lie within the current colours array.
            color = colors[colorIndex];
        }

        public int getCurrentColor() {
            return colors[colorIndex];
        }

        public int getNextColor() {
            return colors[getNextColorIndex()];
        }

        private int getNextColorIndex() {
            return (colorIndex + 1) % (colors.length);
        }

        public void advanceColor() {
            setColorIndex(getNextColorIndex());
        }

        public void setColorFilter(ColorFilter cf) {
            // Only the hand paint receives the filter.
            handPaint.setColorFilter(cf);
            invalidate();
        }

        public void setAlpha(int alpha) {
            // Alpha is stored and applied to both paints at draw time.
            this.alpha = alpha;
            invalidate();
        }

        public int getAlpha() {
            return alpha;
        }

        public void setProgress(float progress) {
            this.progress = progress;
            // Progress maps to angle directly, with truncation. For example, 0.25 gives a minute
            // angle of 90 (pointing down) and an hour angle of 7; 1.0 gives 360 and 30.
            minuteAngle = (int) (progress * 360);
            hourAngle = minuteAngle / 12;

            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void invalidate() {
            // The argument is ignored because the callback always invalidates the enclosing
            // drawable.
            callback.invalidateDrawable(null);
        }

    }

}
