/*
 * A ListView with a pull-down refresh header, a pinned view drawn over the rows, scroll-position
 * and end-of-list callbacks, and a one-time jump to the bottom. Constructors register
 * scrollListener and build the header in initHeader; those taking attributes also read the
 * select-bottom flag. scrollListener records the first, last and total positions, and onTouchEvent
 * uses them to begin a drag only at the top. With refreshMode and a refresh listener, touches move
 * refreshState through pull, release, refreshing and done. Without refreshMode, a pull from the
 * top is reported to refreshActionListener once per gesture. getChildAt and setTranscriptMode
 * share scrollToBottomPending.
 */
package com.ixrarel.mobile.android.baseui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JUIBaseListView;
import com.ixrarel.android.uiframwork.listview.header.PullHeaderView;
import com.ixrarel.android.uiframwork.listview.header.RefreshHeader;
import com.ixrarel.mobile.android.pub.AppState;

import java.util.concurrent.atomic.AtomicBoolean;

public class JVIEW_ListView extends JUIBaseListView {
    public int scrollState = OnScrollListener.SCROLL_STATE_IDLE, selectionMode = 0;

    /**
     * Read from the layout attribute; when false, getChildAt never jumps to the bottom.
     */
    private boolean selectBottomEnabled;

    public interface BottomListener {
        public void onBottomReached();
    }

    public interface RefreshListener {
        public void onRefresh();
    }

    public interface RefreshActionListener {
        public void onRefreshTriggered(boolean pullDown);
    }

    private ScrollFootListener scrollFootListener;

    public interface ScrollFootListener {
        public void onBottomReached();

        public void onScrollingChanged(boolean start);
    }

    /**
     * list中的第一条的位置
     */
    private int firstVisibleIndex;

    /**
     * 当前屏中显示的最后一条位置
     */
    private int lastVisibleIndex;

    private int totalItemCount;

    private BottomListener bottomListener = null;

    /**
     * Set only by setPAdapter, which ignores null and casts the adapter, so the adapter must
     * implement ScrollPositionListener.
     */
    private ScrollPositionListener pAdapter;

    /**
     * 当前吸顶视图
     */
    private View pinnedHeader;

    /**
     * 是否绘制吸顶视图
     */
    private boolean drawPinnedHeader;

    /**
     * 吸顶视图宽
     */
    private int pinnedWidth;

    /**
     * 吸顶视图高
     */
    private int pinnedHeight;

    private LayoutInflater inflater;

    private RefreshListener refreshListener;

    RefreshActionListener refreshActionListener;

    /**
     * Chooses the touch path in onTouchEvent and decides whether setAdapter resets the header.
     */
    private boolean refreshMode = false;

    public void setRefresh(boolean isResh) {
        refreshMode = isResh;
    }

    RefreshHeader headerView;

    /**
     * The three in-progress labels share one string and the done label uses another. The header is
     * added as a non-selectable header view, and refreshState and hasRefreshListener are reset, so
     * setonRefreshListener must be called after construction for touch refresh to work.
     */
    public void initHeader() {
        headerView = new PullHeaderView();
        headerView.setReleaseText(context.getResources().getString(R.string.IDS_OTHER_00094));
        headerView.setPullDownText(context.getResources().getString(R.string.IDS_OTHER_00094));
        headerView.setRefreshingText(context.getResources().getString(R.string.IDS_OTHER_00094));
        headerView.setDoneText(context.getResources().getString(R.string.IDS_OTHER_00093));

        inflater = LayoutInflater.from(context);
        addHeaderView(headerView.createView(inflater, context), null, false);
        setOnScrollListener(scrollListener);
        refreshState = REFRESH_DONE;
        hasRefreshListener = false;
    }

    private final static int STATE_RELEASE_TO_REFRESH = 0;
    private final static int STATE_PULL_TO_REFRESH = 1;
    private final static int STATE_REFRESHING = 2;
    private final static int REFRESH_DONE = 3;
    private int refreshState;

    private boolean hasRefreshListener;
    /**
     * The finger's travel is divided by this before it is compared with the header height, so a 60
     * px header needs a 180 px drag to reach release.
     */
    private final static int SPACE_PULL = 3;
    /**
     * Y where the current drag began; both touch paths share it.
     */
    private int touchStartY;
    private boolean dragStarted;
    /**
     * Created on the first setTranscriptMode call; false means the bottom jump in getChildAt has
     * not happened yet.
     */
    AtomicBoolean scrollToBottomPending;
    /**
     * Set when a drag crosses the release threshold and passed to the header; cleared on touch up
     * or by updateHeaderState.
     */
    private boolean pullReleased;
    private boolean refreshActionTriggered;
    /**
     * Y of the previous move event, given to the header's pull callbacks along with the current
     * and start Y.
     */
    int lastMoveY;

    /**
     * Pushes the state to the header first, so the header still sees pullReleased set when a drag
     * falls back from release to pull; only then is the flag cleared.
     */
    private void updateHeaderState() {
        headerView.updateState(refreshState, hasRefreshListener, pullReleased);
        if (hasRefreshListener == false) {
            return;
        }
        if ((refreshState == STATE_PULL_TO_REFRESH) && pullReleased) {
            pullReleased = false;
        }

    }

    /**
     * Label setters do nothing when there is no header.
     */
    public void setReleaseLabel(String releaseLabel) {
        if (headerView != null)
            headerView.setReleaseText(releaseLabel);
    }

    public void setPullLabel(String pullLabel) {
        if (headerView != null)
            headerView.setPullDownText(pullLabel);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (headerView != null)
            headerView.setRefreshingText(refreshingLabel);
    }

    public void setDoneLabel(String doneLabel) {
        if (headerView != null)
            headerView.setDoneText(doneLabel);
    }

    /**
     * Also sets hasRefreshListener, which gates touch-driven refresh; a null listener still sets
     * it, so the states run while notifyRefresh does nothing.
     */
    public void setonRefreshListener(RefreshListener RefreshListener) {
        refreshListener = RefreshListener;
        hasRefreshListener = true;
    }

    public void setOnRefreshActionListener(RefreshActionListener _listener) {
        refreshActionListener = _listener;
    }

    /**
     * Call when the work started by onRefresh is done; it returns to the done state and has the
     * header show its last time.
     */
    public void finishRefresh() {
        refreshState = REFRESH_DONE;
        headerView.showLastTime(true);
        updateHeaderState();
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * In refresh mode the header is reset before a new adapter is set; setPAdapter goes straight
     * to the superclass and skips this.
     */
    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (refreshMode) {
            headerView.reset();
        }
        super.setAdapter(adapter);
    }

    OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops at the end of a list holding at least AppState.pageLimit
            // items, the foot listener is told the bottom was reached.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // Positions are reported only when scrolling stops, not on every onScroll.
                notifyPositionChanged(firstVisibleIndex, lastVisibleIndex);
                if (lastVisibleIndex + 1 >= totalItemCount
                        && totalItemCount >= AppState.pageLimit
                        && scrollFootListener != null) {
                    scrollFootListener.onBottomReached();
                }
                // isScrolling is the value onScroll passes to onScrollingChanged.
                isScrolling = false;
            } else {
                isScrolling = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem///list中的第一条的位置
                , int visibleItemCount//当前屏中显示item总条数
                , int totalItemCount//总条目数
        ) {
            JVIEW_ListView.this.firstVisibleIndex = firstVisibleItem;
            // lastVisibleIndex is one past the last shown row until the end is reached, when it is
            // clamped. With first 10, 8 visible and 18 total, 18 becomes 17, and
            // onScrollingChanged fires because 10 + 8 + 1 >= 18. With first 0 it stays 8, and 8 +
            // 1 >= 18 fails in onScrollStateChanged.
            JVIEW_ListView.this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
            JVIEW_ListView.this.totalItemCount = totalItemCount;

            if (JVIEW_ListView.this.lastVisibleIndex >= totalItemCount) {
                JVIEW_ListView.this.lastVisibleIndex = totalItemCount - 1;
                if (JVIEW_ListView.this.getFirstVisiblePosition() + visibleItemCount + 1 >= totalItemCount
                        && scrollFootListener != null)
                    scrollFootListener.onScrollingChanged(isScrolling);
            }

        }
    };

    /**
     * Without attributes, selectBottomEnabled stays false; initHeader registers the same scroll
     * listener again.
     */
    public JVIEW_ListView(Context context) {
        super(context);
        registerScrollListener();
        initHeader();
    }

    public JVIEW_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
        initHeader();
        readAttributes(context, attrs);
    }

    public JVIEW_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScrollListener();
        initHeader();
        readAttributes(context, attrs);
    }

    /**
     * A non-null view turns off the fading edge and is measured, laid out at the top-left and
     * drawn after the rows; null stops the drawing.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        drawPinnedHeader = pinnedHeader != null;

        if (pinnedHeader != null) {
            setFadingEdgeLength(0);
        }

        requestLayout();
    }

    public void setPAdapter(ListAdapter adapter) {
        if (adapter != null) {
            super.setAdapter(adapter);
            pAdapter = (ScrollPositionListener) adapter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The pinned view is measured with the list's own specs and is kept at that size in
            // onLayout.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedHeader.getMeasuredWidth();
            pinnedHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedWidth, pinnedHeight);
        }
    }

    public void notifyPositionChanged(int firstVisible, int lastVisiable) {
        if (pAdapter != null)
            pAdapter.onPositionChanged(firstVisible, lastVisiable);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // drawPinnedHeader is set when a pinned view is given, so the pinned view is drawn on top.
        if (drawPinnedHeader) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    private void registerScrollListener() {
        setOnScrollListener(scrollListener);
    }

    /**
     * Reads index 0 of the styleable, with false as the default, and recycles the TypedArray.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray configAttrs = context.obtainStyledAttributes(attrs,
                com.ixrarel.mobile.android.ixrarel.R.styleable.ixrarel_listivew_init_selectbottom);
        selectBottomEnabled = configAttrs.getBoolean(0, false);
        configAttrs.recycle();
    }

    public interface ScrollPositionListener {
        public void onPositionChanged(int firstVisible, int lastVisiable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshMode) {
            if (hasRefreshListener) {
                switch (ev.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        // A drag can start only while the first row is visible, either here or on
                        // a later move.
                        if ((firstVisibleIndex == 0) && (dragStarted == false)) {
                            dragStarted = true;
                            touchStartY = (int) ev.getY();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // On release, refreshing and done stay as they are, a pull that never
                        // reached the threshold returns to done, and release starts refreshing and
                        // calls onRefresh.
                        if (refreshState == STATE_REFRESHING
                                || refreshState == REFRESH_DONE) {

                        } else if (refreshState == STATE_PULL_TO_REFRESH) {
                            refreshState = REFRESH_DONE;
                            updateHeaderState();
                        }
                        if (refreshState == STATE_RELEASE_TO_REFRESH) {
                            refreshState = STATE_REFRESHING;
                            updateHeaderState();
                            notifyRefresh();
                        }
                        dragStarted = false;
                        pullReleased = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int touchY = (int) ev.getY();
                        if (!dragStarted && firstVisibleIndex == 0) {
                            dragStarted = true;
                            touchStartY = touchY;
                        }

                        // No drag handling happens while refreshing; the refresh is ended by
                        // finishRefresh.
                        if (refreshState != STATE_REFRESHING && dragStarted
                                && refreshState != 4) {
                            if (refreshState == STATE_RELEASE_TO_REFRESH) {
                                // setSelection(0) keeps the list at its top while the header is
                                // pulled.
                                setSelection(0);
                                // With a 60 px header and a start at 100, a move to 250 gives 150
                                // / 3 = 50, which is below 60, so the state drops back to pull; at
                                // or above the start it drops to done.
                                if (((touchY - touchStartY) / SPACE_PULL < headerView
                                        .getHeaderHeight())
                                        && (touchY - touchStartY > 0)) {
                                    refreshState = STATE_PULL_TO_REFRESH;
                                    updateHeaderState();
                                } else if (touchY - touchStartY <= 0) {
                                    refreshState = REFRESH_DONE;
                                    updateHeaderState();
                                }
                            }

                            else if (refreshState == STATE_PULL_TO_REFRESH) {

                                setSelection(0);

                                // A move to 300 gives 200 / 3 = 66, which is at least 60, so the
                                // state becomes release and pullReleased is set.
                                if ((touchY - touchStartY) / SPACE_PULL >= headerView
                                        .getHeaderHeight()) {
                                    refreshState = STATE_RELEASE_TO_REFRESH;
                                    pullReleased = true;
                                    updateHeaderState();

                                } else if (touchY - touchStartY <= 0) {
                                    refreshState = REFRESH_DONE;
                                    updateHeaderState();
                                }
                            }

                            // Any downward move from done starts a new pull, so a drag that goes
                            // up and then back down continues.
                            if (refreshState == REFRESH_DONE && touchY - touchStartY > 0) {
                                refreshState = STATE_PULL_TO_REFRESH;
                                updateHeaderState();
                            }

                            // Only the pull and release states animate the header.
                            if (refreshState == STATE_PULL_TO_REFRESH) {
                                headerView.onPullDown(lastMoveY, touchY, touchStartY, SPACE_PULL);
                            }

                            if (refreshState == STATE_RELEASE_TO_REFRESH) {
                                headerView.onPullUp(lastMoveY, touchY, touchStartY, SPACE_PULL);
                            }
                            lastMoveY = touchY;
                        }

                        break;
                    }
                }
            }
        } else {
            if (refreshActionListener != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each down starts a new gesture and rearms the one-shot trigger.
                        touchStartY = (int) ev.getY();
                        refreshActionTriggered = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int touchEndY = (int) ev.getY();
                        // Without refresh mode, a move more than 40 px down from the top fires
                        // once per gesture.
                        if (!refreshActionTriggered && (firstVisibleIndex == 0) && (touchEndY - touchStartY > 40)) {
                            refreshActionTriggered = true;
                            refreshActionListener.onRefreshTriggered(refreshMode);
                        }
                        break;
                }

            }
        }
        // Runs on every down in both modes, before the superclass handles the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserTouched();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /** Called when a touch goes down on the list; lists with extra row actions close them here. */
    protected void handleTouchDown() {
    }

    /**
     * Calls the handleTouchDown hook, then bottomListener.onBottomReached, on each touch down.
     */
    public void onUserTouched() {
        handleTouchDown();
        if (bottomListener != null)
            bottomListener.onBottomReached();
    }

    public void setBottomLisener(BottomListener cb) {
        bottomListener = cb;
    }

    public void setScrollFootListner(ScrollFootListener listner) {
        scrollFootListener = listner;
    }

    /**
     * headerView must exist, as every constructor makes it. Clearing scrollToBottomPending lets
     * the next setTranscriptMode create a fresh flag, so the bottom jump can happen again.
     */
    public void release() {
        pAdapter = null;
        pinnedHeader = null;
        drawPinnedHeader = false;
        bottomListener = null;
        inflater = null;
        headerView.releaseViews();
        refreshListener = null;
        scrollToBottomPending = null;
    }

    @Override
    public void setTranscriptMode(int mode) {
        // Only the call that creates the flag, and calls made after the bottom jump, reach the
        // superclass; other calls before the jump are ignored.
        if (scrollToBottomPending == null) {
            scrollToBottomPending = new AtomicBoolean(false);
            super.setTranscriptMode(mode);
        }

        if (scrollToBottomPending.get() == true) {
            super.setTranscriptMode(mode);
        }
    }

    @Override
    public int getTranscriptMode() {
        return super.getTranscriptMode();
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

    @Override
    public View getChildAt(int index) {
        // Runs when asked for the last child, if there is more than one. compareAndSet comes
        // before selectBottomEnabled in the condition, so the flag turns true even when the
        // attribute is off, and setTranscriptMode calls pass from then on. With the attribute on,
        // getBottom() is passed as the position.
        if (index > 0 && index == getChildCount() - 1 && (scrollToBottomPending != null)
                && scrollToBottomPending.compareAndSet(false, true)
                && selectBottomEnabled) {
            setSelection(getBottom());
        }
        return super.getChildAt(index);
    }

    String headViewText = null;

    public void setHeadViewText(String headViewText) {
        this.headViewText = headViewText;
    }

}
