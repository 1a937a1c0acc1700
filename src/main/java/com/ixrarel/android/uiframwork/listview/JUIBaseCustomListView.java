/*
 * Adds pull-to-refresh, load-more at the bottom and a floating pinned header to JUIBaseListView.
 * Touch events drive a state machine held in state (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH,
 * REFRESHING, LOAD_MORE), and each change is pushed to a RefreshHeader chosen from the header_type
 * attribute. The list is its own scroll listener: onScroll records firstVisible, which gates the
 * start of a pull, and stopping idle at the last row starts a load. Refresh and load go to
 * listeners and end only when the caller calls onRefreshComplete or onLoadComplete. An adapter
 * implementing PinnedHeaderAdapter decides on each scroll whether the pinned view is hidden, shown
 * or pushed up, and dispatchDraw paints it over the rows.
 */
package com.ixrarel.android.uiframwork.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseListView;
import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.listview.header.BaseRefreshHeader;
import com.ixrarel.android.uiframwork.listview.header.PullHeaderView;
import com.ixrarel.android.uiframwork.listview.header.RefreshHeader;

public class JUIBaseCustomListView extends JUIBaseListView implements AbsListView.OnScrollListener {

    /** 下拉刷新 */
    public int    state;

    /**
     * Filled by readAttributes before initViews runs: 1 selects BaseRefreshHeader, and 0 or any
     * other value selects PullHeaderView; the one-argument constructor leaves it at 0.
     */
    int headerType ;// header的类型，暂时提供两种
    /**
     * Gets every state change through setHeaderState and the drag positions through onPullDown and
     * onPullUp.
     */
    RefreshHeader header ;

    private LinearLayout footerView ;
    private ProgressBar footerProgress ;
    private TextView footerText ;
    private RotateAnimation arrowUpAnim ;
    private RotateAnimation arrowDownAnim ;

    /**
     * Set only while the first visible position is 0, so a pull can begin only with the list at
     * its top; cleared on up and on cancel.
     */
    private boolean touching ;// 是否是需要刷新的touch事件
    /**
     * Passed to the header as the previous Y, so a header can turn its indicator by the change
     * since the last move.
     */
    int lastY ;// head上一次移动的位置
    /**
     * Starts at -1 so that no pull can start before the first onScroll call.
     */
    private int firstVisible ;// 当前可见的第一个position
    private boolean pullFlag ;// 是否可以进行拉的动作
    /**
     * Set when a drag first crosses into RELEASE_To_REFRESH and handed to the header;
     * setHeaderState clears it when the drag falls back to PULL_To_REFRESH, and up or cancel clear
     * it too.
     */
    private boolean refreshPending ;

    /**
     * Y where the current pull starts. It follows the finger upward, so the distance y - downY is
     * never negative when the state checks read it.
     */
    private int downY ;
    /**
     * Read only as the pull threshold in onTouchEvent.
     */
    private int headerHeight ;

    /**
     * Passed to header.showLastTime on each onRefreshComplete.
     */
    private boolean lastTimeVisible = false ;
    /**
     * When false, triggerRefresh skips the listener, the header is told refreshable=false, and
     * drags are not forwarded to it; the state still changes.
     */
    private boolean refreshable = true ;
    /**
     * When false, triggerLoad does nothing, so the state never becomes LOAD_MORE.
     */
    private boolean loadable = true ;

    private OnRefreshListener refreshListener ;
    private OnLoadListener loadListener ;
    private OnVisibleRangeListener scrollListener ;

    private View pinnedView = null;
    private PinnedHeaderAdapter pinnedAdapter = null;
    /**
     * Measured size of the pinned view, taken in onMeasure and used for every layout call on it.
     */
    private int pinnedWidth;
    private int pinnedHeight;
    /**
     * Set by updatePinnedHeader; dispatchDraw paints the pinned view only while it is true.
     */
    private boolean pinnedShown;

    private RelativeLayout.LayoutParams pinnedParams = null ;
    private RelativeLayout.LayoutParams headerParams = null ;
    private RelativeLayout.LayoutParams footerParams = null ;
    private ImageView arrowView = null ;
    private TextView tipsText = null ;
    private TextView updateText = null ;

    private int unusedCount = 0;

    public JUIBaseCustomListView(Context context) {
        super(context);
        initViews(context);
    }

    public JUIBaseCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which reads headerType to pick the header.
        readAttributes(context, attrs);
        initViews(context);
    }

    public JUIBaseCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only header_type is read, and the TypedArray is recycled right after.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ixrarel_listview);
        if (attrsArray != null) {
            headerType = attrsArray.getInt(R.styleable.ixrarel_listview_header_type, 0);
            attrsArray.recycle();
        }
    }

    private void initViews(Context context) {
        switch (headerType) {
            case  1:
                header = new BaseRefreshHeader() ;
                break;
            case  0:
            default:
                header = new PullHeaderView() ;
                break;
        }
        // The texts go in before createView, and the header keeps them for its later updateState
        // calls.
        header.setReleaseText(context.getResources().getString(R.string.refresh_lose));
        header.setPullDownText(context.getResources().getString(R.string.refresh_down));
        header.setRefreshingText(context.getResources().getString(R.string.refreshing));
        header.setDoneText(context.getResources().getString(R.string.refresh_done));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated once here, but it is attached only while a load runs: triggerLoad adds it and
        // onLoadComplete removes it.
        footerView = (LinearLayout)inflater.inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView)footerView.findViewById(R.id.load_more);
        // Added as the first, non-selectable header row of the list.
        addHeaderView(header.createView(inflater, context), null, false);
        setFooterDividersEnabled(true);
        setOnScrollListener(this);

        arrowUpAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowUpAnim.setInterpolator(new LinearInterpolator());
        arrowUpAnim.setDuration(250);
        arrowUpAnim.setFillAfter(true);

        arrowDownAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowDownAnim.setInterpolator(new LinearInterpolator());
        arrowDownAnim.setDuration(250);
        arrowDownAnim.setFillAfter(true);

        // Resets this list's state to done.
        state = RefreshHeader.DONE;
        touching = false;
        pullFlag = false;
        firstVisible = -1;
    }

    // 记录当前可见的第一个position
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for onTouchEvent, which arms a pull only when this is 0.
        firstVisible = firstVisibleItem;
        // 有pinned状态时，通知heads更新状态
        updatePinnedHeader(getFirstPosition());
    }

    // 滚动停止时通知可见范围，并在到达底部时加载更多
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_IDLE is acted on; drag and fling states change nothing here.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (scrollListener != null) {
                    scrollListener.onVisibleRange(getFirstVisiblePosition(), getLastVisiblePosition());
                }
                // Loads once the last position is visible: with a count of 21, a last visible
                // position of 20 meets getCount() - 1. Requiring a count above 1 means a list with
                // a single entry never loads.
                if (getCount() > 1 && getLastVisiblePosition() >= getCount() - 1) {
                    // A refresh or a load that is already running blocks a second load.
                    if (state != RefreshHeader.REFRESHING && state != RefreshHeader.LOAD_MORE) {
                        triggerLoad();
                    }
                }
                updatePinnedHeader(getFirstPosition());
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On down, a pull is armed only at the top of the list; handleTouchDown runs for
                // every down either way.
                if (firstVisible == 0 && !touching) {
                    touching = true;
                    downY = (int)event.getY();
                }
                onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int)event.getY();
                // A move can also arm the pull, for a drag that began lower and has scrolled the
                // list to its top.
                if (!touching && firstVisible == 0) {
                    touching = true;
                    downY = y;
                }
                // Moving above the start point drags the start along with the finger, so a later
                // move down is measured from the highest point reached. It also makes y - downY
                // zero, which sends the checks below back to DONE.
                if (y - downY < 0) {
                    downY = y;
                }

                // 正在刷新或加载时不处理下拉
                if (state != RefreshHeader.REFRESHING && state != RefreshHeader.LOAD_MORE) {
                    // The three state checks run in order within one move, so a state set by an
                    // earlier check can be acted on by a later one in the same event.
                    if (touching) {
                        // 根据当时的状态去判断下一步的状态
                        if (state == RefreshHeader.RELEASE_To_REFRESH) {
                            // The threshold compares half the drag with headerHeight + 10. With
                            // headerHeight 60, a drag of 140 gives 70 >= 70 and enters
                            // RELEASE_To_REFRESH; back at 130 it gives 65 < 70 and returns to
                            // PULL_To_REFRESH.
                            if (y - downY > 0 && (y - downY)/ 2 < (headerHeight + 10)) {
                                state = RefreshHeader.PULL_To_REFRESH;
                                setHeaderState(state);
                            } else if (y - downY <= 0) {
                                state = RefreshHeader.DONE;
                                setHeaderState(state);
                            }
                        }
                        if (state == RefreshHeader.PULL_To_REFRESH) { // 松开到刷新
                            if ((y - downY) / 2 >= headerHeight + 10) {
                                state = RefreshHeader.RELEASE_To_REFRESH;
                                refreshPending = true;
                                setHeaderState(state);
                            } else if (y - downY <= 0) {
                                state = RefreshHeader.DONE;
                                setHeaderState(state);
                            }
                        }
                        if (state == RefreshHeader.DONE) {
                            // From DONE any downward distance starts a pull. Because this check
                            // comes last, the release threshold is tested from the next move on,
                            // while onPullDown below already runs in this one.
                            if (y - downY > 0) {// 下拉刷新
                                state = RefreshHeader.PULL_To_REFRESH;
                                setHeaderState(state);
                                pullFlag = true;
                            }
                        }
                        // 根据当时那个状态去决定下拉的状态
                        if (state == RefreshHeader.RELEASE_To_REFRESH && refreshable) {
                            // A factor of 2 moves the header at half the finger's travel, matching
                            // the halved threshold above.
                            header.onPullUp(lastY, y, downY, 2);
                        } else if (state == RefreshHeader.PULL_To_REFRESH && refreshable) {
                            header.onPullDown(lastY, y, downY, 2);
                        }
                        // Updated only while a pull is being tracked, so the first forwarded move
                        // can carry a stale lastY.
                        lastY = y;
                    }
                }
                break ;
            case MotionEvent.ACTION_UP:
                // Lifting in PULL_To_REFRESH cancels the pull, and lifting in RELEASE_To_REFRESH
                // starts the refresh. Both checks cannot fire on one event, because the first
                // leaves the state at DONE.
                if (state == RefreshHeader.PULL_To_REFRESH) {
                    state = RefreshHeader.DONE;
                    setHeaderState(state);
                }
                if (state == RefreshHeader.RELEASE_To_REFRESH) {
                    state = RefreshHeader.REFRESHING;
                    setHeaderState(state);
                    triggerRefresh();
                }
                // Cleared on every up, whether or not a pull ran.
                touching = false;
                pullFlag = false;
                refreshPending = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes; resetState returns a half-done pull to
                // DONE.
                resetState();
                break;
            default:
                break;
        }
        // Every event still reaches the base list, so normal scrolling continues while a pull is
        // tracked.
        return super.onTouchEvent(event);
    }

    private void onTouchDown() {
        handleTouchDown();
    }

    /** Called when a touch goes down on the list; lists with extra row actions close them here. */
    protected void handleTouchDown() {
    }

    /**
     * Tells only the header and leaves the state field as it is. Clearing refreshPending after the
     * header has seen it lets a header react once when a drag falls back from release to pull.
     */
    public void setHeaderState(int state) {
        header.updateState(state, refreshable, refreshPending);
        if (refreshable && state == RefreshHeader.PULL_To_REFRESH && refreshPending) {
            refreshPending = false ;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * With no listener, or with refreshing disabled, nothing is called, and the state the caller
     * set stays until onRefreshComplete.
     */
    private void triggerRefresh() {
        if (refreshListener != null && refreshable) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Callers must call this after onRefresh, or the state stays REFRESHING and all pulls
     * and loads stay blocked.
     */
    public void onRefreshComplete() {
        state = RefreshHeader.DONE;
        // The time line is set before the header is told DONE.
        header.showLastTime(lastTimeVisible);
        setHeaderState(state);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    private void triggerLoad() {
        if (loadListener != null && loadable) {
            // LOAD_MORE is set before onLoad is called, so a listener that calls onLoadComplete
            // synchronously still ends in DONE with the footer removed.
            state = RefreshHeader.LOAD_MORE;
            addFooterView(footerView, null, false);
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loading);
            loadListener.onLoad();
        }
    }

    /**
     * Must follow every onLoad; until it does, the state stays LOAD_MORE and pulling is
     * ignored.
     */
    public void onLoadComplete() {
        // DONE here opens pulling and bottom loads again.
        state = RefreshHeader.DONE;
        footerProgress.setVisibility(View.GONE);
        footerText.setText(R.string.load_check);
        removeFooterView(footerView);
    }

    /** Drops a pull under way without refreshing (a tap that only closes the keyboard). */
    public void resetState() {
        // Leaves REFRESHING and LOAD_MORE alone, so a running refresh or load is not interrupted.
        touching = false;
        pullFlag = false;
        refreshPending = false;
        if (state == RefreshHeader.PULL_To_REFRESH || state == RefreshHeader.RELEASE_To_REFRESH) {
            state = RefreshHeader.DONE;
            setHeaderState(state);
        }
    }

    public void setLastTimeVisible(boolean visible) {
        lastTimeVisible = visible;
    }

    public void setCanRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setCanLoadable(boolean loadable) {
        this.loadable = loadable;
    }

    /**
     * Sets the state and the header to refreshing, so touch handling treats this as REFRESHING.
     */
    public void startRefresh() {
        // Needs no touch. Like a pulled refresh, it must be closed with onRefreshComplete.
        state = RefreshHeader.REFRESHING;
        setHeaderState(state);
        triggerRefresh();
    }

    public void removeHeader() {
        removeHeaderView(header.getHeaderView());
    }

    public void removeFooter() {
        removeFooterView(footerView);
    }

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    public interface OnVisibleRangeListener {
        public void onVisibleRange(int startRange, int endRange);
    }

    /**
     * Implemented by the list's adapter itself; setAdapter picks it up with instanceof.
     */
    public interface PinnedHeaderAdapter {

        /**
         * The values getPinnedState may return; updatePinnedHeader ignores any other value.
         */
        public static final int PINNED_HEADER_GONE = 0;
        public static final int PINNED_HEADER_VISIBLE = 1;
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Computes the desired state of the pinned header for the given
         * position of the first visible list item. Allowed return values are
         * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
         * {@link #PINNED_HEADER_PUSHED_UP}.
         */
        public int getPinnedState(int position, View pinnedview);

        /**
         * Configures the pinned header view to match the first visible list
         * item.
         *
         * @param header The pinned header view.
         * @param position The position of the first visible list item.
         */
        public void configurePinnedHeader(View header, int position);
    }

    /**
     * Updates the visibility and position of the floating header
     * for the given first visible position.
     *
     * @param position
     */
    public void updatePinnedHeader(int position) {
        // Does nothing until both a pinned view and a pinned-aware adapter are set.
        if (pinnedView == null || pinnedAdapter == null) {
            return;
        }
        int pinnedState = pinnedAdapter.getPinnedState(position, pinnedView);

        switch (pinnedState) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE: // 0
                pinnedShown = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: // 1
                pinnedAdapter.configurePinnedHeader(pinnedView, position);
                // The pinned view is laid out again only when it has moved, which avoids a layout
                // on every scroll frame.
                if (pinnedView.getTop() != 0) {
                    pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
                }
                pinnedShown = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: // 2
                // Slides the pinned view up as the first row's bottom passes its height. With a 40
                // px view and a bottom at 25, pinnedY is -15 and the view spans -15 to 25; at a
                // bottom of 40 or more it stays at 0. A first child must exist here.
                View firstView = getChildAt(0);
                int pinnedY = 0;
                int bottom = firstView.getBottom();
                int priority = pinnedView.getHeight();

                if (bottom < priority) {
                    pinnedY = bottom - priority;
                }
                pinnedAdapter.configurePinnedHeader(pinnedView, position);
                if (pinnedView.getTop() != pinnedY) {
                    pinnedView.layout(0, pinnedY, pinnedWidth, pinnedHeight
                            + pinnedY);
                }
                pinnedShown = true;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the adapter as pinned header adapter when it supports pinned headers.
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface clears any earlier pinnedAdapter.
        if (adapter instanceof PinnedHeaderAdapter) {
            pinnedAdapter = (PinnedHeaderAdapter)adapter;
        } else {
            pinnedAdapter = null;
        }
    }

    /**
     * The view is never added as a child; this list measures, lays out and draws it itself, so
     * null simply stops all three.
     */
    public void setPinnedHeaderView(View head) {
        if (null == head) {
            pinnedView = null;
        } else {
            pinnedView = head;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            // Measured with the list's own specs, so it can take the list's width.
            measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedView.getMeasuredWidth();
            pinnedHeight = pinnedView.getMeasuredHeight();
            updatePinnedLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedView != null) {
            // Put back at the top on each layout, then updatePinnedHeader applies any push-up
            // offset.
            pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
            updatePinnedHeader(getFirstPosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so it covers the top of the list.
        super.dispatchDraw(canvas);
        if (pinnedShown && null != pinnedView) {
            drawChild(canvas, pinnedView, getDrawingTime());
            updatePinnedLayout();
        }
    }

    private int getFirstPosition() {
        return getFirstVisiblePosition();
    }

    private void updatePinnedLayout() {

    }

    /**
     * Drops the footer, the animations and the listeners but keeps the header. Call it only when
     * the list is being discarded, since onLoadComplete afterwards would reach the cleared footer
     * fields.
     */
    public void release() {
        if (footerView != null) {
            footerView.removeAllViews();
            footerView = null;
        }
        footerProgress = null;
        footerText = null;
        arrowUpAnim = null;
        arrowDownAnim = null;
        refreshListener = null;
        loadListener = null;
        scrollListener = null;
    }
}
