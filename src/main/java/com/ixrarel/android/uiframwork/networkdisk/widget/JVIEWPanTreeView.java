/*
 * Draws a pinned section header over the rows of a list and treats taps on that header as its own
 * clicks. An adapter that implements PinnedHeaderAdapter reports a state for a row, and
 * updateHeader uses it to hide the header (0), pin it at the top (1) or push it up behind the next
 * section (2). Scroll callbacks, layout and the end of a scroll all rerun updateHeader, which sets
 * headerVisible, and dispatchDraw then paints the header over the rows. While the header is
 * visible, dispatchTouchEvent takes presses inside its bounds, posts a long-press task, and on
 * release asks the adapter to reset the header. Both setHeaderView and bindAdapter with a
 * PinnedHeaderAdapter are needed before any header shows.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.recorder.util.DisplayUtil;
import com.ixrarel.android.uiframwork.util.DensityUtil;

public class JVIEWPanTreeView extends JUIBaseCustomListView {
    /**
     * Written only by updateHeader, setHeaderView, bindAdapter and release; dispatchDraw and
     * dispatchTouchEvent act only while it is true.
     */
    private boolean headerVisible;
    /**
     * Measured header size from onMeasure, used for the header's layout box and as the hit area
     * for touches.
     */
    private int headerWidth, headerHeight;
    private PinnedHeaderAdapter headerAdapter = null;
    private ExpandableAdapter expandableAdapter = null;
    private RelativeLayout.LayoutParams headerParams = null;
    private RelativeLayout.LayoutParams headerParamsB = null;
    private RelativeLayout.LayoutParams headerParamsC = null;
    private ImageView arrowView = null;
    private TextView titleView = null;
    private TextView countView = null;
    private int headerPosition = 0;
    /**
     * Visible range from the latest onScroll; updateHeader is fed firstVisible when scrolling
     * stops.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    ListAdapter listAdapter = null;
    boolean touchEnabled = true;
    PanTreeCallback callback;
    private View headerView = null;
    private float downX, downY;
    private int touchStartX, touchStartY;
    boolean moved, clickSuppressed;
    /**
     * Raised on each press inside the header and lowered whenever the pending long-press task is
     * cancelled, never below zero.
     */
    int pressCount;
    /**
     * Set to null when cancelled, then rebuilt by initLongPressTask on the next press inside the
     * header.
     */
    private Runnable longPressTask;

    public JVIEWPanTreeView(Context context) {
        super(context);
        // The list listens to its own scrolling so onScroll and onScrollStateChanged below can
        // reposition the header.
        setOnScrollListener(this);
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        setRefreshEnabled(false);
        initLongPressTask();
        // Never runs; keeps a class reference for the hotfix loader
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Unlike the one-argument constructor, this one does not create the long-press task;
     * dispatchTouchEvent builds it on the first press inside the header.
     */
    public JVIEWPanTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        setRefreshEnabled(false);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JVIEWPanTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewContext = context;
        setOnScrollListener(this);
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        setRefreshEnabled(false);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds the runnable that is posted 1000 ms after a press lands inside the header.
     */
    private void initLongPressTask() {

        longPressTask = new HeaderLongPressTask(this);
    }

    /**
     * updateHeader reads getPinnedHeaderState as 0, 1 or 2 and ignores any other value, leaving
     * headerVisible as it was.
     */
    public interface PinnedHeaderAdapter {
        int resetPinnedHeader(View headerView);

        int getPinnedHeaderState(int position, View headerView);

        void configurePinnedHeader(View headerView, int position);
    }

    public interface ExpandableAdapter {

    }

    /**
     * An adapter without PinnedHeaderAdapter clears the header adapter and hides the header, so
     * updateHeader does nothing for it; expandableAdapter is only replaced, never cleared, here.
     */
    public final void bindAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        listAdapter = adapter;
        if (adapter instanceof PinnedHeaderAdapter) {
            headerAdapter = (PinnedHeaderAdapter) adapter;
        } else {
            headerAdapter = null;
            headerVisible = false;
        }
        if (adapter instanceof ExpandableAdapter) {
            expandableAdapter = (ExpandableAdapter) adapter;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case SCROLL_STATE_FLING :
                isScrolling = true;
                if (expandableAdapter != null) {
                }
                break;
            // When scrolling stops the layout is refreshed and the header recomputed from the
            // first row last seen by onScroll.
            case SCROLL_STATE_IDLE :
                isScrolling = false;
                requestLayout();
                updateHeader(firstVisible);
                break;
            case SCROLL_STATE_TOUCH_SCROLL :
                isScrolling = true;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        firstVisible = firstVisibleItem;
        // Example: first 10, count 5, total 12 gives 15, clamped to 11; an empty list gives -1.
        lastVisible = firstVisibleItem + visibleItemCount;
        if (lastVisible >= totalItemCount) {
            lastVisible = totalItemCount - 1;
        }
        // The header follows each scroll step only once a header view has been set.
        if (headerView != null) {
            requestLayout();
            updateHeader(firstVisible);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    public final void setHeaderView(View header) {
        // A null header hides the pinned header and stops touch interception.
        if (header == null) {
            headerView = null;
            headerVisible = false;
        } else {
            headerView = header;
            // Fixed at 44 dp tall and full width; onMeasure then measures it with the list's own
            // specs.
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    DisplayUtil.dip2px(viewContext, 44.0F)));
            if (headerView != null) {
                // With no fading edge the top rows are not faded under the pinned header.
                setFadingEdgeLength(0);
                headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pan_header_bg));
                headerView.setMinimumHeight(DisplayUtil.dip2px(viewContext, 44.0F));
            }
            requestLayout();
        }
    }

    /**
     * Asks the adapter about the row above the first visible one, except at row 0, and moves the
     * header only when its top differs from the target, which avoids repeated layout passes.
     */
    public final void updateHeader(int firstVisiblePosition) {
        if (headerView != null && headerAdapter != null) {
            int pushedHeaderTop = 0;
            int position = firstVisiblePosition;
            // Example: first visible row 5 asks about row 4; first visible row 0 asks about row 0.
            if (position > 0) {
                position--;
            }
            int state = headerAdapter.getPinnedHeaderState(position, headerView);
            switch (state) {
                case 0 :
                    headerVisible = false;
                    break;
                case 1 :
                    headerAdapter.configurePinnedHeader(headerView, position);
                    if (headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    headerVisible = true;
                    break;
                case 2 :
                    // Push the pinned header up as the first row scrolls away
                    View firstView = getChildAt(0);
                    int bottom = firstView.getBottom();
                    int headerViewHeight = headerView.getHeight();

                    // Example: first row bottom 30 px, header 44 px tall gives top -14, so the
                    // header spans -14 to 30 and its bottom meets the first row's bottom; once the
                    // bottom reaches 44 the header sits back at 0.
                    if (bottom < headerViewHeight) {
                        pushedHeaderTop = bottom - headerViewHeight;
                    } else {
                        pushedHeaderTop = 0;
                    }
                    headerAdapter.configurePinnedHeader(headerView, position);
                    if (headerView.getTop() != pushedHeaderTop) {
                        headerView.layout(0, pushedHeaderTop, headerWidth, headerHeight + pushedHeaderTop);
                    }
                    headerVisible = true;
                    break;
            }
        }
    }
    /**
     * Only while the header is visible are touches checked against its box; a press outside it, or
     * any touch while the header is hidden, goes straight to the list.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // A cancelled gesture drops the pending long-press even when the header is hidden.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL && longPressTask != null) {
            removeCallbacks(longPressTask);
            longPressTask = null;
            if (pressCount > 0) pressCount--;
        }
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    touchEnabled = true;
                    touchStartX = (int) ev.getX();
                    touchStartY = (int) ev.getY();
                    downX = ev.getX();
                    downY = ev.getY();
                    // A press outside the header box is passed to the list unchanged.
                    if (downX > headerWidth || downY > headerHeight) {
                        break;
                    }
                    if (headerView != null) {
                        pressCount++;
                        clickSuppressed = false;
                        moved = false;
                        if (longPressTask == null) {
                            initLongPressTask();
                        }
                        postDelayed(longPressTask, 1000);
                    }
                    // Consuming the press keeps the rows under the header from seeing it.
                    return true;
                case MotionEvent.ACTION_MOVE :
                    if (moved) {
                        break;
                    }
                    // More than 50 px along either axis from the press cancels the long-press; the
                    // move is still passed to the list.
                    if (Math.abs(touchStartX - x) > 50 || Math.abs(touchStartY - y) > 50) {
                        moved = true;
                        if (longPressTask != null) {
                            removeCallbacks(longPressTask);
                            longPressTask = null;
                            if (pressCount > 0) pressCount--;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP :
                    if (longPressTask != null) {
                        removeCallbacks(longPressTask);
                        longPressTask = null;
                        if (pressCount > 0) pressCount--;
                    }
                    float clickX = ev.getX();
                    float clickY = ev.getY();
                    float moveX = Math.abs(clickX - downX);
                    float moveY = Math.abs(clickY - downY);
                    // Example: header 720x88, press at (100,40), release at (130,60) is a header
                    // tap; release at (100,120) exceeds 88, so the click is suppressed and the
                    // event goes to the list.
                    if (clickX > headerWidth || clickY > headerHeight || downX > headerWidth || downY > headerHeight
                            || moveX > headerWidth || moveY > headerHeight) {
                        clickSuppressed = true;
                        break;
                    }
                    // A tap on the header lets the adapter reset it, then lays out the rows again
                    // and redraws.
                    if (headerView != null && touchEnabled && headerView != null) {
                        getFirstVisiblePosition();
                        headerAdapter.resetPinnedHeader(headerView);
                        layoutChildren();
                        invalidate();
                    }
                    return true;
                default :
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The header is not a child of the list, so it is measured here after the rows, and its size
     * is saved for layout, updateHeader and touch hit tests.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
            refreshHeaderStyle();
        }
    }

    /**
     * Reapplies the background and 44 dp minimum height; this runs on every measure and every
     * draw.
     */
    private void refreshHeaderStyle() {
        headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.pan_header_bg));
        headerView.setMinimumHeight(DensityUtil.dip2px(viewContext, 44.0F));
    }

    /**
     * The header is first placed at the top with its measured size, then updateHeader may shift it
     * up or hide it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Drawn after the rows so the header overlays them.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
            refreshHeaderStyle();
        }
    }

    /**
     * Drops the header, its adapter and views so nothing is drawn or intercepted;
     * expandableAdapter, callback and longPressTask are left as they are.
     */
    @Override
    public final void release() {
        headerView = null;
        headerVisible = false;
        headerAdapter = null;
        headerParams = null;
        headerParamsC = null;
        headerParamsB = null;
        arrowView = null;
        countView = null;
        titleView = null;
        listAdapter = null;
    }

    public interface PanTreeCallback {

    }
}
