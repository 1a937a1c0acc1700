package com.ixrarel.android.uiframwork.rounddrawable.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The send progress laid over a chat picture: the part not yet sent is covered by a translucent
 * mask from the top, with the percentage in the middle. It listens to the message entity's
 * transfer changes; the changed value is in bytes and the max in kilobytes, as the other progress
 * views of the chat rows take them.
 */
public class RoundProView extends View implements PropertyChangeListener {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF maskRect = new RectF();

    private int max = 100;
    private int progress = 0;

    public RoundProView(Context context) {
        super(context);
        init();
    }

    public RoundProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return max;
    }

    /** A max of zero or less is ignored, so the percentage never divides by zero. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0 || progress >= max) {
            return;
        }
        float sentHeight = height * (float) progress / max;
        maskRect.set(0, 0, width, height - sentHeight);
        canvas.drawRect(maskRect, maskPaint);
        String text = (progress * 100 / max) + "%";
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, y, textPaint);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Called from the transfer's thread: the value is taken and the view redrawn on the UI thread.
        Object value = evt.getNewValue();
        if (value == null) {
            return;
        }
        progress = (int) Math.max(0, Math.min(Long.parseLong(value.toString()) / 1024, max));
        postInvalidate();
    }
}
