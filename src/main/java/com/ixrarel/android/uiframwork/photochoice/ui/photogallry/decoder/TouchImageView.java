/*
 * An ImageView that draws through its own imageMatrix and lets the user pan, pinch-zoom,
 * double-tap zoom and fling the image. A GestureHelper feeds touch events to a listener built in
 * the constructor. Each callback first calls updateMatrixValues to refresh currentScale,
 * translateX and translateY from the matrix. It then edits the matrix directly or starts a
 * ZoomAnimation or FlingAnimation that edits it frame by frame. onDraw hands the matrix to the
 * base ImageView before drawing, while fixTranslation and clampTranslation keep the image centred
 * when smaller than the view and within its edges otherwise.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * Reference to the drawable used to display the image.
     */
    private Drawable drawable;
    /**
     * The intrinsic image width.
     */
    private int imageWidth;
    /**
     * The intrinsic image height.
     */
    private int imageHeight;
    /**
     * The matrix used to display the image.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * The matrix used to temporarily hold values.
     */
    private final float[] matrixValues = new float[9];
    /**
     * 最小的缩放
     */
    private float minScale = 1;
    /**
     * 最大的缩放
     */
    private float maxScale = minScale;
    /**
     * The current image scale.
     */
    private float currentScale;
    /**
     * The current horizontal translation.
     */
    private float translateX;
    /**
     * The current vertical translation.
     */
    private float translateY;
    /**
     * Helper class to perform and manage scaling and scrolling gestures.
     */
    private final GestureHelper gestureHelper;
    /**
     * Helper class to perform and manage flinging.
     */
    private final FlingScroller flingScroller = new FlingScroller();
    /**
     * The last focus X for scaling operations.
     */
    private Float lastFocusX;
    /**
     * The last focus Y for scaling operations.
     */
    private Float lastFocusY;
    /**
     * True while the animation that moves the image back into bounds after scaling runs.
     */
    private boolean flinging;
    /**
     * Set to true by lock(); PhotoViewHolder.recycle calls lock before clearing a TouchDrawable.
     */
    public boolean locked = false;
    /**
     * When true, getMinScale returns the fit-to-view scale even if that enlarges the image, and
     * updateMaxScale sets maxScale to 1.5 times that minimum.
     */
    public boolean matchParent = false;

    /**
     * Construct a new TouchImageView using Context.
     *
     * @param context The context used to inflate this view.
     */
    public TouchImageView(final Context context) {
        this(context, null);
    }

    /**
     * Construct a new TouchImageView using Context and attributes.
     *
     * @param context The context used to inflate this view.
     */
    public TouchImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Construct a new TouchImageView using Context and style attributes.
     *
     * @param context The context used to inflate this view.
     * @param attrs   The attributes used to configure this view.
     * @param style   The style defaults used to configure this view.
     */
    public TouchImageView(final Context context, final AttributeSet attrs, final int style) {
        super(context, attrs, style);
        locked = false;
        // The callbacks share the view's matrix state, so each one refreshes it with
        // updateMatrixValues first, because animations or earlier callbacks may have changed
        // imageMatrix since the last read.
        final GestureHelper.GestureListener listener = new GestureHelper.GestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Routes a single tap to performClick, so click listeners still fire even though
                // onTouchEvent consumes every event.
                return performClick();
            }

            @Override
            public void onLongPress(final MotionEvent e) {
                performLongClick();
            }



            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                updateMatrixValues();

                // Toggles the zoom: an image above its minimum scale goes back to the minimum, and
                // anything at or below it zooms to maxScale.
                float zoomScale = getMinScale();
                if (!(currentScale > zoomScale)) {
                    zoomScale = getMaxScal();
                }

                // Keeps the tapped point fixed on screen: with tap x 200, translateX 0,
                // currentScale 1 and zoomScale 2, offsetX is 200 - 200 * 2 = -200, and image point
                // 200 then lands at -200 + 400 = 200. fixTranslation with a zero delta then adds
                // the shift that centres or edge-clamps that target.
                float offsetX = e.getX() - (e.getX() - translateX) * (zoomScale / currentScale);
                float offsetY = e.getY() - (e.getY() - translateY) * (zoomScale / currentScale);
                offsetX += fixTranslation(getMeasuredWidth(), imageWidth * zoomScale, offsetX, 0);
                offsetY += fixTranslation(getMeasuredHeight(), imageHeight * zoomScale, offsetY, 0);
                clearAnimation();
                ZoomAnimation animation = new ZoomAnimation(zoomScale, offsetX, offsetY);
                animation.setDuration(300);
                startAnimation(animation);

                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                // A drag made while flinging is true is not handled and returns false.
                if (flinging) {
                    return false;
                }

                updateMatrixValues();

                final float currentImageWidth = imageWidth * currentScale;
                final float currentImageHeight = imageHeight * currentScale;

                // Scroll distances are negated before clamping, and fixTranslation returns an
                // adjusted delta rather than a position; on an axis where the image is narrower
                // than the view, it is pulled back to centre whatever the drag.
                final float offsetX = fixTranslation(getMeasuredWidth(), currentImageWidth, translateX, -distanceX);
                final float offsetY = fixTranslation(getMeasuredHeight(), currentImageHeight, translateY, -distanceY);

                imageMatrix.postTranslate(offsetX, offsetY);
                // Stops any running zoom or fling, which also resets flinging.
                clearAnimation();
                ViewCompat.postInvalidateOnAnimation(TouchImageView.this);

                return true;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
                if (flinging) {
                    return false;
                }

                updateMatrixValues();

                // Fling bounds: with view width 1000 and scaled image width 1500, scroolHorizontal
                // is -250, so the range is -500 to 0. An image narrower than the view gets min and
                // max both equal to its centring offset, which pins that axis when it starts
                // centred.
                float scroolHorizontal = (getMeasuredWidth() - imageWidth * currentScale) / 2;
                float horizontalMin = scroolHorizontal > 0 ? scroolHorizontal : getMeasuredWidth() - imageWidth * currentScale;
                float horizontalMax = scroolHorizontal > 0 ? scroolHorizontal : 0;

                float scroolVertical = (getMeasuredHeight() - imageHeight * currentScale) / 2;
                float verticalMin = scroolVertical > 0 ? scroolVertical : getMeasuredHeight() - imageHeight * currentScale;
                float verticalMax = scroolVertical > 0 ? scroolVertical : 0;

                // FlingScroller sets the duration to 50 times the cube root of the speed, in ms,
                // and the distance to speed * duration / 4000. A speed of 1000 px/s gives 500 ms
                // and 125 px, clamped to these bounds.
                flingScroller.startFling(
                        Math.round(translateX), Math.round(translateY),
                        Math.round(velocityX), Math.round(velocityY),
                        Math.round(horizontalMin), Math.round(horizontalMax),
                        Math.round(verticalMin), Math.round(verticalMax));

                clearAnimation();
                Animation animation = new FlingAnimation();
                animation.setDuration((long) flingScroller.getDuration());
                // A linear interpolator passes elapsed time straight through, because
                // FlingScroller.computeFling applies its own 1 - (1 - t)^4 ease-out.
                animation.setInterpolator(new LinearInterpolator());
                startAnimation(animation);

                return true;
            }

            @Override
            public boolean onScaleBegin(final ScaleGestureDetector detector) {
                // Clearing the last focus makes the first onScale of a gesture only scale; later
                // calls also pan by how far the focus moved.
                lastFocusX = null;
                lastFocusY = null;
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                updateMatrixValues();

                final float currentImageWidth = imageWidth * currentScale;
                final float currentImageHeight = imageHeight * currentScale;

                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // A focus outside the displayed image is moved to the nearest image edge, so
                // zooming centres on a point of the image.
                focusX = adjustFocusTranslation(getMeasuredWidth(), currentImageWidth, translateX, focusX);
                focusY = adjustFocusTranslation(getMeasuredHeight(), currentImageHeight, translateY, focusY);

                // If there is a last focus location, compute the dx and dy.
                if (lastFocusX != null && lastFocusY != null) {
                    // The focus movement since the previous call pans the image, limited by
                    // clampTranslation.
                    float offsetX  = clampTranslation(getMeasuredWidth(), currentImageWidth, translateX, focusX - lastFocusX);
                    float offsetY  = clampTranslation(getMeasuredHeight(), currentImageHeight, translateY, focusY - lastFocusY);
                    if (offsetX != 0 || offsetY != 0) {
                        imageMatrix.postTranslate(offsetX, offsetY);
                    }
                }

                // clampScale turns the detector's factor into one that keeps the result within the
                // minimum and maxScale: with min 1, max 3, current 2 and factor 2, 2 * 2 = 4
                // exceeds 3, so the factor becomes 3 / 2 = 1.5.
                final float scale = clampScale(getMinScale(), getMaxScal(), currentScale, detector.getScaleFactor());
                // Scaling about the focus keeps that screen point fixed while zooming.
                imageMatrix.postScale(scale, scale, focusX, focusY);

                lastFocusX = focusX;
                lastFocusY = focusY;

                clearAnimation();
                ViewCompat.postInvalidateOnAnimation(TouchImageView.this);

                return true;
            }

            @Override
            public void onScaleEnd(final ScaleGestureDetector detector) {
                updateMatrixValues();

                final float currentImageWidth = imageWidth * currentScale;
                final float currentImageHeight = imageHeight * currentScale;
                // When the pinch ends, these are the shifts that recentre or edge-clamp the image
                // at its current scale; if both are under one pixel, nothing is animated.
                final float xTranslation = fixTranslation(getMeasuredWidth(), currentImageWidth, translateX, 0);
                final float yTranslation = fixTranslation(getMeasuredHeight(), currentImageHeight, translateY, 0);
                if (Math.abs(xTranslation) < 1 && Math.abs(yTranslation) < 1) {
                    return;
                }

                final float offsetX = xTranslation + translateX;
                final float offsetY = yTranslation + translateY;
                clearAnimation();
                // Animates only the translation back into range, at the unchanged scale, over 200
                // ms.
                final ZoomAnimation animation = new ZoomAnimation(currentScale, offsetX, offsetY);
                animation.setDuration(200);
                startAnimation(animation);
                // Set after startAnimation because the clearAnimation call above resets it. It
                // stays true until clearAnimation runs again, and meanwhile onScroll and onFling
                // return false.
                flinging = true;
            }
        };

        gestureHelper = new GestureHelper(context, listener);
        // Calls the base method directly; this class's own setScaleType accepts only MATRIX, which
        // all positioning here relies on.
        super.setScaleType(ScaleType.MATRIX);
    }


    public void setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Sizes are read before super.onMeasure so the first layout, going from 0x0 to a real
        // size, can be detected. Only then is the image centred and maxScale recomputed, since
        // both depend on the measured size.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (width != getMeasuredWidth() || height != getMeasuredHeight()) {
            if (width == 0 && height == 0) {
                centerImage();
                updateMaxScale();
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The overridden setImageMatrix only stores into imageMatrix, so the matrix is handed to
        // the base class here on every draw.
        super.setImageMatrix(imageMatrix);
        super.onDraw(canvas);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // A null matrix stands for identity, and invalidate runs only when the stored matrix
        // actually changes.
        if (matrix == null) {
            matrix = new Matrix();
        }
        if (!imageMatrix.equals(matrix)) {
            imageMatrix.set(matrix);
            invalidate();
        }
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the live matrix, not a copy, so a caller that changes it changes what is drawn
        // next.
        return imageMatrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed with true so the view keeps receiving the rest of the gesture;
        // taps and long presses reach listeners through the gesture callbacks instead.
        gestureHelper.onTouchEvent(event);
        return true;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Any code that cancels an animation also ends the flinging state that blocks onScroll and
        // onFling.
        flinging = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The base class is updated first. Size and centring are redone only when a different
        // drawable arrives, while maxScale is refreshed on every call.
        super.setImageDrawable(drawable);

        if (this.drawable != drawable) {
            this.drawable = drawable;
            if (drawable != null) {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                // imageMatrix can be null only while the base ImageView constructor calls this
                // method, before this class's field initializers have run.
                if (imageMatrix != null) {
                    centerImage();
                }
            } else {
                imageWidth = 0;
                imageHeight = 0;
            }
        }

        updateMaxScale();
    }

    /** Lets go of the shown image; the preview screens call it as they are destroyed. */
    public void release() {
        setImageDrawable(null);
    }

    private void updateMaxScale() {
        // maxScale is 1.5 times the minimum unless a small image, under half the view on both
        // axes, calls for more. A 1000x800 view with a 200x100 image gives 500 / 200 = 2.5 and 400
        // / 100 = 4, so maxScale becomes 4 if the current value is lower; in that branch it never
        // decreases.
        if (matchParent) {
            setMaxScale((float) (getMinScale() * 1.5));
        } else {
            if (imageWidth > 0 && imageHeight > 0 && imageWidth < getMeasuredWidth() / 2 && imageHeight < getMeasuredHeight() / 2) {
                float maxPhotoScaleX = (float) (getMeasuredWidth() / 2) / imageWidth;
                float maxPhotoScaleY = (float) (getMeasuredHeight() / 2) / imageHeight;
                float maxPhotoScale = Math.max(maxPhotoScaleX, maxPhotoScaleY);
                setMaxScale(Math.max(maxPhotoScale, getMaxScal()));
            } else {
                setMaxScale(getMinScale() * 1.5f);
            }
        }
    }
    /**
     * Returns the drawable last passed to setImageDrawable, as tracked in this class's field.
     */
    public Drawable getImageDrawable() {
        return drawable;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type other than MATRIX throws, because the image is positioned only through
        // imageMatrix.
        if (scaleType != ScaleType.MATRIX) {
            throw new IllegalArgumentException("Unsupported scaleType. Only ScaleType.MATRIX is allowed.");
        }
        super.setScaleType(scaleType);
    }

    @Override
    @SuppressLint("Override")
    public boolean canScrollHorizontally(int direction) {
        // A negative direction is true while the image's left edge lies left of the view. A
        // positive direction is true while its right edge lies right of the view. Rounding ignores
        // sub-pixel offsets.
        updateMatrixValues();
        boolean canScroll = false;

        if (direction < 0) {
            canScroll = Math.round(translateX) < 0;
        } else if (direction > 0) {
            float currentImageWidth = imageWidth * currentScale;
            canScroll = Math.round(translateX) > getMeasuredWidth() - Math.round(currentImageWidth);
        }

        return canScroll;
    }

    private void setMaxScale(final float maxScale) {
        this.maxScale = maxScale;
    }

    private float getMaxScal() {
        return maxScale;
    }

    private void centerImage() {
        // Resets to the minimum scale and centres the image on both axes: a 2000x1000 image in a
        // 1000x800 view gets scale 0.5, a size of 1000x500 and offsets 0 and 150.
        imageMatrix.reset();
        final float scale = getMinScale();
        imageMatrix.postScale(scale, scale);
        final float[] values = new float[9];
        imageMatrix.getValues(values);
        final float offset = (getMeasuredWidth() - imageWidth * scale) / 2;
        final float offset2 = (getMeasuredHeight() - imageHeight * scale) / 2;
        imageMatrix.postTranslate(offset, offset2);
        invalidate();
    }

    private void updateMatrixValues() {
        imageMatrix.getValues(matrixValues);
        // Only the X scale is read; every scale this class applies is equal on both axes, so it
        // stands for both.
        currentScale = matrixValues[Matrix.MSCALE_X];
        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
    }

    private float getMinScale(){
        // Before measurement or without an image, the minScale field is returned unchanged.
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || imageWidth == 0 || imageHeight == 0) {
            return minScale;
        }
        float scaleX = getMeasuredWidth() / (float) imageWidth;
        float scaleY = getMeasuredHeight() / (float) imageHeight;
        float scale = Math.min(scaleX, scaleY);
        // The fit scale is the smaller of the view-to-image ratios. Without matchParent it is used
        // only when it shrinks the image; otherwise the minScale field (1 unless set) applies, so
        // a small image is not enlarged.
        return matchParent ? scale : (scale < 1.0f ? scale : minScale);
    }

    private static float fixTranslation(final float parentSize, final float imageSize, final float translation, float delta) {
        // Returns a delta, not a position. A positive offset means the image is smaller than the
        // parent, and the delta moves it to that centring offset; otherwise translation + delta is
        // clamped between parentSize - imageSize and 0. With parent 1000, image 1500, translation
        // -100 and delta 200, the sum 100 exceeds 0, so the delta becomes 100 and the image stops
        // at 0.
        final float offset = (parentSize - imageSize) / 2;
        if (offset > 0) {
            delta = offset - translation;
        } else if (translation + delta > 0) {
            delta = -translation;
        } else if (translation + delta < parentSize - imageSize) {
            delta = parentSize - imageSize - translation;
        }

        return delta;
    }

    private static float clampTranslation(final float parentSize, final float imageSize, final float translation, final float delta) {
        // The allowed range runs from 0 to parentSize - imageSize for a smaller image and from
        // parentSize - imageSize to 0 for a larger one. An out-of-range image may move toward the
        // range but not past its far end. One sitting exactly on a limit, or outside it with a
        // delta that is not inward, gets 0. With parent 1000, image 1500, translation -100 and
        // delta 300, the in-range case returns 100.
        final float minTranslation = parentSize > imageSize ? 0 : parentSize - imageSize;
        final float maxTranslation = parentSize > imageSize ? parentSize - imageSize : 0;

        if (translation < minTranslation && delta > 0) {
            if (translation + delta > maxTranslation) {
                return maxTranslation - translation;
            }
        } else if (translation > maxTranslation && delta < 0) {
            if (translation + delta < minTranslation) {
                return minTranslation - translation;
            }
        } else if (translation <= minTranslation || translation >= maxTranslation) {
            return 0;
        } else {
            if (translation + delta < minTranslation) {
                return minTranslation - translation;
            } else if (translation + delta > maxTranslation) {
                return maxTranslation - translation;
            }
        }

        return delta;
    }

    private static float adjustFocusTranslation(final float parent, final float imageSize, final float translation, float focus) {
        // If the image's near edge lies inside the view and the focus is before it, the focus
        // snaps to that edge. If the image's far edge ends inside the view and the focus is beyond
        // it, the focus snaps to the far edge.
        if (translation > 0 && focus < translation) {
            return translation;
        } else if (translation < (parent - imageSize) && focus > translation + imageSize) {
            return translation + imageSize;
        }

        return focus;
    }

    private static float clampScale(final float minScale, final float maxScale, final float currentScale, float factor) {
        if (currentScale * factor < minScale) {
            // Returns the factor that lands exactly on the limit instead of the requested one.
            return minScale / currentScale;
        } else if (currentScale * factor > maxScale) {
            return maxScale / currentScale;
        }

        return factor;
    }

    public void setMinScale(final float minScale) {
        // maxScale is recomputed because its 1.5 times rule derives from the minimum scale.
        this.minScale = minScale;
        updateMaxScale();
    }

    public void lock() {
        locked = true;
    }

    /**
     * Moves scale and translation linearly from the state captured at construction to the given
     * target.
     */
    private class ZoomAnimation extends Animation {
        private float startScale;
        private float startX;
        private float startY;

        private float endScale;
        private float endX;
        private float endY;

        ZoomAnimation(final float targetScale, final float targetX, final float targetY) {
            super();

            // Start values come from the matrix when the animation is constructed, so it must be
            // created after any matrix change that should come before it.
            updateMatrixValues();

            startScale = currentScale;
            startX = translateX;
            startY = translateY;

            endScale = targetScale;
            endX = targetX;
            endY = targetY;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            updateMatrixValues();
            // The last frame writes the target scale and translation straight into the matrix, so
            // the end state is exact.
            if (interpolatedTime >= 1) {
                imageMatrix.getValues(matrixValues);
                matrixValues[Matrix.MSCALE_X] = endScale;
                matrixValues[Matrix.MSCALE_Y] = endScale;
                matrixValues[Matrix.MTRANS_X] = endX;
                matrixValues[Matrix.MTRANS_Y] = endY;
                imageMatrix.setValues(matrixValues);
            } else {
                // Scaling is relative to the current matrix: with start 1, end 2 and time 0.5 the
                // target is 1.5, and a current scale of 1.2 gives a factor of 1.25. postScale
                // about the origin also scales the translation, so the offsets are read afterward
                // and the remaining shift to the interpolated position is posted.
                final float scale = (startScale + (interpolatedTime * (endScale - startScale))) / currentScale;
                imageMatrix.postScale(scale, scale);

                imageMatrix.getValues(matrixValues);
                final float offsetX = matrixValues[Matrix.MTRANS_X];
                final float offsetY = matrixValues[Matrix.MTRANS_Y];
                final float translateX = startX + (interpolatedTime * (endX - startX)) - offsetX;
                final float translateY = startY + (interpolatedTime * (endY - startY)) - offsetY;

                imageMatrix.postTranslate(translateX, translateY);
            }

            ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
        }
    }

    /**
     * Each frame moves the image to FlingScroller's position for the elapsed fraction. Translating
     * by the difference from the current translation lands the matrix exactly on that position,
     * whatever changed since the previous frame.
     */
    private class FlingAnimation extends Animation {
        FlingAnimation() {
            super();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
            flingScroller.computeFling(interpolatedTime);

            updateMatrixValues();
            final float translateX = flingScroller.getCurrX() - TouchImageView.this.translateX;
            final float translateY = flingScroller.getCurrY() - TouchImageView.this.translateY;
            imageMatrix.postTranslate(translateX, translateY);
            ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
        }
    }


}
