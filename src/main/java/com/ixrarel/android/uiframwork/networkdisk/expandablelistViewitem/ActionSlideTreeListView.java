package com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.ixrarel.android.uiframwork.networkdisk.widget.PinnedHeaderListView;

/**
 * The network disk's file tree with pinned section headers whose rows open an action area from their toggle;
 * clicks on the registered action views go to the action listener.
 */
public class ActionSlideTreeListView extends PinnedHeaderListView {

    public interface ActionClickListener {
        void onClick(View parentView, View clickView, int position);
    }

    private SlideActionAdapter slideAdapter;
    private ActionClickListener actionListener;
    private int[] actionIds = new int[0];

    public ActionSlideTreeListView(Context context) {
        super(context);
    }

    public ActionSlideTreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideTreeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the adapter's rows (after setAdapters has taken it as the pinned-header source); the row views
     * toggleButtonId and expandableViewId are the toggle and its area.
     */
    public void setExpandableIds(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
        slideAdapter = new SlideActionAdapter(adapter, toggleButtonId, expandableViewId);
        bindActions();
        setAdapter(slideAdapter);
    }

    /** Clicks on the row views of these ids go to the listener. */
    public void setActionListener(ActionClickListener listener, int... actionIds) {
        this.actionListener = listener;
        this.actionIds = actionIds;
        bindActions();
    }

    private void bindActions() {
        if (slideAdapter == null) {
            return;
        }
        slideAdapter.actionIds = actionIds;
        slideAdapter.callback = actionListener == null ? null : new SlideActionAdapter.ActionCallback() {
            @Override
            public void onAction(View itemView, View clickedView, int position) {
                actionListener.onClick(itemView, clickedView, position);
            }
        };
        slideAdapter.notifyDataSetChanged();
    }
}
