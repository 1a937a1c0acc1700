/*
 * Shows the pull-to-refresh header as centred text with a SpinnerDrawable drawn as its left
 * compound drawable. Each RefreshHeader callback swaps the text resource for its phase.
 * onPositionChange feeds the pull percentage to the drawable as clock-hand progress, and
 * onRefreshing and onReset start and stop its animation. onAttachedToWindow dereferences
 * refreshLayout, so setRefreshLayout has to be called before the view is attached.
 */
package com.ixrarel.android.uiframwork.pull2refresh.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshHeader;
import com.ixrarel.android.uiframwork.pull2refresh.RefreshLayout;
import com.ixrarel.android.uiframwork.pull2refresh.tracker.PullPositionTracker;

public class RefreshTextView extends TextView implements RefreshHeader {

    /**
     * the refresh layout
     */
    private RefreshLayout    refreshLayout;

    /**
     * Created in initView, so it is still null while the superclass constructor runs.
     */
    private SpinnerDrawable indicator;

    public RefreshTextView(Context context) {
        this(context, null);
    }

    public RefreshTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView(Context context) {
        indicator = new SpinnerDrawable(context, this);
        setCompoundDrawablesWithIntrinsicBounds(indicator, null, null, null);
        setGravity(Gravity.CENTER);
        // Converts 16dp to pixels for the top and bottom padding, with no horizontal padding; at
        // density 3.0 this gives 48px.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        setPadding(0, padding, 0, padding);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Resumes the spinner if the view is attached again while a refresh is still running,
        // because onDetachedFromWindow stops it.
        if (refreshLayout.isRefreshing()) {
            // if refresh is working, start the animation;
            if (!indicator.isRunning()) {
                indicator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator.isRunning()) {
            indicator.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView can report text changes from inside its own constructor, before initView has
        // assigned indicator, so the null check skips layout in that case.
        if (indicator != null) {
            final float textWidth = getPaint().measureText(text, 0, text.length());
            // Places the spinner just left of the centred text. For example, a measured width of
            // 1080, a text width of 200 and an indicator of 72 give left = 440 - 72 = 368. A
            // negative value is clamped to the view's left edge.
            float left = (getMeasuredWidth() - textWidth) / 2 - indicator.getIntrinsicWidth();
            if (left < 0) {
                left = 0;
            }
            indicator.setBounds((int) left, 0, (int) (left + indicator.getIntrinsicWidth()), indicator.getIntrinsicHeight());
        }
    }

    public void activateColor() {
        indicator.showActiveColors();
    }

    @Override
    public void onReset(RefreshLayout refreshLayout) {
        // Only stops and rewinds the spinner; the text stays whatever the last callback set.
        indicator.stop();
    }

    @Override
    public void onPull(RefreshLayout refreshLayout) {
        setText(R.string.refresh_down);
    }

    @Override
    public void onRefreshing(RefreshLayout refreshLayout) {
        setText(R.string.refreshing);
        // If pulling has left hand progress, start() first runs a short cycle that completes the
        // hand's turn before it spins normally.
        indicator.start();
    }

    @Override
    public void onDone(RefreshLayout refreshLayout) {
        setText(R.string.refresh_done);
    }

    @Override
    public void onPositionChange(RefreshLayout refreshLayout, boolean isComplete, byte mStatus,
                                 PullPositionTracker tracker) {
        byte refreshStatus = mStatus;
        // Status 3 leaves the text unchanged. Under status 4 the text changes only when the pull
        // is past the header while still touching.
        if (refreshStatus != 3) {
            // 拉动距离超过头部，改变文本状态
            if (tracker.isOverHeader() && tracker.isTouching()) {
                setText(R.string.refresh_lose);
            }
            else if (refreshStatus != 4) {
                setText(R.string.refresh_down);
            }
        }
        // A percent of 3.5 gives progress 1.0, one full 360-degree turn of the minute hand; 1.75
        // gives half a turn.
        float spinnerProgress = tracker.getPercent() / 3.5f;

        indicator.setProgress(spinnerProgress);
    }

}
