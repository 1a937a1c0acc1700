/*
 * A list view that draws a pinned section header over its top rows and reports scrolling to its
 * adapter. An adapter passed to setAdapters that implements HeaderAdapter is asked about the row
 * just above the first visible one: 0 hides the header, 1 pins it at the top, and 2 pushes it up
 * as the next section arrives. updatePinnedHeader turns that answer into headerVisible and the
 * header's position, and dispatchDraw paints the header above the rows. dispatchTouchEvent handles
 * presses on the header: a tap jumps to its section, and a hold of one second fires the long-press
 * callback. setScreen should run before setPinnedHeaderView, which sizes the name text from
 * screenWidth.
 */
package com.ixrarel.mobile.android.baseui;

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

import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ui.worklog.R;

public class JVIEW_TreeView extends JUIBaseCustomListView {

    public interface HeaderAdapter {
        int getHeaderState(int positon, View headerView);

        void configureHeader(View headerView, int position);

        int getHeaderPosition(View headerView, int position);
    }

    /**
     * Set by setAdapters only when the adapter implements HeaderAdapter; headerVisible becomes
     * true only while this is non-null.
     */
    private HeaderAdapter headerAdapter = null;

    private View pinnedHeaderView = null;

    /**
     * The header's measured size from onMeasure; it bounds both the header's layout and the touch
     * area at the list's top-left corner.
     */
    private int headerWidth;

    private int headerHeight4;

    /**
     * Controls whether dispatchDraw paints the header and dispatchTouchEvent intercepts header
     * touches; updatePinnedHeader sets it.
     */
    private boolean headerVisible;

    /** The list's load state; 3 while it loads. */
    private int listState;

    /**
     * Gets true while the list is dragged or flung and false when it goes idle.
     */
    private BitmapCache.OnResultListener scrollCallback = null;

    /**
     * Layout params of the header's icon, name and count children, cached by setPinnedHeaderView
     * and rewritten by layoutHeaderViews.
     */
    private RelativeLayout.LayoutParams iconParams = null;

    private RelativeLayout.LayoutParams nameParams = null;

    private RelativeLayout.LayoutParams countParams = null;

    private ImageView iconView = null;

    private TextView nameView = null;

    private TextView countView = null;

    /**
     * The name text is sized from this width, which stays 0 until setScreen.
     */
    private int screenWidth = 0;

    /**
     * The last range seen by onScroll; lastVisibleItem is clamped to the last adapter index.
     */
    private int firstVisibleItem = 0;

    private int lastVisibleItem = 0;

    public interface LongPressListener {
        void onLongPress(boolean longPress);
    }

    /**
     * Gets onLongPress(true) when a header press reaches one second; set through
     * setlaytreeViewLongPressCallBack.
     */
    private LongPressListener longPressCallback;

    public JVIEW_TreeView(Context context) {
        super(context);
        triggerLoad();
        // A transparent cache color hint keeps scrolling rows from being drawn over a solid fill.
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();

        // Only this constructor builds the long-press runnable up front; with the other
        // constructors, dispatchTouchEvent creates it at the first header press.
        onTouchDown();
    }

    public JVIEW_TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerLoad();
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();

    }

    public JVIEW_TreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        triggerLoad();
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();

    }

    /**
     * pressCount counts long-press runnables posted and not yet run or cancelled. released and
     * moved record whether the finger has lifted, or gone more than 50px, since the press.
     */
    private int pressCount;
    private Runnable longPressRunnable;
    private boolean released;
    private boolean moved;

    private void onTouchDown() {

        // Runs one second after a header press. It clears tapPending so the later ACTION_UP does
        // not also jump to the section, then tells the callback. It calls performLongClick only
        // when no other press is pending and the finger is still down and has not moved.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                tapPending = false;
                if (longPressCallback != null) {
                    longPressCallback.onLongPress(true);
                }
                pressCount--;
                if (pressCount <= 0 && !released && !moved) {
                    performLongClick();
                }
            }
        };
    }

    public void setlaytreeViewLongPressCallBack(LongPressListener longPressListener) {
        longPressCallback = longPressListener;
    }

    public void setRefreshable(boolean canRefresh) {
        setCanRefreshable(canRefresh);
    }

    private void triggerRefresh() {
        setCanLoadable(false);
    }

    /**
     * The last adapter passed to setAdapters; release clears it.
     */
    ListAdapter adapter = null;

    /**
     * Use this instead of setAdapter so the adapter is also taken as the header adapter and scroll
     * callback when it implements those interfaces. An adapter that is no header adapter clears the
     * earlier one and hides the header; one that is no scroll callback leaves the earlier callback.
     */
    public void setAdapters(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter instanceof HeaderAdapter) {
            headerAdapter = (HeaderAdapter) adapter;
        } else {
            headerAdapter = null;
            headerVisible = false;
        }
        if (adapter instanceof BitmapCache.OnResultListener) {
            scrollCallback = (BitmapCache.OnResultListener) adapter;
        }
    }

    /**
     * Registers this view as its own scroll listener, so onScroll and onScrollStateChanged below
     * receive the events.
     */
    private void triggerLoad() {
        setOnScrollListener(this);
    }

    public void setScreen(int screen) {
        screenWidth = screen;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Dragging and flinging both set isScrolling and report true. Idle reports false, requests
        // layout and refreshes the header from the first visible item last seen by onScroll.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                if (scrollCallback != null) {
                    scrollCallback.onResult(true);
                }

                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                if (scrollCallback != null) {
                    scrollCallback.onResult(false);
                }

                requestLayout();
                updatePinnedHeader(firstVisibleItem);

                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                if (scrollCallback != null) {
                    scrollCallback.onResult(true);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        // Clamps the end of the range to the last index: first 10, 8 visible and 15 items gives
        // 18, cut to 14. An empty list gives -1.
        if (lastVisibleItem >= totalItemCount) lastVisibleItem = totalItemCount - 1;
        // The header follows every scroll step, but only once a header view has been set.
        if (pinnedHeaderView != null) {
            requestLayout();
            updatePinnedHeader(this.firstVisibleItem);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        super.setOnItemClickListener(l);

    }

    @Override
    public void setPinnedHeaderView(View view) {
        if (view == null) {
            pinnedHeaderView = null;
            headerVisible = false;
        } else {
            pinnedHeaderView = view;
            // The header spans the list's width at a fixed 44dp height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    DisplayUtil.dpToPx(context, 44.0F));
            pinnedHeaderView.setLayoutParams(params);
            if (pinnedHeaderView != null) {
                setFadingEdgeLength(0);

                // The header layout must contain these three ids; the casts and getLayoutParams
                // calls below depend on the views being found.
                iconView = (ImageView) pinnedHeaderView.findViewById(R.id.header_imageview_icon1);
                nameView = (TextView) pinnedHeaderView.findViewById(com.ralmetro.R.id.header_textview_name);
                countView = (TextView) pinnedHeaderView.findViewById(com.ralmetro.R.id.header_textview_count);
                iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
                countParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                nameView.setMaxWidth(screenWidth);
                nameView.setMaxWidth(((screenWidth - DisplayUtil.dpToPx(context, 16.0F)) * 7) / 10);
                // The name is held at 70% of screenWidth less 16dp: with screenWidth 1080 and 16dp
                // at 48px, (1080 - 48) * 7 / 10 = 722px.
                nameView.setMinimumWidth(((screenWidth - DisplayUtil.dpToPx(context, 16.0F)) * 7) / 10);
                iconParams.setMargins(DisplayUtil.dpToPx(context, 0.0F), DisplayUtil.dpToPx(context, 0.0F), 0, DisplayUtil.dpToPx(context, 0.0F));
                // The name sits right of the icon, and the count is pinned to the right edge, 12dp
                // in.
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_imageview_icon1);
                countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                nameParams.leftMargin = DisplayUtil.dpToPx(context, 2.0F);
                countParams.rightMargin = DisplayUtil.dpToPx(context, 12.0F);
                nameParams.width = LayoutParams.WRAP_CONTENT;
                countParams.width = LayoutParams.WRAP_CONTENT;
                nameView.setLayoutParams(nameParams);
                countView.setLayoutParams(countParams);
                iconView.setLayoutParams(iconParams);
                pinnedHeaderView.setMinimumHeight(DisplayUtil.dpToPx(context, 43.0F));

            }
            requestLayout();
        }
    }

    @Override
    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeaderView != null && headerAdapter != null) {
            // Steps back one position, so the header reflects the section of the row just above
            // the first visible one; position 0 stays 0.
            if (firstVisibleItem > 0) firstVisibleItem--;
            int state = headerAdapter.getHeaderState(firstVisibleItem, pinnedHeaderView);
            if (listState != 3) {

            }
            switch (state) {
                // State 0 hides the header.
                case 0: {
                    headerVisible = false;
                    break;
                }
                // State 1 pins it at the top and lays it out again only when it has moved away.
                case 1: {
                    headerAdapter.configureHeader(pinnedHeaderView, firstVisibleItem);
                    if (pinnedHeaderView.getTop() != 0) {
                        pinnedHeaderView.layout(0, 0, headerWidth, headerHeight4);
                    }
                    headerVisible = true;
                    break;
                }
                // State 2 pushes the header up as the first row's bottom nears. With a bottom of
                // 30 and a 132px header, y is -102, so the header spans -102 to headerHeight4 -
                // 102. Once the bottom reaches the header height, y is 0. This needs at least one
                // visible child.
                case 2: {
                    View firstView = getChildAt(0);
                    int bottom = firstView.getBottom();
                    int headerHeight = pinnedHeaderView.getHeight();
                    int y;
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                    } else {
                        y = 0;
                    }
                    headerAdapter.configureHeader(pinnedHeaderView, firstVisibleItem);
                    if (pinnedHeaderView.getTop() != y) {
                        pinnedHeaderView.layout(0, y, headerWidth,
                                headerHeight4 + y);
                    }
                    headerVisible = true;
                    break;
                }
            }
        }
    }

    /**
     * Jumps to the position the adapter gives for the header's section, placing that row 51dp
     * above the list top, then lays out and redraws. It runs only from a header tap, which needs
     * headerVisible, and headerVisible is true only while headerAdapter is non-null.
     */
    private void updatePinnedLayout() {
        if (pinnedHeaderView != null) {
            int selection = headerAdapter.getHeaderPosition(pinnedHeaderView, getFirstVisiblePosition());
            setSelection(selection);
            setSelectionFromTop(selection, -DisplayUtil.dpToPx(getContext(), 51.0F));
            layoutChildren();
            invalidate();
        }
    }

    private int touchDownY;
    private int touchDownX;

    /**
     * Cleared by the long-press runnable so the ACTION_UP ending a long press is not taken as a
     * tap; reset on each ACTION_DOWN.
     */
    private boolean tapPending = true;

    private float downX;

    private float downY4;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int tX = (int) x;
        int tY = (int) y;
        // Header touches are intercepted only while the header is drawn; otherwise every event
        // goes straight to the list.
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapPending = true;
                    touchDownX = (int) ev.getX();
                    touchDownY = (int) ev.getY();
                    downX = ev.getX();
                    downY4 = ev.getY();
                    // A press inside the header rectangle, measured from the list's top-left, is
                    // consumed so the rows below never see it, and it schedules the long press for
                    // 1000ms later.
                    if (downX <= headerWidth && downY4 <= headerHeight4) {
                        if (pinnedHeaderView != null) {
                            pressCount++;
                            released = false;
                            moved = false;
                            if (longPressRunnable == null) {
                                onTouchDown();
                            }
                            postDelayed(longPressRunnable, 1000);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved) {
                        // Moving more than 50px on either axis from the press cancels the pending
                        // long press.
                        if (Math.abs(touchDownX - tX) > 50 || Math.abs(touchDownY - tY) > 50) {
                            moved = true;
                            if (longPressRunnable != null) {
                                removeCallbacks(longPressRunnable);
                                longPressRunnable = null;
                                if (pressCount > 0) pressCount--;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting before the second is up cancels the long press.
                    if (longPressRunnable != null) {
                        removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                        if (pressCount > 0) pressCount--;
                    }
                    float upx = ev.getX();
                    float upy = ev.getY();
                    float offsetX = Math.abs(upx - downX);
                    float offsetY = Math.abs(upy - downY4);
                    // Down and up both inside the header count as a tap. The tap jumps to the
                    // section unless a long press already fired, and the event is consumed.
                    if (upx <= headerWidth && upy <= headerHeight4 && downX <= headerWidth && downY4 <= headerHeight4 && offsetX <= headerWidth && offsetY <= headerHeight4) {
                        if (pinnedHeaderView != null && tapPending) updatePinnedLayout();
                        return true;
                    }
                    // A lift anywhere else goes on to the list.
                    released = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (longPressRunnable != null) {
                        removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                        if (pressCount > 0) pressCount--;
                    }
                    // A cancel ends the press like a lift outside the header.
                    released = true;
                    break;
                default:
                    break;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            // Measures the header with the list's own specs and keeps its size for layout and hit
            // testing.
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight4 = pinnedHeaderView.getMeasuredHeight();
            layoutHeaderViews();
        }
    }

    /**
     * Applies the same child layout as setPinnedHeaderView on each measure and draw. It relies on
     * the three views found there, which holds whenever pinnedHeaderView is non-null.
     */
    private void layoutHeaderViews() {
        nameView.setMaxWidth(screenWidth);
        nameView.setMaxWidth(((screenWidth - DisplayUtil.dpToPx(context, 16.0F)) * 7) / 10);
        nameView.setMinimumWidth(((screenWidth - DisplayUtil.dpToPx(context, 16.0F)) * 7) / 10);
        iconParams.setMargins(DisplayUtil.dpToPx(context, 0.0F), DisplayUtil.dpToPx(context, 0.0F), 0, DisplayUtil.dpToPx(context, 0.0F));
        nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.header_imageview_icon1);
        countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nameParams.leftMargin = DisplayUtil.dpToPx(context, 2.0F);
        countParams.rightMargin = DisplayUtil.dpToPx(context, 12.0F);
        nameParams.width = LayoutParams.WRAP_CONTENT;
        countParams.width = LayoutParams.WRAP_CONTENT;
        nameView.setLayoutParams(nameParams);
        countView.setLayoutParams(countParams);
        iconView.setLayoutParams(iconParams);
        pinnedHeaderView.setMinimumHeight(DisplayUtil.dpToPx(context, 43.0F));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            // Puts the header back at the top before updatePinnedHeader decides whether to push it
            // up.
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight4);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is drawn after the rows, so it covers them.
        if (headerVisible && pinnedHeaderView != null) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
            layoutHeaderViews();
        }
    }

    @Override
    public void release() {
        pinnedHeaderView = null;
        headerVisible = false;
        headerAdapter = null;
        countParams = null;
        nameParams = null;
        BitmapHelper.recycleImageView(iconView);
        iconView = null;
        countView = null;
        nameView = null;
        adapter = null;
    }
}
