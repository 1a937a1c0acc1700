package com.ixrarel.android.uiframwork.networkdisk.expandablelistViewitem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The slide adapter of the two action lists: the toggle and area are found by id, and a click on one of the
 * registered action views of a row is handed to the list's action listener with the row and its position.
 */
class SlideActionAdapter extends AbstractSlideExpandableListAdapter {

    interface ActionCallback {
        void onAction(View itemView, View clickedView, int position);
    }

    private final int toggleButtonId;
    private final int expandableViewId;
    int[] actionIds = new int[0];
    ActionCallback callback;

    SlideActionAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    @Override
    public View getExpandToggleButton(View parent) {
        return parent.findViewById(toggleButtonId);
    }

    @Override
    public View getExpandableView(View parent) {
        return parent.findViewById(expandableViewId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        for (int id : actionIds) {
            View action = view.findViewById(id);
            if (action != null) {
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (callback != null) {
                            callback.onAction(view, clicked, position);
                        }
                    }
                });
            }
        }
        return view;
    }
}
