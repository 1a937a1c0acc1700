package com.ixrarel.android.uiframwork.pull2refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixrarel.android.uiframwork.pull2refresh.tracker.PullPositionTracker;

/**
 * The pull-to-refresh frame: its content (the child from the layout) is pulled down past the
 * header, and let go past the refresh offset it refreshes: the header stays open and the handler is
 * told, until refreshComplete() closes it again.
 */
public class RefreshLayout extends PtrFrameLayout {

    /** A pull moves the content by the finger's distance divided by this. */
    private static final float RESISTANCE = 1.7f;

    private final PullPositionTracker tracker = new PullPositionTracker();
    private final int touchSlop;
    private View headerView;
    private View contentView;
    private PtrHandler handler;
    private byte status = PTR_STATUS_INIT;
    private boolean refreshEnabled = true;
    private boolean pullToRefresh;
    private boolean ignoreDisallowIntercept;
    private boolean disableWhenHorizontalMove;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the header, shown above the content while it is pulled. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    private View content() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    @Override
    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /** With pullToRefresh set, the refresh starts as soon as the pull passes the offset. */
    @Override
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setIgnoreDisallowIntercept(boolean ignore) {
        ignoreDisallowIntercept = ignore;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (!ignoreDisallowIntercept) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int pos = tracker.getCurrentPos();
        if (headerView != null) {
            tracker.setHeaderHeight(headerView.getMeasuredHeight());
            headerView.offsetTopAndBottom(pos - headerView.getMeasuredHeight() - headerView.getTop());
        }
        View content = content();
        if (content != null) {
            content.offsetTopAndBottom(pos - content.getTop());
        }
    }

    private int headerHeight() {
        int height = tracker.getHeaderHeight();
        if (height == 0 && headerView != null) {
            height = headerView.getMeasuredHeight();
        }
        if (height == 0) {
            height = (int) (60 * getResources().getDisplayMetrics().density);
        }
        tracker.setHeaderHeight(height);
        return height;
    }

    private boolean canPull() {
        View content = content();
        return isEnabled() && refreshEnabled && handler != null && status != PTR_STATUS_LOADING
                && status != PTR_STATUS_COMPLETE && content != null && atTop(content);
    }

    /**
     * The content shows its start: a list its first item at its top (a list's scroll offset is an estimate, which an
     * empty first row, as the apps page's banner without adverts, puts past the top).
     */
    private static boolean atTop(View content) {
        if (content instanceof RecyclerView && ((RecyclerView) content).getChildCount() > 0) {
            RecyclerView list = (RecyclerView) content;
            return list.getChildAdapterPosition(list.getChildAt(0)) == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                tracker.setUnderTouch(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging) {
                    float totalY = ev.getY() - downY;
                    float totalX = Math.abs(ev.getX() - downX);
                    if (disableWhenHorizontalMove && totalX > touchSlop && totalX > Math.abs(totalY)) {
                        break;
                    }
                    if (totalY > touchSlop && canPull()) {
                        dragging = true;
                        headerHeight();
                        changeStatus(PTR_STATUS_PREPARE);
                    }
                }
                if (dragging) {
                    int step = (int) (dy / RESISTANCE);
                    lastY -= dy - step * RESISTANCE;
                    moveTo(tracker.getCurrentPos() + step);
                    if (pullToRefresh && tracker.isOverRefreshOffset()) {
                        dragging = false;
                        startRefresh();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.setUnderTouch(false);
                if (dragging) {
                    dragging = false;
                    if (tracker.isOverRefreshOffset()) {
                        startRefresh();
                    } else {
                        moveTo(0);
                        changeStatus(PTR_STATUS_INIT);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Opens the header and refreshes, as if the user had pulled. */
    @Override
    public void autoRefresh() {
        if (handler == null || status == PTR_STATUS_LOADING) {
            return;
        }
        headerHeight();
        changeStatus(PTR_STATUS_PREPARE);
        startRefresh();
    }

    private void startRefresh() {
        moveTo(headerHeight());
        changeStatus(PTR_STATUS_LOADING);
        handler.onRefreshBegin(this);
    }

    @Override
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        changeStatus(PTR_STATUS_COMPLETE);
        moveTo(0);
        changeStatus(PTR_STATUS_INIT);
    }

    private void moveTo(int pos) {
        tracker.setCurrentPos(pos);
        if (headerView instanceof RefreshHeader) {
            RefreshHeader header = (RefreshHeader) headerView;
            header.onPositionChange((PtrFrameLayout) this, tracker.isUnderTouch(), status, tracker);
            header.onPositionChange(this, status == PTR_STATUS_COMPLETE, status, tracker);
        }
        requestLayout();
    }

    private void changeStatus(byte newStatus) {
        status = newStatus;
        if (!(headerView instanceof RefreshHeader)) {
            return;
        }
        RefreshHeader header = (RefreshHeader) headerView;
        switch (newStatus) {
            case PTR_STATUS_PREPARE:
                header.onRefreshPrepare((PtrFrameLayout) this);
                header.onPull(this);
                break;
            case PTR_STATUS_LOADING:
                header.onRefreshBegin((PtrFrameLayout) this);
                header.onRefreshing(this);
                break;
            case PTR_STATUS_COMPLETE:
                header.onRefreshComplete((PtrFrameLayout) this);
                header.onDone(this);
                break;
            default:
                header.onReset((PtrFrameLayout) this);
                header.onReset(this);
                break;
        }
    }
}
