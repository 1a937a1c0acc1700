/*
 * Vertical LinearLayout that wraps a view supplied by the subclass and lets the user drag past its
 * top edge, and in some modes its bottom edge, to trigger a refresh. init adds the child view, and
 * for top pulls it also adds a RefreshHeader view at index 0 that negative padding keeps off
 * screen. onInterceptTouchEvent uses slop, direction and the isReadyForPull* checks to decide when
 * a drag starts. onTouchEvent then scrolls the whole layout by half the finger travel through
 * moveHeader, and state moves from 0 to 1 once the header height is passed. A release in state 1
 * calls the listener and holds the header open until onRefreshComplete springs it back with
 * SmoothScrollRunnable.
 */
package com.ixrarel.android.uiframwork.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.listview.header.ArrowRefreshHeader;
import com.ixrarel.android.uiframwork.listview.header.PanRefreshHeader;
import com.ixrarel.android.uiframwork.listview.header.RefreshHeader;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public static int DEFAULT_SCROLL_DURATION = 5;
    /**
     * Y of the previous ACTION_MOVE; moveHeader runs before this is updated, so the header
     * callbacks receive both the previous and the current finger position.
     */
    int lastTouchY;
    private RefreshHeader headerLayout;
    private boolean isBeingDragged = false;
    /**
     * Header height in pixels; stays 0 when no header is created (mode 2), so the hiding padding
     * and the refresh scroll offset both become 0.
     */
    private int headerHeight;
    // 0 = pull to refresh, 1 = release to refresh, 2 = refreshing, 3 = manual refreshing
    private int state = 0;
    private OnRefreshListener onRefreshListener;
    /**
     * Animation currently driving scrollY; smoothScrollTo stops it before starting a new one.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable smoothScrollRunnable;
    /**
     * Y at ACTION_DOWN, compared with upY on release to check that the finger ended in the pull
     * direction.
     */
    private float downY;
    private float upY;
    private float lastY;
    /**
     * Anchor for the pull distance: moveHeader scrolls by half of initialY minus lastY, so the
     * slop travel before the drag started is included.
     */
    private float initialY;
    private float downX;
    /**
     * Minimum vertical travel before a move can count as a pull; read once in init.
     */
    private int touchSlop;
    // 1 = pull from start, 2 = pull from end, 3 = both
    private int mode = 1;
    /**
     * Direction of the pull in progress (1 start, 2 end). init fixes it to mode unless mode is 3,
     * where onInterceptTouchEvent picks it for each drag; setRefreshingInternal also uses it to
     * choose the scroll direction.
     */
    private int currentMode;
    private boolean disableScrollingWhileRefreshing = true;
    private boolean pullToRefreshEnabled = true;
    /**
     * Created with the constructing thread's Looper; it posts both the scroll animation frames and
     * the delayed header reset.
     */
    private final Handler handler = new Handler();
    private boolean lastTimeVisible = false;// 最后更新时间是否可见
    /**
     * From the header_type attribute: 1 picks PanRefreshHeader, any other value
     * ArrowRefreshHeader.
     */
    int headerType;
    T refreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * The mode given here survives only when the attributes carry no mode; with null attrs init
     * leaves it unchanged.
     */
    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * State 2 comes from a user release, state 3 from setRefreshing.
     */
    public final boolean isRefreshing() {
        return state == 2 || state == 3;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    /**
     * Resets only when a pull or refresh left state non-zero, so calls after the first do nothing.
     */
    public final void onRefreshComplete() {
        if (state != 0) {
            resetHeader();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.pullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setReleaseLabel(String releaseLabel) {

        if (null != headerLayout) {
            headerLayout.setReleaseText(releaseLabel);
        }
    }

    public void setPullLabel(String pullLabel) {

        if (null != headerLayout) {
            headerLayout.setPullDownText(pullLabel);
        }
    }

    public void setRefreshingLabel(String refreshingLabel) {

        if (null != headerLayout) {
            headerLayout.setRefreshingText(refreshingLabel);
        }
    }

    /**
     * Starts a refresh from code without calling the listener; state becomes 3 after
     * setRefreshingInternal sets 2, marking it as manual. With doScroll false the header stays
     * hidden.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll);
            state = 3;
        }
    }

    public void setLastTimeVisible(boolean visiby) {
        lastTimeVisible = visiby;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (!pullToRefreshEnabled) {
            return false;
        }

        // If we're refreshing, and the flag is set, ignore the event
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return false;
        }

        // A down that begins on a screen edge is left alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        boolean resultEvent = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Returning true only when the child is at a pullable edge keeps the later events
                // of this gesture in this view.
                downY = event.getY();
                if (isReadyForPull()) {
                    lastY = event.getY();
                    initialY = lastY;
                    resultEvent = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only onInterceptTouchEvent sets isBeingDragged, so moves here are ignored until
                // interception has started a drag.
                if (isBeingDragged) {
                    lastY = event.getY();
                    moveHeader();
                    lastTouchY = (int) lastY;
                    resultEvent = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                upY = event.getY();
                if (isBeingDragged) {
                    isBeingDragged = false;

                    // A release refreshes only when the header passed the threshold (state 1), a
                    // listener exists, and the finger ended past its down point in the pull
                    // direction. Anything else springs back to 0.
                    if (state == 1 && null != onRefreshListener
                            && (currentMode == 2 ? upY < downY : upY > downY)) {
                        // Scrolls so the header stays fully shown, then lets the listener start
                        // its work; onRefreshComplete must be called to close the header.
                        setRefreshingInternal(true);
                        onRefreshListener.onRefresh();
                    } else {
                        // Below the threshold, or released back past the down point, the layout
                        // springs back to scroll 0.
                        smoothScrollTo(0);
                    }
                    resultEvent = true;
                }
                break;
        }

        return resultEvent;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        // If pull-to-refresh is not enabled, bail early
        if (!pullToRefreshEnabled) {
            return false;
        }

        // If we're refreshing, and the flag is set, don't intercept
        if (isRefreshing() && disableScrollingWhileRefreshing) {
            return false;
        }

        int action = event.getAction();
        // Once dragging has started, keep the rest of the gesture
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // If we're not being dragged, we transfer the event to the
                // Child (so that things like
                // Buttons work)
                isBeingDragged = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (isReadyForPull()) {
                    // We need to make sure that we handle scrolling down
                    // even if the child
                    // view is scrolled down. Therefore we record any
                    // potential touch events
                    lastY = event.getY();
                    initialY = lastY;
                    downX = event.getX();
                    // A new down clears any drag flag; the pull starts only once a move passes the
                    // slop.
                    isBeingDragged = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Returning false lets the child scroll normally whenever it is not at a pullable
                // edge.
                if (!isReadyForPull()) {
                    return false;
                }

                final float y = event.getY();
                final float diff = y - lastY;
                final float yDiff = Math.abs(diff);
                final float xDiff = Math.abs(event.getX() - downX);

                // Example: with touchSlop 8, a move from y 100 to 112 while x changed by 3 gives
                // yDiff 12, which is above both the slop and xDiff; diff +12 makes it a pull from
                // the start if the child reports it is at its start.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    if (((mode == 1) || (mode == 3))
                            && diff >= 0.0001f && isReadyForPullStart()) {
                        // lastY moves to the current point but initialY keeps the down point, so
                        // the header offset is measured from the down point.
                        lastY = y;
                        isBeingDragged = true;
                        if (mode == 3) {
                            currentMode = 1;
                        }
                    } else if (((mode == 2) || (mode == 3))
                            && diff <= 0.0001f && isReadyForPullEnd()) {
                        lastY = y;
                        isBeingDragged = true;
                        if (mode == 3) {
                            currentMode = 2;
                        }
                    }
                }
                break;
        }

        // True sends this and the later events of the gesture to onTouchEvent and cancels them for
        // the child.
        return isBeingDragged;
    }

    protected void addRefreshableView(Context context, T refreshableView) {
        // Height 0 with weight 1 makes the child take all space left after the header; a view that
        // already has a parent is not added.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        if (refreshableView.getParent() == null) {
            addView(refreshableView, params);
        }
    }

    protected final int getCurrentMode() {
        return currentMode;
    }

    protected final RefreshHeader getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    protected void resetHeader() {
        // state is set to 0 before the scroll back, so touches during the animation are no longer
        // blocked by the refreshing check.
        state = 0;
        isBeingDragged = false;
        smoothScrollTo(0);

        if (headerLayout != null) {
            // The 200 ms delay is just over the 190 ms scroll animation, so the header changes its
            // look only after it has mostly scrolled away.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // header state 3: back to the initial look
                    headerLayout.updateState(3, true, false);
                    headerLayout.showLastTime(lastTimeVisible);
                }
            }, 200);
        }
    }

    /**
     * Always shows the refreshing look. With doScroll the layout scrolls by the header height:
     * negative, revealing the top header, for a start pull, and positive for an end pull.
     */
    protected void setRefreshingInternal(boolean doScroll) {
        state = 2;

        if (null != headerLayout) {
            headerLayout.updateState(2, true, false);
        }

        if (doScroll) {
            smoothScrollTo(currentMode == 1 ? -headerHeight : headerHeight);
        }
    }

    protected final void setHeaderScroll(int value) {

        // scrollTo moves the content of the whole layout, header and child together; bringToFront
        // moves the child to the end of the child list so it is drawn over the header.
        scrollTo(0, value);
        refreshableView.bringToFront();
    }

    /**
     * Stopping the old animation first keeps two runnables from both setting scrollY; if scrollY
     * already equals the target, nothing is posted.
     */
    protected final void smoothScrollTo(int scrollValue) {
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }

        if (this.getScrollY() != scrollValue) {
            smoothScrollRunnable = new SmoothScrollRunnable(handler, this.getScrollY(), scrollValue);
            handler.post(smoothScrollRunnable);
        }
    }

    /**
     * Called from init inside the superclass constructor, so an override runs before the
     * subclass's own field initializers and constructor body.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Checked before a drag with the finger moving down may start a pull from the start.
     */
    protected abstract boolean isReadyForPullStart(); // 是否刷新头

    /**
     * Checked before a drag with the finger moving up may start a pull from the end.
     */
    protected abstract boolean isReadyForPullEnd(); // 是否刷新尾部

    private void init(Context context, AttributeSet attrs) {

        // Vertical orientation puts the header at index 0 above the child.
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        touchSlop = ViewConfiguration.getTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);

        // Set Mode
        if (a.hasValue(R.styleable.PullToRefresh_mode)) {
            mode = a.getInteger(R.styleable.PullToRefresh_mode, 1);
        }
        //获取属性
        TypedArray listViewStyleable = context.obtainStyledAttributes(attrs,
                R.styleable.ixrarel_listview);
        if (listViewStyleable != null) {
            headerType = listViewStyleable.getInt(R.styleable.ixrarel_listview_header_type,0);
            listViewStyleable.recycle();
        }


        // Refreshable View
        // By passing the attrs, we can add ListView/GridView params via XML
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        // We need to create now layouts now
        String pullLabel = context.getString(R.string.refresh_down);
        String refreshingLabel = context.getString(R.string.refreshing);
        String releaseLabel = context.getString(R.string.refresh_lose);

        // Only modes with a start pull get a header view; in mode 2 headerLayout stays null and an
        // end pull only scrolls the layout.
        if ((mode == 1) || (mode == 3)) {

            switch (headerType) {
                case 1:
                    headerLayout = new PanRefreshHeader();
                    break;
                case 0:
                default:
                    headerLayout = new ArrowRefreshHeader();
                    break;
            }


            headerLayout.setReleaseText(releaseLabel);
            headerLayout.setPullDownText(pullLabel);
            headerLayout.setRefreshingText(refreshingLabel);


            // Add Header Layout View
            addView(headerLayout.createView(inflater, context), 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Read after the header view is created and added.
            headerHeight = headerLayout.getHeaderHeight();
        }

        // Styleables from XML
        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int textColor = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (null != headerLayout) {
                headerLayout.setTextColor(textColor);
            }
        }

        if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
            // Applies to this whole layout, behind both the header and the child.
            setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_headerBackground, -1));
        }

        if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
            refreshableView.setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_adapterViewBackground, -1));
        }

        a.recycle();

        // Hide Loading Views
        switch (mode) {
            case 2://PULL_FROM_END
                setPadding(0, 0, 0, -headerHeight);
                break;
            case 3://BOTH
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case 1://PULL_FROM_START
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // If we're not using BOTH, the current mode is the mode
        if (mode != 3) {
            currentMode = mode;
        }
    }

    /**
     * Example for a start pull: initialY 100 and lastY 260 give min(-160, 0) / 2 = -80, so
     * scrollTo(0, -80) shows 80 px of header; with headerHeight 60, 80 > 60 moves state from 0 to
     * 1. Halving makes the header follow the finger at half speed, and the min/max clamp keeps a
     * reverse drag from scrolling the other way.
     */
    private boolean moveHeader() {
        boolean resultEvent = true;
        int scrollYValue = this.getScrollY();

        int newScrollValue;
        //currentMode = PULL_FROM_START PULL_FROM_END
        switch (currentMode) {
            case 2://PULL_FROM_END
                newScrollValue = Math.round(Math.max(initialY - lastY, 0) / 2);
                if (headerLayout != null) {
                    headerLayout.onPullUp(lastTouchY, (int) lastY, (int) initialY, 2);
                }
                break;
            case 1://PULL_FROM_START
            default:
                newScrollValue = Math.round(Math.min(initialY - lastY, 0) / 2);
                headerLayout.onPullDown(lastTouchY, (int) lastY, (int) initialY, 2);
                break;
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0) {
            // State only toggles between 0 and 1 here, and the header look is updated only for
            // start pulls.
            if (state == 0 && headerHeight < Math.abs(newScrollValue)) {
                state = 1;
                switch (currentMode) {
                    case 1://PULL_FROM_START
                        // header state 0: release to refresh
                        headerLayout.updateState(0, true, false);
                        break;
                    case 2:
                    default:
                        break;
                }
                return resultEvent;

            } else if (state == 1 && headerHeight >= Math.abs(newScrollValue)) {
                state = 0;
                switch (currentMode) {
                    case 1://PULL_FROM_START
                        // header state 1: pull to refresh
                        headerLayout.updateState(1, true, false);
                        break;
                    case 2:
                    default:
                        break;
                }
                return resultEvent;
            }
        }
        // Otherwise the result reports whether scrollY actually changed.
        resultEvent = scrollYValue != newScrollValue;
        return resultEvent;
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case 1://PULL_FROM_START:
                return isReadyForPullStart();
            case 2://PULL_FROM_END:
                return isReadyForPullEnd();
            case 3://BOTH:
                // Mode 3 accepts either edge; the direction is settled later from the move.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Long-click setting is forwarded to the child; this layout's own flag is left unchanged.
        getRefreshableView().setLongClickable(longClickable);
    }

    public interface OnPullListener {
        /**
         * down for refresh.
         */
        public void onPull();
    }

    /**
     * Simple Listener that can be used with {@link PullToRefreshBase}.
     */
    public interface OnRefreshListener {


        /**
         * onRefresh will be called for both Start/End refreshing. This method
         * is called when we down.
         */
        public void onRefresh();
    }

    /**
     * Eases scrollY from fromY to toY over about 190 ms, one step every 16 ms on the given
     * handler.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator;
        private final int toY;
        private final int fromY;
        private final Handler handler;

        private boolean isRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.fromY = fromY;
            this.toY = toY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {

            /**
             * Only set startTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (startTime == -1) {
                // The first run only records the start time; movement begins on the next frame.
                startTime = System.currentTimeMillis();
            } else {

                /**
                 * We do do all calculations in long to reduce software float
                 * calculations. We use 1000 as it gives us good accuracy and
                 * small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / 190;
                // Clamped to 0..1000, so late frames land exactly on toY, which ends the loop
                // below.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((fromY - toY) * interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = fromY - deltaY;
                setHeaderScroll(currentY);
            }

            // If we're not at the target Y, keep going...
            if (isRunning && toY != currentY) {
                handler.postDelayed(this, 16);
            }
        }

        /**
         * Also removes any queued frame, so no further step runs after a new animation replaces
         * this one.
         */
        public void stop() {
            this.isRunning = false;
            handler.removeCallbacks(this);
        }
    }
}
