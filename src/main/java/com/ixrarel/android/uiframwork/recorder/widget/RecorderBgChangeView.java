/*
 * Draws a filled circle whose colour is blended from startColor and targColor according to where
 * colorPro sits inside a range, outlines it in grey, then lets ImageView draw its image on top.
 * Callers set the target colour and range, then feed values through setColorPro, which triggers a
 * redraw. The blend fraction is recomputed on every draw, and both colours start as white.
 */
package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.recorder.util.ColorBlender;

/**
 * 动态改变录音背景颜色的view：一个圆形，可以动态改变背景颜色
 * 
 */
public class RecorderBgChangeView extends ImageView
{
    /**
     * Shared by both circle passes in onDraw. Its style and colour are set again on every draw, so
     * the fill settings never leak into the outline.
     */
    private Paint paint;
    /**
     * Covers the whole measured view and gives the circle its centre and diameter; it is filled in
     * onMeasure.
     */
    private RectF rect = new RectF();

    protected int pressedRingWidth;
    int            animDuration;
    int            startColor;

    int            targColor;
    float          rangeMin;                   // 变色范围最小值
    float          rangeMax;                   // 变色范围最大值
    /**
     * Example: after setRange(0, 100) and setColorPro(25), onDraw passes the fraction 0.25 with
     * startColor and targColor to ColorBlender.
     */
    float          colorPro;                   // 当前变色进度值

    public RecorderBgChangeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    public RecorderBgChangeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public RecorderBgChangeView(Context context)
    {
        super(context);
        initView(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        paint.setStyle(Paint.Style.FILL);
        // The fraction says where colorPro sits between rangeMin and rangeMax. The blended result
        // is cast to Integer and unboxed for setColor.
        final Integer integer = (Integer) ColorBlender.blendColor((colorPro - rangeMin) / (rangeMax - rangeMin), startColor, targColor);
        paint.setColor(integer);
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
        // A second pass over the same circle uses the STROKE style to draw only its outline, in a
        // fixed grey.
        paint.setStyle(Paint.Style.STROKE);paint.setColor(Color.parseColor("#C3C4C7"));
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
        // ((some value between rangeMin and rangeMax) - rangeMin) / (rangeMax - rangeMin) 是颜色过渡的比率
        // super调用要放到自定义的绘制后面
        super.onDraw(canvas);
    }

    private void initView(Context context, AttributeSet attrs)
    {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The 10dp default is converted to pixels for the current screen density. An XML attribute
        // can override it below.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        startColor = Color.WHITE;
        targColor = Color.WHITE;
        rangeMin = 1;
        rangeMax = 1;
        colorPro = 1;
        if (attrs != null)
        {
            // This is read only when the view is inflated from XML. The TypedArray is recycled
            // right after the single lookup.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
            pressedRingWidth = (int) attributes.getDimension(R.styleable.CircleView_cb_pressedRingWidth, pressedRingWidth);
            attributes.recycle();
        }
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rect spans the full measured size, so the circle's diameter equals the view width
        // and the circle is centred in the view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // Does not accept padding.
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setTargColor(int targColor)
    {
        // Takes effect at the next draw only, because unlike setColorPro it does not invalidate.
        this.targColor = targColor;
    }

    public void setColorPro(float colorPro)
    {
        this.colorPro = colorPro;
        // Invalidating here makes each new progress value repaint with a freshly blended colour.
        invalidate();
    }

    public void setRange(float min, float max)
    {
        // No redraw is requested, so set the range before feeding values through setColorPro.
        rangeMin = min;
        rangeMax = max;
    }
}
