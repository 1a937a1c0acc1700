package com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Shows another adapter's rows, each with an expandable area (file actions) that one click on the row's toggle
 * opens or shuts; opening one row shuts the row open before, so at most one row is open.
 */
public abstract class AbstractSlideExpandableListAdapter extends WrapperListAdapterImpl {

    private static final long ANIMATION_DURATION = 200;

    /** The open row, or -1. */
    private int lastOpenPosition = -1;
    private View lastOpenView;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    /** The row's toggle. */
    public abstract View getExpandToggleButton(View parent);

    /** The row's expandable area. */
    public abstract View getExpandableView(View parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View target = getExpandableView(view);
        if (target != null) {
            // a recycled row shows its own state, not the state of the row it showed before
            target.clearAnimation();
            if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).bottomMargin = 0;
            }
            if (position == lastOpenPosition) {
                target.setVisibility(View.VISIBLE);
                lastOpenView = target;
            } else {
                target.setVisibility(View.GONE);
                if (target == lastOpenView) {
                    lastOpenView = null;
                }
            }
        }
        return view;
    }

    /** Opens the row's area when it is shut (shutting the row open before), shuts it when it is open. */
    public void bindExpandable(View target, int position, View button) {
        if (target == null) {
            return;
        }
        if (position == lastOpenPosition) {
            lastOpenPosition = -1;
            lastOpenView = null;
            animate(target, ExpandCollapseAnimation.COLLAPSE);
        } else {
            collapseLastOpen();
            lastOpenPosition = position;
            lastOpenView = target;
            animate(target, ExpandCollapseAnimation.EXPAND);
        }
    }

    public boolean isAnyItemExpanded() {
        return lastOpenPosition != -1;
    }

    /** Shuts the open row, if any. */
    public void collapseLastOpen() {
        if (lastOpenPosition == -1) {
            return;
        }
        lastOpenPosition = -1;
        if (lastOpenView != null) {
            animate(lastOpenView, ExpandCollapseAnimation.COLLAPSE);
            lastOpenView = null;
        }
    }

    private void animate(View target, int type) {
        ExpandCollapseAnimation animation = new ExpandCollapseAnimation(target, type);
        animation.setDuration(ANIMATION_DURATION);
        target.startAnimation(animation);
    }
}
