/*
 * Progress bar that paints its own background, filled part and optional centered text on top of
 * the standard drawing. setProgress only records the value and requests a redraw, and onDraw
 * scales it to the width using getMax. Colors are held as resource ids and resolved on each draw.
 * propertyChange turns a byte count from an event into kilobytes of progress.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 自定义进度条，可显示文字
 */
public class JUIBaseProgressBar extends ProgressBar implements PropertyChangeListener {
    /**
     * The value that is drawn; it is kept apart from ProgressBar's own progress and reset to 0 by
     * setMax.
     */
    int progressValue;//进度值
    int initialValue = 10;
    Paint mPaint;
    boolean showText = false;
    String text;
    Rect rect = new Rect();
    Paint fillPaint = new Paint();
    /**
     * These are color resource ids, not colors; onDraw resolves them on every frame, so a changed
     * id shows on the next draw.
     */
    int backgroundColorRes = R.color.progress_bg;
    int offsetColorRes = R.color.progress_offset;

    public JUIBaseProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public JUIBaseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public JUIBaseProgressBar(Context context) {
        super(context);
        initPaints();
    }

    /**
     * <p>
     * 设置背景色
     * </p>
     *
     * @param color 颜色资源id
     */
    public void setBackGroundColor(int color) {
        backgroundColorRes = color;
    }

    /**
     * <p>
     * 设置进度色
     * </p>
     *
     * @param color 颜色资源id
     */
    public void setOffsetColor(int color) {
        offsetColorRes = color;
    }

    @Override
    public synchronized void setProgress(int progress) {
        this.progressValue = progress;
        // A value above getMax is stored but does not trigger a redraw.
        if (progress <= getMax()) {
            postInvalidate();
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        progressValue = 0;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**      画进度背景      */
        Rect r = rect;
        r.setEmpty();
        getDrawingRect(r);
        fillPaint.setColor(getContext().getResources().getColor(backgroundColorRes));
        canvas.drawRect(r, fillPaint);

        /**      画已完成进度      */
        float scale = (float) getWidth() / getMax();
        // Example: width 300 and max 100 give a scale of 3, so progress 40 fills 0 to 120.
        r.right = (int) (scale * progressValue);
        mPaint.setColor(getContext().getResources().getColor(offsetColorRes));
        canvas.drawRect(r, mPaint);

        /**      画文字          */
        if (showText && text != null) {
            // Reuses rect for the text bounds. Subtracting the bounds' center from the view center
            // places the middle of the text at the middle of the view.
            mPaint.getTextBounds(text, 0, text.length(), r);
            int x = (getWidth() / 2) - r.centerX();
            int y = (getHeight() / 2) - r.centerY();
            mPaint.setColor(Color.WHITE);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    private void initPaints() {
        progressValue = 0;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        setIndeterminate(false);
    }

    /**
     * <p>
     * 进度条上显示文字
     * </p>
     *
     * @param text String，显示文字
     */
    public void setText(String text) {
        // Passing null hides the text, because onDraw also checks for null.
        this.text = text;
        this.showText = true;
    }

    public void setColors(int backgroundColorRes, int offsetColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        this.offsetColorRes = offsetColorRes;
    }

    @Override
    public void propertyChange(PropertyChangeEvent arg0) {
        // Parses the event's new value as a long and divides it by 1024, so 5120 becomes 5. A
        // non-numeric value throws NumberFormatException.
        long totalSize = Long.parseLong(arg0.getNewValue().toString());
        setProgress((int) (totalSize / 1024));
    }
}
