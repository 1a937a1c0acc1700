/*
 * Base for pull-to-refresh wrappers around an AbsListView: it decides when the list sits at its
 * top or bottom edge so the parent can start a pull, and places the list in a FrameLayout that
 * takes the remaining space. Every constructor registers this class as the list's scroll listener,
 * and scroll events are passed on to an optional scrollListener.
 */
package com.ixrarel.android.uiframwork.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
    AbsListView.OnScrollListener {

    /**
     * Starts at -1 so the first time the end is reached is always recorded.
     */
    private int lastFirstVisibleItem = -1;

    private AbsListView.OnScrollListener scrollListener;
    private PullStateListener pullStateListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滚动到底部时记录首个可见项
        if (pullStateListener != null && visibleItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)
            && firstVisibleItem != lastFirstVisibleItem) {
            lastFirstVisibleItem = firstVisibleItem;
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected final boolean isReadyForPullStart() {
        // ( All items are visible, or the first item in the list is visible) &&
        // We need to check it like this, as the item may be taller than the top of the Grid, and the we'll run into
        // issues if the user overscrolls the Grid a little.
        return refreshableView.getCount() == 0
            || (refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0) != null && (refreshableView.getChildAt(0).getTop() >= refreshableView
                .getTop()));
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        int count = refreshableView.getCount();
        int lastVisiblePos = refreshableView.getLastVisiblePosition();
        if (count == 0) {
            return true;
        }
        if (lastVisiblePos == count - 1) {
            // Adapter position becomes a child index: with positions 10 to 14 on screen, the last
            // one is child 4.
            View lastChild = refreshableView.getChildAt(
                lastVisiblePos - refreshableView.getFirstVisiblePosition());
            if (lastChild != null) {
                // Ready only if that last child's bottom does not pass the list's bottom edge.
                return lastChild.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }

    @Override
    public abstract ContextMenu.ContextMenuInfo getContextMenuInfo();

    private FrameLayout contentContainer;

    @Override
    protected final void addContentView(Context context, T refreshableView) {
        AbsListView listView = (AbsListView)refreshableView;
        contentContainer = new FrameLayout(context);
        contentContainer.addView(listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0F);
        this.addView(contentContainer, params);
    }

}
