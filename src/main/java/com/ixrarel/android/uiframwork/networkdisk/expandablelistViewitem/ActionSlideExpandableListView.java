package com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.ixrarel.android.uiframwork.networkdisk.widget.JUIBasePanListView;

/**
 * The network disk's pull-to-refresh file list whose rows open an action area (download, delete) from their
 * toggle; clicks on the registered action views go to the item action listener.
 */
public class ActionSlideExpandableListView extends JUIBasePanListView {

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    private SlideActionAdapter slideAdapter;
    private OnActionClickListener actionListener;
    private int[] actionIds = new int[0];

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the adapter's rows; the row views toggleButtonId and expandableViewId are the toggle and its area. */
    public void setAdapter(ListAdapter adapter, int toggleButtonId, int expandableViewId) {
        slideAdapter = new SlideActionAdapter(adapter, toggleButtonId, expandableViewId);
        bindActions();
        super.setAdapter(slideAdapter);
    }

    /** Clicks on the row views of these ids go to the listener. */
    public void setItemActionListener(OnActionClickListener listener, int... actionIds) {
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
