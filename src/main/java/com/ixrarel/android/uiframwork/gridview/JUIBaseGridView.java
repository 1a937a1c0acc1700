/*
 * Grid that shows or hides a separate empty view by itself, recomputing whether the adapter has no
 * items whenever the empty view is set or the child count is queried.
 */
package com.ixrarel.android.uiframwork.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class JUIBaseGridView extends GridView {
    /**
     * true:为空;false:不为空.
     */
    boolean isEmpty = false;

    View emptyView = null;

    public JUIBaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        isEmpty = getCount() < 1;
        updateEmptyView(isEmpty);
    }

    @Override
    public int getChildCount() {
        // Each call rechecks the count, so the empty view follows the adapter whenever the child
        // count is asked for.
        isEmpty = getCount() < 1;
        updateEmptyView(isEmpty);

        return super.getChildCount();
    }

    private void updateEmptyView(boolean isEmpty) {
        // While the grid is GONE the empty view is made INVISIBLE, not GONE, whatever the count.
        if (getVisibility() == View.GONE) {
            // 当前view不可见，
            if (emptyView != null && emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Filter mode counts as not empty, so a filter with no matches hides the empty view.
        if (!isInFilterMode() && isEmpty) {
            // 空
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (isInFilterMode() || !isEmpty) {
            // 非空
            if (emptyView != null && emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
