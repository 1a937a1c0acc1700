/*
 * A TextView that shows a clock drawable to the left of its text and serves as the pull-to-refresh
 * header for a PtrFrameLayout. The frame's callbacks drive it: while the user pulls, the header
 * updates the prompt text and passes the clock a progress value. When a refresh begins it shows
 * the refreshing text and starts the clock, and a reset stops the clock. Attaching to a window
 * restarts the clock if the frame is still refreshing, and detaching stops it. setPtrFrame must be
 * called before the view is attached, because onAttachedToWindow reads the frame.
 */
package com.ixrarel.android.uiframwork.pull2refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.UiStrings;
import com.ixrarel.android.uiframwork.pull2refresh.PtrFrameLayout;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshHeader;
import com.ixrarel.android.uiframwork.pull2refresh.indicator.PtrIndicator;

/**
 * 钟表样式头布局
 */
public class ClockHeader extends TextView implements RefreshHeader {

    private PtrFrameLayout ptrFrame;
    private ClockDrawable clockDrawable;

    public ClockHeader(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ClockHeader(Context context, AttributeSet attr) {
        super(context, attr);
        clockDrawable = new ClockDrawable(context, this);
        setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);
        setGravity(Gravity.CENTER);

        float density = context.getResources().getDisplayMetrics().density;
        // Vertical padding is 16dp converted to pixels, for example 32 px at a density of 2.0.
        int padding = (int) (density * 16.0F);
        setPadding(0, padding, 0, padding);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final void setPtrFrame(PtrFrameLayout ptrFrame) {
        this.ptrFrame = ptrFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation for a header that is reattached while a refresh is still running.
        if (ptrFrame.isRefreshing()) {
            if (!clockDrawable.isRunning()) {
                clockDrawable.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clockDrawable.isRunning()) {
            clockDrawable.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView can call onTextChanged from its own constructor, before clockDrawable is
        // assigned, so a null drawable is skipped.
        if (clockDrawable != null) {
            float txtWidth = getPaint().measureText(text, 0, text.length());
            // Places the clock just left of the centred text. With a measured width of 1080, a
            // text width of 300 and a clock width of 60, the left edge is 390 - 60 = 330 and the
            // bounds run from 330 to 390. Before the first measure the width is 0, so the result
            // is negative and is clamped to 0.
            float paddingLeft = (getMeasuredWidth() - txtWidth) / 2 - clockDrawable.getIntrinsicWidth();
            paddingLeft = paddingLeft >= 0 ? paddingLeft : 0;
            clockDrawable.setBounds((int) paddingLeft, 0, (int) (paddingLeft + clockDrawable.getIntrinsicWidth()), clockDrawable.getIntrinsicHeight());
        }
    }

    public final void resetClock() {
        clockDrawable.reset();
    }

    @Override
    public final void onReset(PtrFrameLayout frame) {
        clockDrawable.stop();
    }

    @Override
    public final void onRefreshPrepare(PtrFrameLayout frame) {
        setText(UiStrings.Messages.pullDownToRefresh);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        setText(UiStrings.Messages.refreshing);
        clockDrawable.start();
    }

    @Override
    public final void onRefreshComplete(PtrFrameLayout frame) {
        setText(UiStrings.Messages.refreshComplete);
    }

    @Override
    public final void onPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // At status 3 the text is left unchanged, and at status 4 only the release prompt can be
        // set. The touch state comes from the indicator, not from the isUnderTouch argument.
        if (status != 3) {
            if (indicator.isUnderTouch() && indicator.isOverRefreshOffset()) {
                setText(UiStrings.Messages.releaseToRefresh);
            } else if (status != 4) {
                setText(UiStrings.Messages.pullDownToRefresh);
            }
        }
        // The pull percent is divided by 3.5 for the clock, so a percent of 1.75 gives a progress
        // of 0.5.
        float fraction = indicator.getCurrentPercent() / 3.5f;
        clockDrawable.setProgress(fraction);
    }
}
