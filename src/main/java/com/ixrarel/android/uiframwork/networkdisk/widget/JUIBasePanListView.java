/*
 * Adds a pull-down refresh header and a load-more footer to a list, all driven through the shared
 * state field. Touch moves on a list scrolled to the top take the header from idle (3) through
 * pulling (1) to release-ready (0), with the header's top padding following a third of the finger
 * travel. Releasing at 0 enters refreshing (2) and calls the refresh listener. The caller ends a
 * refresh with finishRefresh, or with showRefreshResult, which shows the outcome and a second
 * later calls finishRefresh through a delayed runnable and the handler. Reaching the bottom adds
 * the footer, sets state 4 and calls the load listener until finishLoadMore.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseListView;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.util.TimeFormatter;

import java.util.Calendar;

/**
 * List view with pull-to-refresh and load-more. Each list's state field drives its header; its
 * values are listed where the field is declared.
 */
public class JUIBasePanListView extends JUIBaseListView implements AbsListView.OnScrollListener {

    private LinearLayout headerView;

    private LinearLayout footerView;

    private TextView loadMoreTextView;

    private ProgressBar footerProgressBar;

    private RefrechClock arrowImageView;

    private ProgressBar headProgressBar;

    private TextView tipsTextView;

    private TextView lastUpdatedTextView;

    /**
     * Measured once in initHeader; a top padding of minus this value hides the header above the
     * list.
     */
    private int headerHeight;

    /**
     * Y where the current pull started, moved to the topmost point the finger has reached in this
     * pull.
     */
    private int touchStartY;

    /**
     * First visible adapter position from onScroll; pulls are only tracked when it is 0, the
     * header row.
     */
    private int firstVisibleItem;

    private RotateAnimation flipUpAnimation;

    private RotateAnimation flipDownAnimation;

    /**
     * Set when the pull crosses the release threshold; cleared by the pulling header state and on
     * release.
     */
    private boolean readyToRefresh;

    private boolean lastTimeVisible = false;

    /**
     * True while a pull that began at the top of the list is being followed.
     */
    private boolean touchTracking;

    /**
     * Set when a pull starts from idle and cleared on release.
     */
    private boolean needsHeaderReset;

    private OnRefreshListener refreshListener;

    private OnLoadListener loadListener;

    private OnScrollStateListener scrollStateListener;

    private boolean canRefresh = true;

    private boolean canLoadMore = true;

    /**
     * Runs finishRefresh(true) for each message; dismissRunnable sends one a second after a
     * refresh result is shown.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JUIBasePanListView.this.finishRefresh(true);
        }
    };

    private Runnable dismissRunnable;

    /**
     * Chooses between the success and failure texts in the result state; set by setRefreshText.
     */
    private boolean refreshOk = true;

    /**
     * Y of the previous touch event, used to feed per-event deltas to the clock.
     */
    int lastMoveY;

    public JUIBasePanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initHeader(context);
    }

    public JUIBasePanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHeader(context);
    }

    public JUIBasePanListView(Context context) {
        super(context);
        this.initHeader(context);
    }

    private void initHeader(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.headerView = ((LinearLayout) inflater.inflate(R.layout.listview_header_pan, null));
        this.footerView = ((LinearLayout) inflater.inflate(R.layout.listfooter_more, null));
        this.arrowImageView = ((RefrechClock) this.headerView.findViewById(R.id.head_arrowImageView_pan));
        this.headProgressBar = ((ProgressBar) this.headerView.findViewById(R.id.head_progressBar_pan));
        this.tipsTextView = ((TextView) this.headerView.findViewById(R.id.head_tipsTextView_pan));
        this.lastUpdatedTextView = ((TextView) this.headerView.findViewById(R.id.head_lastUpdatedTextView_pan));
        this.footerProgressBar = ((ProgressBar) this.footerView.findViewById(R.id.pull_to_refresh_progress));
        this.loadMoreTextView = ((TextView) this.footerView.findViewById(R.id.load_more));
        this.measureView(this.headerView);
        this.headerHeight = this.headerView.getMeasuredHeight();
        // Negative top padding of the full height keeps the header above the visible area until a
        // pull.
        this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
        this.headerView.invalidate();
        // Added as a non-selectable header, so it takes adapter position 0 and is counted by
        // getCount.
        this.addHeaderView(this.headerView, null, false);
        this.setFooterDividersEnabled(true);
        this.setOnScrollListener(this);
        this.flipUpAnimation = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        this.flipUpAnimation.setInterpolator(new LinearInterpolator());
        this.flipUpAnimation.setDuration(250L);
        this.flipUpAnimation.setFillAfter(true);
        this.flipDownAnimation = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        this.flipDownAnimation.setInterpolator(new LinearInterpolator());
        this.flipDownAnimation.setDuration(250L);
        this.flipDownAnimation.setFillAfter(true);
        // Starts this list idle.
        state = 3;
        this.touchTracking = false;
        this.needsHeaderReset = false;
        // -1 means no scroll position has been reported yet, so a touch down does not start
        // tracking.
        this.firstVisibleItem = -1;
    }

    /**
     * Measures a view before it is attached so its natural height is known: width from its params
     * against an unbounded size, height exact when the params give a positive one and unbounded
     * otherwise.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int height = layoutParams.height;
        if (height > 0) {
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (this.scrollStateListener != null) {
                    this.scrollStateListener.onScrolled(this.getFirstVisiblePosition(),
                            this.getLastVisiblePosition());
                }

                // getCount includes the header, so more than one means at least one data row.
                // Example: header plus 20 rows gives 21, and load-more fires once position 20 is
                // visible while neither refreshing (2) nor already loading (4).
                if (this.getCount() > 1
                        && this.getLastVisiblePosition() >= this.getCount() - 1
                        && state != 2
                        && state != 4) {
                    this.notifyLoadMore();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            default:
                break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch with the header row first visible starts a pull; an already tracked
                // pull keeps its start point.
                if (this.firstVisibleItem == 0 && !this.touchTracking) {
                    this.touchStartY = ((int) event.getY());
                    this.touchTracking = true;
                }
                // Reset so the first move's delta is measured from this touch, not from an earlier
                // gesture.
                this.lastMoveY = (int) event.getY();
                this.onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A short pull (1) goes back to idle, and only a pull released at the threshold
                // (0) starts a refresh; the second check cannot see a state set by the first.
                if (state == 1) {
                    state = 3;
                    this.setHeaderState(state, false);
                }

                if (state == 0) {
                    state = 2;
                    this.setHeaderState(state, false);
                    this.notifyRefresh();
                }
                this.touchTracking = false;
                this.needsHeaderReset = false;
                this.readyToRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's signed move since the last event turns the clock in the header.
                int YY = (int) event.getY();
                updateArrow(YY - lastMoveY);
                lastMoveY = YY;

                if (!this.touchTracking && this.firstVisibleItem == 0) {
                    this.touchTracking = true;
                    this.touchStartY = ((int) event.getY());
                }
                // Moving above the start point re-anchors it there, so reversing direction starts
                // the pull again from zero.
                if ((int) event.getY() - this.touchStartY < 0) {
                    this.touchStartY = ((int) event.getY());
                }
                // While refreshing or loading more, moves only feed the clock and the anchor; the
                // header state is left alone.
                if ((state == 2) || (state == 4)) {
                    break;
                }

                if (!this.touchTracking) {
                    break;
                }

                if (state == 0) {
                    // Distances are damped by 3 before comparing with headerHeight + 10. Example:
                    // with a 60px header the threshold is 70, reached after 210px of finger
                    // travel; dropping back below it returns to pulling.
                    if (((int) event.getY() - this.touchStartY > 0)
                            && (((int) event.getY() - this.touchStartY) / 3 < this.headerHeight
                            + 10)) {
                        state = 1;
                        this.setHeaderState(state, true);
                    }
                    else if ((int) event.getY() - this.touchStartY <= 0) {
                        state = 3;
                        this.setHeaderState(state, true);
                    }
                }

                if (state == 1) {
                    if (((int) event.getY() - this.touchStartY) / 3 >= this.headerHeight + 10) {
                        state = 0;
                        this.readyToRefresh = true;
                        this.setHeaderState(state, true);
                    }
                    else if ((int) event.getY() - this.touchStartY <= 0) {
                        state = 3;
                        this.setHeaderState(state, true);
                    }
                }

                // A downward move from idle starts pulling; this runs after the 0 and 1 checks, so
                // the threshold test for this pull waits for the next move.
                if (state == 3
                        && (int) event.getY() - this.touchStartY > 0) {
                    state = 1;
                    this.setHeaderState(state, true);
                    this.needsHeaderReset = true;
                }

                // Header top padding is a third of the pull minus the header height; with a 60px
                // header, a 90px pull gives -30, showing half of it.
                if (state == 0 && this.canRefresh) {
                    this.headerView.setPadding(0,
                            ((int) event.getY() - this.touchStartY) / 3 - this.headerHeight, 0, 0);
                    this.headerView.invalidate();
                }
                else if (state == 1 && this.canRefresh) {
                    this.headerView.setPadding(0,
                            ((int) event.getY() - this.touchStartY) / 3 + (-1 * this.headerHeight), 0, 0);
                    this.headerView.invalidate();
                }
                break;

        }
        // Always passes the event on so the list still scrolls normally.
        return super.onTouchEvent(event);
    }

    private void onTouchDown() {
        this.handleTouchDown();
    }

    /** Called when a touch goes down on the list; lists with extra row actions close them here. */
    protected void handleTouchDown() {
    }

    /**
     * Shows the header for the given state but does not change the state field, which callers set
     * first. State 4 has no case and leaves the header as it is.
     */
    public void setHeaderState(int headerState, boolean animate) {
        // With refreshing turned off, the header is hidden and tracking stopped for any requested
        // state.
        if (!this.canRefresh) {
            this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
            this.headProgressBar.setVisibility(View.GONE);
            this.touchTracking = false;
            return;
        }

        this.headerView.setVisibility(View.VISIBLE);

        switch (headerState) {
            case 0:
                this.arrowImageView.setVisibility(View.VISIBLE);
                this.headProgressBar.setVisibility(View.GONE);
                this.tipsTextView.setVisibility(View.VISIBLE);
                this.tipsTextView.setText(R.string.refresh_lose_pan);
                break;
            case 1:

                this.headProgressBar.setVisibility(View.GONE);
                this.tipsTextView.setVisibility(View.VISIBLE);
                this.arrowImageView.setIdle();
                if (this.readyToRefresh) {
                    this.readyToRefresh = false;
                }
                this.tipsTextView.setText(R.string.refresh_down_pan);
                break;
            case 2:
                // Zero padding pins the whole header in view while the refresh runs.
                this.headerView.setPadding(0, 0, 0, 0);
                this.headProgressBar.setVisibility(View.GONE);
                this.arrowImageView.startTicking();
                this.tipsTextView.setText(R.string.refreshing_pan);
                break;
            case 5:
                this.headProgressBar.setVisibility(View.GONE);
                this.arrowImageView.setVisibility(View.VISIBLE);

                if (this.refreshOk) {
                    this.arrowImageView.setFinishListener(null);
                }
                else {
                    this.arrowImageView.setDoneState();
                }

                this.tipsTextView.setText(refreshOk ? R.string.refreshok_pan : R.string.refreshfile_pan);

                // The result stays up for a second; the runnable then asks the handler to call
                // finishRefresh(true), which hides the header.
                if (this.dismissRunnable == null) {
                    this.createDismissRunnable();
                }
                this.postDelayed(this.dismissRunnable, 1000L);
                break;
            case 3:
                // When animated, the clock calls back to hide the header again once it finishes.
                if (animate) {
                    this.arrowImageView.setFinishListener(new RefrechClock.OnFinishListener() {

                        public void onFinished() {
                            JUIBasePanListView.this.headerView.setPadding(0,
                                    -1 * JUIBasePanListView.this.headerHeight, 0, 0);
                            JUIBasePanListView.this.headerView.setVisibility(View.GONE);
                            JUIBasePanListView.this.headerView.setVisibility(View.VISIBLE);
                            JUIBasePanListView.this.headProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
                else {
                    this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
                    this.headerView.setVisibility(View.GONE);
                    this.headerView.setVisibility(View.VISIBLE);
                    this.headProgressBar.setVisibility(View.GONE);
                }
                // Hidden right away in both branches, so the header ends up gone at once; the
                // clock callback only repeats this later.
                this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
                this.headerView.setVisibility(View.GONE);
                this.headProgressBar.setVisibility(View.GONE);
                tipsTextView.setText(R.string.refresh_down_pan);
                touchTracking = false;

                // Cancels a pending result dismissal so it cannot run finishRefresh again after
                // this reset.
                if (dismissRunnable != null) {
                    removeCallbacks(dismissRunnable);
                    dismissRunnable = null;
                }
        }

    }

    /**
     * Passes the signed per-event distance, negative for upward moves, to the clock; nothing
     * happens if the clock view was not found.
     */
    private void updateArrow(int distance) {
        if (arrowImageView != null) {
            arrowImageView.advance(distance);
        }
    }

    private void createDismissRunnable() {
        dismissRunnable = new Runnable() {
            public void run() {
                JUIBasePanListView.this.handler.obtainMessage().sendToTarget();
            }
        };
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    public void setOnscrollstate(OnScrollStateListener onScrollStateListener) {
        this.scrollStateListener = onScrollStateListener;
    }

    /**
     * Does nothing when refresh is turned off or no listener is set; callers have already put
     * state at 2, which blocks pulls and load-more until the state changes.
     */
    private void notifyRefresh() {
        if ((this.refreshListener != null) && (this.canRefresh)) {
            this.refreshListener.onRefresh();
        }
    }

    /**
     * Sets state to idle before showing it. When lastTimeVisible is on, it writes the current time
     * as the last update; otherwise it hides the time line and sets the tip text to 15sp.
     */
    public void finishRefresh(boolean animate) {
        state = 3;
        StringBuilder builder = new StringBuilder();

        if (this.lastTimeVisible) {
            this.lastUpdatedTextView.setVisibility(View.VISIBLE);
            Calendar cal = Calendar.getInstance();
            StringBuilder date = builder.append(TimeFormatter.formatTime(context, cal.getTimeInMillis()));
            this.lastUpdatedTextView.setText(this.getResources().getString(
                    R.string.refresh_last_time)
                    + " " + date);
        }
        else {
            this.tipsTextView.setTextSize(15.0F);
            this.lastUpdatedTextView.setVisibility(View.GONE);
        }

        this.setHeaderState(state, animate);
    }

    /**
     * Call setRefreshText first to pick the success or failure text; the header then closes on its
     * own after a second.
     */
    public void showRefreshResult() {
        state = 5;
        this.setHeaderState(state, false);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.loadListener = onLoadListener;
    }

    /**
     * Setting state 4 blocks both another load-more and any pull until finishLoadMore; with no
     * listener, or with loading off, nothing happens.
     */
    private void notifyLoadMore() {
        if ((this.loadListener != null) && (this.canLoadMore)) {
            state = 4;
            // Added on each load and removed in finishLoadMore, so the footer is present only
            // while loading.
            this.addFooterView(this.footerView, null, false);
            this.footerProgressBar.setVisibility(View.VISIBLE);
            this.loadMoreTextView.setText(R.string.loading);
            this.loadListener.onLoad();
        }
    }

    /**
     * Returns state to idle and takes the footer out of the list.
     */
    public void finishLoadMore() {
        state = 3;
        this.footerProgressBar.setVisibility(View.GONE);
        this.loadMoreTextView.setText(R.string.load_check);
        this.removeFooterView(this.footerView);
    }

    public void setLastTimeVisible(boolean visible) {
        this.lastTimeVisible = visible;
    }

    public void setTipsTextSize(int size) {
        this.tipsTextView.setTextSize(size);
    }

    /**
     * Read on the next header update, touch release or refresh notification; turning it off hides
     * the header at the next setHeaderState.
     */
    public void setCanRefreshable(boolean refreshable) {
        this.canRefresh = refreshable;
    }

    public void setCanLoadable(boolean able) {
        this.canLoadMore = able;
    }

    /**
     * The header is shown as refreshing and state is set to refreshing.
     */
    public void startRefresh() {
        // Skips the pull states. If refreshing is off, the header stays hidden and no listener is
        // called, yet state stays 2 until finishRefresh or showRefreshResult.
        state = 2;
        this.setHeaderState(state, false);
        this.notifyRefresh();
    }

    public void setRefreshText(boolean b) {
        this.refreshOk = b;
    }

    // 状态：0 松开刷新，1 下拉中，2 刷新中，3 空闲，4 加载更多中，5 刷新结束
    public int state;

    /**
     * Told of the first and last visible positions each time scrolling comes to rest.
     */
    public static abstract interface OnScrollStateListener {
        public abstract void onScrolled(int firstPos, int lastPos);
    }

    /**
     * Called when a pull is released past the threshold or startRefresh runs, provided refreshing
     * is on.
     */
    public static abstract interface OnRefreshListener {
        public abstract void onRefresh();
    }

    /**
     * Called once per load-more; no further call comes until finishLoadMore resets the state.
     */
    public static abstract interface OnLoadListener {
        public abstract void onLoad();
    }

}
