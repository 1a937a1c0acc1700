package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds a view's touch events to a gesture detector (taps, scrolls, flings, double taps) and a scale detector
 * (pinch), both reporting to one listener; while a pinch is in progress the other gestures are not reported.
 */
public class GestureHelper {

    /** Taps, scrolls and flings as GestureDetector reports them, and the pinch as ScaleGestureDetector does. */
    public abstract static class GestureListener extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public GestureHelper(Context context, GestureListener listener) {
        gestureDetector = new GestureDetector(context, listener);
        scaleDetector = new ScaleGestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event) || handled;
        }
        return handled;
    }
}
