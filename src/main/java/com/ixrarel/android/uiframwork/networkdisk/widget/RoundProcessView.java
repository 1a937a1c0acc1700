/*
 * Draws a horizontal progress bar as a rounded track with a rounded fill over it. Its colors come
 * from the RoundProcessView attributes when it is inflated with attributes. Progress arrives
 * through setProgress, which redraws with invalidate, or through propertyChange, which redraws
 * with postInvalidate and so can be called off the UI thread.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrarel.android.uiframwork.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class RoundProcessView extends View implements PropertyChangeListener {
    private Paint bgPaint;
    private Paint progressPaint;

    private RectF bgRect = new RectF();
    private RectF progressRect = new RectF();

    private long maxValue = 100l;
    private long progressValue = 0l;
    int width;
    int height;
    int radius;

    public RoundProcessView(Context context) {
        super(context);
        init(context,null);
    }

    public RoundProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Using half the height as the corner radius makes both ends fully round.
        radius = height/2;
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        bgRect.set(
                0,
                0,
                getMeasuredWidth(),
                getMeasuredHeight()
        );
        progressRect.set(0,0,getMeasuredWidth(),getMeasuredHeight());
    }

    private void init(Context context,AttributeSet attrs) {

        int progressColor = Color.parseColor("#2299EE");
        int bgColor = Color.parseColor("#E2E3E3");
        if(attrs!=null){
            TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.RoundProcessView);
            progressColor = typedArray.getColor(R.styleable.RoundProcessView_procolor, progressColor);
            bgColor = typedArray.getColor(R.styleable.RoundProcessView_bgcolor,bgColor);
            typedArray.recycle();
        }

        bgRect = new RectF();
        progressRect = new RectF();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }


    private void drawProgress(Canvas canvas){
        canvas.drawRoundRect(bgRect,radius,radius,bgPaint);
        // The fill width scales with progress: a width of 200, a max of 100 and a progress of 30
        // give a fill that ends at 60 px.
        RectF progressRect = new RectF(bgRect.left,bgRect.top,width*progressValue/getMax(),bgRect.bottom);
        canvas.drawRoundRect(progressRect,radius,radius,progressPaint);
    }

    /**
     * Maps progress to a level: 0 when there is no progress, otherwise 1 + progress*4/max with
     * integer division. For example, 30 of 100 gives 2 and 100 of 100 gives 5.
     */
    public long getScale(){
        long scale = 0l;
        if(progressValue!=0){
            scale = 1l;
            long base = (progressValue*4l)/getMax();
            scale +=base;
        }
        return scale;
    }

    public void setProgress(long value){
        progressValue = value;
        invalidate();
    }

    public long getMax() {
        return maxValue;
    }

    public void setMax(long value){
        // Values of zero or below are ignored, so getMax never returns 0 and the divisions in
        // drawProgress and getScale always have a nonzero divisor.
        if(value>0)maxValue = value;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reads the new value's text as a whole number, divides it by 1024 with integer division
        // and schedules a redraw. Text that is not a whole number makes Long.parseLong throw
        // NumberFormatException.
        progressValue = (int)(Long.parseLong(evt.getNewValue().toString())/1024);
        postInvalidate();
    }
}
