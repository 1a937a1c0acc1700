/*
 * Turns a View's animation frames into listener callbacks and applies no transformation of its
 * own. startTransformAnimation attaches a TransformAnimation, an inner class built through a
 * lazily created shared outer instance. That animation forwards initialize and each
 * applyTransformation call to a TransformListener. startValueAnimation attaches an anonymous
 * Animation that moves a float linearly between two bounds and reports each frame through a
 * ValueAnimationListener. Neither method sets a duration or interpolator; a listener can set them
 * on the Animation it receives in onAnimationInit, which runs before frames are applied.
 */
package com.ixrarel.android.uiframwork.recorder.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation helper class.
 */
public class AnimationHelper {

    /**
     * Shared outer object, needed only because TransformAnimation is a non-static inner class; it
     * is created on first use.
     */
    static AnimationHelper instance;

    public static void startTransformAnimation(View target, TransformListener listener) {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        // The instance.new syntax builds an inner-class object tied to the shared outer instance;
        // each call makes a fresh animation.
        target.startAnimation(instance.new TransformAnimation(listener));
    }

    public class TransformAnimation extends Animation {
        TransformListener listener;

        public TransformAnimation(TransformListener listener) {
            this.listener = listener;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            if (listener != null) {
                // Runs when the View prepares the animation, before any frame, so the listener can
                // configure this animation here.
                listener.onAnimationInit(this);
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (listener != null) {
                // interpolatedTime is the elapsed fraction after the interpolator, normally 0 to
                // 1; the listener writes into t to change drawing.
                listener.onTransform(interpolatedTime, t);
            }
        }
    }

    public static void startValueAnimation(View view, final ValueAnimationListener listener, final float from, final float to) {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        view.startAnimation(new Animation() {
            float startValue;
            float endValue;
            float currentValue;

            @Override
            public void initialize(int width, int height, int parentWidth, int parentHeight) {
                super.initialize(width, height, parentWidth, parentHeight);
                // Bounds are copied at each initialize, so a restarted animation begins again at
                // from.
                startValue = from;
                endValue = to;
                currentValue = startValue;
                if (listener != null) {
                    listener.onAnimationInit(this);
                }
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // Values of 1 or more report exactly to: with from 0 and to 10, 0.3 gives 3 and
                // 1.0 gives 10.
                if (interpolatedTime < 1.0f) {
                    currentValue = startValue + (endValue - startValue) * interpolatedTime;
                } else {
                    currentValue = endValue;
                }
                if (listener != null) {
                    listener.onValueChanged(currentValue, from, to);
                }
            }
        });
    }

    public interface TransformListener {
        public void onTransform(float interpolatedTime, Transformation t);

        public void onAnimationInit(Animation animation);
    }

    public interface ValueAnimationListener {
        /**
         * set value during the animation change.
         *
         * @param value
         *            current value.
         * @param from
         *            start value.
         * @param to
         *            end value.
         */
        public void onValueChanged(float value, float from, float to);

        public void onAnimationInit(Animation animation);
    }

}
