/*
 * A finger-drawing view that commits each stroke from touch events into an offscreen ARGB bitmap,
 * over an optional background image that is fitted and centered in it. Each finished stroke is
 * stored with its color and clipped flag, so undo can rebuild the bitmap without the last one.
 * Listeners added through addPropertyChangeListener hear the stroke count after each stroke.
 * getCroppedBitmap returns only the area over the background when no touch went outside it.
 * setControlColorCanvas must be called before the first touch.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.ixrarel.mobile.android.util.DisplayUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.EventListener;

public class DrawingView extends View implements EventListener {
    public static class Defaults {
        public final static int darkOrchid = Color.rgb(153, 50, 205);
    }

    public interface ControlColorListener {
        void onTouchDown();
    }

    /**
     * Called on every ACTION_DOWN before the stroke starts; onTouchEvent calls it without a null
     * check.
     */
    private ControlColorListener touchListener = null;

    /**
     * Becomes true once any touch since the last setBackground or undo fell outside the background
     * or there was no background. It is copied into each PathRecord and stops getCroppedBitmap
     * from cropping.
     */
    private boolean clipped = false;
    /**
     * The chosen stroke color; undo switches paint to each stroke's color while replaying and
     * restores it from here.
     */
    private int color = Color.RED;

    /**
     * One finished stroke with the color and clipped flag it was committed with, which is all undo
     * needs to replay it.
     */
    private static class PathRecord {
        private Path path;
        private int color;
        private boolean clipped;

        public PathRecord(Path path, int color, boolean clipped) {
            this.path = path;
            this.color = color;
            this.clipped = clipped;
        }
    }

    // stores a record of all drawn paths
    ArrayList<PathRecord> paths = new ArrayList<PathRecord>(40);

    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Taken from the constructor's canvas size, not from layout; fitBackground centers and scales
     * against these.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Top-left corner of the background inside the offscreen bitmap, set by fitBackground and
     * reused by undo, onTouchEvent and getCroppedBitmap.
     */
    private int offsetY = 0;
    private int offsetX = 0;

    private Bitmap backgroundBitmap;

    /**
     * The offscreen canvas draws into bitmap and holds the background and finished strokes; path
     * holds only the stroke in progress.
     */
    private Canvas canvas;
    private Path path;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint paint = new Paint();

    private float lastX;
    private float lastY;

    public DrawingView(Context context, int canvasHeight, int canvasWidth) {
        super(context);
        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        path = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes are 5px, anti-aliased, with round joins and caps.
        paint.setStrokeWidth(5);
        this.viewHeight = canvasHeight;
        this.viewWidth = canvasWidth;
    }

    private void drawBackground() {
        fitBackground();
        // Uses the offsets fitBackground has just computed, so it must come after that call.
        canvas.drawBitmap(this.backgroundBitmap, offsetX, offsetY, paint);
    }

    public void setControlColorCanvas(ControlColorListener touchListener) {
        this.touchListener = touchListener;
    }

    // fits background to W/L, keeping ratio
    private void fitBackground() {
        float bgWidth = backgroundBitmap.getWidth() * 1f;
        float bgHeight = backgroundBitmap.getHeight() * 1f;

        // The image is first centered unscaled and lifted by 30dp; if both offsets stay at zero or
        // above, it fits and is kept as is.
        offsetX = (int) ((viewWidth - bgWidth) / 2);
        offsetY = (int) ((viewHeight - bgHeight) / 2) - DisplayUtil.dpToPx(this.getContext(), 30.0F);

        if (offsetX >= 0 && offsetY >= 0) {
            return;
        }

        // Otherwise it is scaled by the smaller of the height and width ratios and centered on the
        // other axis, without the 30dp lift. For a 1080x1920 area and a 2160x1920 image, offsetX
        // is -540, the ratios are 1 and 0.5, solveX is false and scale is 0.5, giving offsets 0
        // and 480. Either way both offsets end at zero or above.
        Matrix matrix = new Matrix();
        boolean solveX = viewHeight / bgHeight < viewWidth / bgWidth;
        float scale = solveX ? viewHeight / bgHeight : viewWidth / bgWidth;

        if (solveX) {
            offsetX = (int) ((viewWidth - scale * bgWidth) / 2);
            offsetY = 0;
        } else {
            offsetX = 0;
            offsetY = (int) ((viewHeight - scale * bgHeight) / 2);
        }

        matrix.setScale(scale, scale);

        // Replaces backgroundBitmap with the scaled copy, so later getWidth and getHeight calls
        // see the scaled size.
        this.backgroundBitmap = Bitmap.createBitmap(
                backgroundBitmap,
                0, 0,
                (int) bgWidth, (int) bgHeight,
                matrix, true);
    }

    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Layers are white, then the committed offscreen bitmap (skipped once recycled), then the
        // live stroke on top.
        clearCanvas(canvas);

        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Path events
    private static final float TOUCH_TOLERANCE = 4;

    private void startPath(float x, float y) {
        // Reset drops any geometry left in the in-progress path.
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void continuePath(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4px on both axes are ignored. Otherwise the curve uses the last point as
        // control and the midpoint as end: from (10,10) to (20,10) it adds quadTo(10,10,15,10).
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    // stores everything inside a temporary bitmap
    private void finishPath() {
        // Extends the stroke to the last accepted point, where the midpoint curves stop short.
        path.lineTo(lastX, lastY);

        // commit the path to our offscreen
        canvas.drawPath(path, paint);
        // kill this so we don't double draw
        paths.add(new PathRecord(path, paint.getColor(), clipped));
        // A new Path rather than a reset, because the record keeps the old object for undo to
        // replay.
        path = new Path();

        // notify potential collection listeners
        int pathCount = paths.size();

        // The old value 0 and the new count always differ here, so PropertyChangeSupport fires;
        // the index is the new stroke's position.
        changeSupport.fireIndexedPropertyChange("length", 0, pathCount - 1, pathCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Checked on every event, moves included, so one point outside the background marks the
        // whole session as clipped. With no background the bounds are not read.
        if (hasNoBackground() ||
                x < offsetX || y < offsetY ||
                x > offsetX + backgroundBitmap.getWidth() ||
                y > offsetY + backgroundBitmap.getHeight()) {
            clipped = true;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown();
                startPath(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                continuePath(x, y);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                finishPath();
                invalidate();
                break;
        }

        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    public Bitmap getCroppedBitmap() {

        // Without cropping, this is the live offscreen bitmap itself.
        Bitmap resultBitmap = bitmap;

        // Crops to the background rectangle only when the background is inset and nothing since
        // the last setBackground or undo was clipped. With both offsets at zero, the whole bitmap
        // is returned.
        if((offsetY > 0 || offsetX > 0) && !clipped && !hasNoBackground()) {
            resultBitmap = Bitmap.createBitmap(
                    bitmap,
                    offsetX,
                    offsetY,
                    backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight());
        }

        return resultBitmap;
    }

    public void clear() {
        // Wipes the offscreen bitmap and drops the background and stroke records; clipped is left
        // unchanged.
        clearCanvas(canvas);
        invalidate();
        if (backgroundBitmap != null)
            backgroundBitmap.recycle();
        backgroundBitmap = null;
        paths.clear();
    }

    public void setColor(int newColor) {
        this.paint.setColor(newColor);
        this.color = newColor;
    }

    public void setBackground(Bitmap newBitmap) {
        // Resets clipped and wipes all earlier strokes before the new image is fitted and drawn.
        clipped = false;
        clear();
        this.backgroundBitmap = newBitmap;
        drawBackground();
    }

    /**
     * Rebuilds the offscreen bitmap as white, then the background at its saved offsets, then every
     * stroke but the last in its own color, recomputing clipped from the remaining records. It
     * needs at least one record, since it removes index pathLen - 1; getPathListSize tells callers
     * the count.
     */
    public void undo() {
        clipped = false;
        clearCanvas(canvas);
        if(backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, offsetX, offsetY, paint);
        }
        int pathLen = paths.size();
        for (int i = 0; i < pathLen - 1; i++) {
            PathRecord p = paths.get(i);
            this.paint.setColor(p.color);
            canvas.drawPath(p.path, this.paint);
            if (p.clipped) this.clipped = true;
        }
        this.paint.setColor(this.color);
        // remove the last path from the list
        paths.remove(pathLen - 1);
        invalidate();
    }

    public boolean hasNoBackground() {
        return backgroundBitmap == null;
    }

    public int getPathListSize() {
        return paths.size();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
}
