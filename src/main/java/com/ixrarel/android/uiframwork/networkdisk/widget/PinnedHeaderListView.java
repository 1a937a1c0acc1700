/*
 * A list view that draws one section header pinned over the top of its rows and lets the user tap
 * or long-press that header. The adapter given to setAdapters supplies the header's state and
 * content when it implements PinnedSectionAdapter, and it hears scroll-state changes when it
 * implements OnPinnedScrollListener. Scroll callbacks, layout and the idle scroll state all lead
 * into updatePinnedHeader, which asks the adapter for a state and then shows, hides or shifts the
 * header. onMeasure records the header's size, which serves both for laying it out and for
 * hit-testing touches in dispatchTouchEvent. dispatchDraw paints the header after the rows so it
 * sits on top of them.
 */
package com.ixrarel.android.uiframwork.networkdisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.R;
import com.ixrarel.android.uiframwork.listview.JUIBaseCustomListView;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.util.DisplayUtil;

/*
 * 支持固定头部的listview
 * 用于设置固定头部位置的listView
 */
public class PinnedHeaderListView extends JUIBaseCustomListView {
    /**
     * Stays null when the adapter given to setAdapters does not implement PinnedSectionAdapter,
     * and then updatePinnedHeader does nothing.
     */
    private PinnedSectionAdapter pinnedAdapter2 = null;//用于保存绑定的实际adapter
    /**
     * The adapter in its scroll-listener role: it is told true on touch scroll and fling, and
     * false when scrolling goes idle.
     */
    private OnPinnedScrollListener scrollListener2 = null;
    private RelativeLayout.LayoutParams headerLayoutParams = null;
    private RelativeLayout.LayoutParams tempLayoutParams = null, tempLayoutParams2 = null;
    private ImageView headerImage = null;
    private TextView headerTextView = null, headerSubTextView = null;
    private int screenHeight = 0;
    /**
     * Last first-visible position reported by onScroll, reused to refresh the header when
     * scrolling becomes idle.
     */
    private int firstVisibleItem = 0;
    /**
     * Position just past the visible rows, clamped in onScroll to totalItemCount - 1.
     */
    private int lastVisibleItem = 0;
    ListAdapter adapter = null;

    private int touchDownX;
    private int touchDownY;
    /**
     * Posted 1000 ms after a press on the header. A move beyond 50 px, a cancel or an up removes
     * it and sets it to null, and onTouchDown rebuilds it on the next press.
     */
    private Runnable longPressRunnable;
    /**
     * Cleared when the long-press task runs, so lifting the finger after a long press does not
     * also count as a tap on the header.
     */
    private boolean pressed = true;
    private boolean moved;
    /**
     * Counts posted long-press tasks. Each run decrements it, and performLongClick happens only
     * when it reaches zero or below.
     */
    private int pressCount;
    private boolean released;
    /**
     * True while the header is drawn and takes touches. States 1 and 2 in updatePinnedHeader set
     * it; state 0, removing the header and losing the pinned adapter clear it.
     */
    private boolean headerShown;
    private boolean scrolling;
    /**
     * Measured header size from onMeasure; headerHeight3 is the height used both for layout and as
     * the touch hit area.
     */
    private int headerWidth;
    private int headerHeight3;
    private float downX, downY3;                                                                     //按下点坐标
    private View pinnedHeaderView = null;                                                            //固定显示的头部view
    private OnLongPressListener longPressListener;

    /**
     * 集合页的固定标题
     * 用来固定显示item的header
     */
    public static interface PinnedSectionAdapter {
        /**
         * 获取该item显示的位置和状态
         *
         * @param position
         * @param headerView
         * @return 获取当前item的状态
         */
        public int getPinnedState(int position, View headerView);

        /**
         * 通用api，用于更新并显示头部，无状态判断
         *
         * @param headerView
         * @param position
         */
        public void configurePinnedHeader(View headerView, int position);

        /**
         * 置顶并更新头部,需要调用
         *
         * @param headerView
         * @param position
         */
        public int updatePinnedHeader(View headerView, int position);
    }

    public static interface OnPinnedScrollListener {
        /**
         * 监听滚动的变化
         *
         * @param scrolling 是否在滚动;
         */
        public void onScrollingChanged(boolean scrolling);
    }

    /**
     * 修改长按的回调接口
     */
    public interface OnLongPressListener {
        /**
         * Receives true once the finger has rested on the pinned header for 1000 ms without moving
         * more than 50 px and without the press being removed.
         */
        void onHeaderLongPress(boolean longPress);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        triggerLoad();//保证滚动监听可以setAdapter前使用
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();
        // Only this constructor builds the long-press task up front; the other constructors rely
        // on ACTION_DOWN creating it when it is null.
        onTouchDown();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerLoad();//保证滚动监听可以setAdapter前使用
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        triggerLoad();//保证滚动监听可以setAdapter前使用
        setCacheColorHint(Color.parseColor("#00000000"));
        setVerticalFadingEdgeEnabled(false);
        triggerRefresh();
    }

    /**
     * Builds the long-press task. When it runs, it reports the long press to the listener and then
     * performs a long click only if no other press is pending and the finger has neither lifted
     * nor moved.
     */
    private void onTouchDown() {
        longPressRunnable = new Runnable() {
            public void run() {
                pressed = false;
                if (longPressListener != null) {
                    longPressListener.onHeaderLongPress(true);
                }
                pressCount--;
                if (pressCount <= 0 && !released && !moved) {
                    performLongClick();
                }
            }
        };

    }

    public void setlaytreeViewLongPressCallBack(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setRefreshable(boolean canRefreshable) {
        setCanRefreshable(canRefreshable);
    }

    private void triggerRefresh() {
        setCanLoadable(false);
    }


    /**
     * Hands the adapter to the base list, then picks up its optional roles: the pinned interface
     * drives updatePinnedHeader and the scroll interface receives onScrollingChanged. Without the
     * pinned interface the header is hidden.
     */
    public void setAdapters(ListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        if (adapter instanceof PinnedSectionAdapter) {
            pinnedAdapter2 = (PinnedSectionAdapter) adapter;
        } else {
            pinnedAdapter2 = null;
            headerShown = false;
        }
        if (adapter instanceof OnPinnedScrollListener) {
            scrollListener2 = (OnPinnedScrollListener) adapter;
        } else {
            scrollListener2 = null;
        }
    }

    /**
     * Routes scroll events to this class's overrides, each of which passes the event to the base
     * class first.
     */
    private void triggerLoad() {
        setOnScrollListener(this);
    }

    public void setScreen(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * 监听滚动的状态
     *
     * @param view
     * @param scrollState 1 为滚动状态，0为停止
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                if (scrollListener2 != null) {
                    scrollListener2.onScrollingChanged(true);
                }

                break;

            case OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                if (scrollListener2 != null) {
                    scrollListener2.onScrollingChanged(true);
                }

                break;

            case OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                if (scrollListener2 != null) {
                    scrollListener2.onScrollingChanged(false);
                }
                // On idle the view lays out again and re-evaluates the header for the last
                // first-visible row recorded by onScroll, so the header settles where scrolling
                // stopped.
                requestLayout();
                updatePinnedHeader(firstVisibleItem);
                break;
        }

    }

    /**
     * 滚动过程中，第一个item的位置
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        this.firstVisibleItem = firstVisibleItem;
        // Example: first visible 10, 5 visible rows and 12 in total gives 15, which is clamped to
        // 11, the last valid index.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem >= totalItemCount) lastVisibleItem = totalItemCount - 1;

        //根据当前的位置进行头部的定位，需要在这里重绘，重新定位当前固定的位置。
        if (pinnedHeaderView != null) {
            // Only runs with a header set; updatePinnedHeader also returns early when there is no
            // pinned adapter.
            requestLayout();
            updatePinnedHeader(this.firstVisibleItem);
        }
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);

    }


    /**
     * 调用该方法传入需要置顶的header
     *
     * @param pinnedHeaderView
     */
    @Override
    public void setPinnedHeaderView(View pinnedHeaderView) {
        if (pinnedHeaderView == null) {
            this.pinnedHeaderView = null;
            headerShown = false;
        } else {
            this.pinnedHeaderView = pinnedHeaderView;
            // The header gets full width and a fixed 44 dp height, matching the 44 dp minimum that
            // styleHeader reapplies.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(44f));
            this.pinnedHeaderView.setLayoutParams(layoutParams);
            if (this.pinnedHeaderView != null) {
                setFadingEdgeLength(0);
                this.pinnedHeaderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_tree_pan_selecter));
                this.pinnedHeaderView.setMinimumHeight(DensityUtil.dpToPx(44f));
            }
            // Leads to onMeasure, which measures the new header and records headerWidth and
            // headerHeight3 for layout and hit tests.
            requestLayout();
        }
    }

    /**
     * position 第一个显示的header，其他进入预备状态
     *
     * @param position
     */
    @Override
    public void updatePinnedHeader(int position) {
        // With no header or no pinned adapter nothing changes, and headerShown keeps its current
        // value.
        if (pinnedHeaderView == null || pinnedAdapter2 == null) {
            return;
        }
        // The adapter is asked about the row before the first visible one, while position 0 stays
        // 0. Example: first visible 5 queries position 4.
        if (position > 0) {
            position = position - 1;
        }
        //得到当前需要显示item的状态
        int state = pinnedAdapter2.getPinnedState(position, pinnedHeaderView);


        if (state != 3) {
        }
        // State 0 hides the header, 1 pins it at the top and 2 shifts it up as the next section
        // arrives. Any other value leaves headerShown as it was.
        switch (state) {
            case 0: {
                headerShown = false;
                break;
            }

            case 1: {
                pinnedAdapter2.configurePinnedHeader(pinnedHeaderView, position);
                // The header is laid out again only when it has left the top, which avoids a
                // layout call on every scroll event.
                if (pinnedHeaderView.getTop() != 0) {
                    pinnedHeaderView.layout(0, 0, headerWidth, headerHeight3);
                }
                headerShown = true;
                break;
            }

            case 2: {
                // 头部被下一个分组顶起
                View firstView = getChildAt(0);
                // Example: a header 44 px tall over a first row whose bottom is at 30 px gives y =
                // -14, so the header spans -14 to 30 and looks pushed up by the row below. Once
                // that bottom reaches 44 or more, the header sits at 0.
                int bottom = firstView.getBottom();
                int headerHeight = pinnedHeaderView.getHeight();
                int y;
                if (bottom < headerHeight) {
                    y = (bottom - headerHeight);
                } else {
                    y = 0;
                }
                pinnedAdapter2.configurePinnedHeader(pinnedHeaderView, position);
                if (pinnedHeaderView.getTop() != y) {
                    pinnedHeaderView.layout(0, y, headerWidth, headerHeight3 + y);
                }
                headerShown = true;
                break;
            }
        }
    }

    /**
     * Tap action on the header: the adapter updates the header for the first visible position,
     * then the rows are laid out again and redrawn.
     */
    private void updatePinnedLayout() {
        if (pinnedHeaderView != null) {
            //执行请求，更新头部内容,根据固定所显示的位置更新头部信息
            pinnedAdapter2.updatePinnedHeader(pinnedHeaderView, getFirstVisiblePosition());
            layoutChildren();
            invalidate();
        }

    }


    /**
     * 头部高度44，点击使用分发监听，这样不会与业务层的监听冲突
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are intercepted only while the header is shown; otherwise every event goes
        // straight to the base list.
        int curScrollX = (int) ev.getX();
        int curScrollY = (int) ev.getY();
        if (headerShown) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    touchDownX = (int) ev.getX();
                    touchDownY = (int) ev.getY();
                    downX = ev.getX();
                    downY3 = ev.getY();
                    //如果没有选中固定header，则了解往下分发，否则在这新处理
                    if (downX <= headerWidth && downY3 <= headerHeight3) {
                        if (pinnedHeaderView != null) {
                            pressCount++;
                            released = false;
                            moved = false;
                            if (longPressRunnable == null) {
                                onTouchDown();
                            }
                            // The long-press task fires after 1000 ms unless a move, cancel or up
                            // removes it first.
                            postDelayed(longPressRunnable, 1000);
                        }
                        // Returning without calling the base class keeps the list from handling a
                        // press that starts on the header area.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moved == false) {
                        // A drift of more than 50 px on either axis counts as a move and cancels
                        // the pending long press.
                        if (Math.abs(touchDownX - curScrollX) > 50 || Math.abs(touchDownY - curScrollY) > 50) {
                            moved = true;
                            if (longPressRunnable != null) {
                                removeCallbacks(longPressRunnable);
                                longPressRunnable = null;
                                pressCount = 0;
                            }

                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (longPressRunnable != null) {
                        removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                        pressCount = 0;
                    }
                    released = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (longPressRunnable != null) {
                        removeCallbacks(longPressRunnable);
                        longPressRunnable = null;
                        pressCount = 0;
                    }

                    float upX = ev.getX();
                    float upY = ev.getY();
                    float xDistance = Math.abs(upX - downX);
                    float yDistance = Math.abs(upY - downY3);
                    if (upX <= headerWidth && upY <= headerHeight3 && downX <= headerWidth && downY3 <= headerHeight3 && xDistance <= headerWidth && yDistance <= headerHeight3) {
                        // pressed is false once the long-press task has run, so a long press
                        // followed by a lift does not also trigger the tap action.
                        if (pinnedHeaderView != null && pressed) {
                            updatePinnedLayout();
                        }

                        return true;
                    } else {
                        // Lifting outside the header marks the gesture as released and lets the
                        // base list receive the up event.
                        released = true;
                        break;
                    }
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the list measures itself, the header is measured with the same specs, and its size
        // is kept for layout and hit tests.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeaderView.getMeasuredWidth();
            headerHeight3 = pinnedHeaderView.getMeasuredHeight();
            styleHeader();
        }
    }

    /**
     * Reapplies the header's background and 44 dp minimum height. It is called on every measure
     * and after every draw of the header.
     */
    private void styleHeader() {
        pinnedHeaderView.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_tree_pan_selecter));
        pinnedHeaderView.setMinimumHeight(DisplayUtil.dpToPx(context, 44f));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout first puts the header back at the top, then updatePinnedHeader moves it
        // again if state 2 needs an offset.
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeaderView != null) {
            pinnedHeaderView.layout(0, 0, headerWidth, headerHeight3);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is not a child view, so drawing it here after the rows is what makes it
        // visible on top of them.
        super.dispatchDraw(canvas);
        if (headerShown && pinnedHeaderView != null) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
            styleHeader();
        }
    }

    @Override
    public void release() {
        // Drops the header, the adapter and the layout objects and hides the header. Touch
        // interception and header drawing then stop until a header is set again.
        pinnedHeaderView = null;
        headerShown = false;
        pinnedAdapter2 = null;
        headerLayoutParams = null;
        tempLayoutParams2 = null;
        tempLayoutParams = null;
        headerImage = null;
        headerSubTextView = null;
        headerTextView = null;
        adapter = null;
    }
}
