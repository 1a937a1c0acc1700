package com.ixrarel.android.uiframwork.recycler.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.ixrarel.android.uiframwork.g.model.GroupItem;

/**
 * Holder of a row made by BaseRecyclerAdapter: finds the row's views by id (once each) and hands
 * clicks on them to the row's delegate with the row's position.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public interface ViewClickListener {
        void onViewClick(int eventId, int position, int depth, int index, boolean isCollapsed, View v,
                ItemViewHolder holder);
    }

    private final RecyclerView.Adapter adapter;
    private final SparseArray<View> views = new SparseArray<View>();
    private Object item;
    private boolean checkable;

    public ItemViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public View getContentView() {
        return itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /** The row's item and whether it shows its check box (the adapter chooses more than one item); set on bind. */
    public void bind(Object item, boolean checkable) {
        this.item = item;
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setClickListener(final int id, final ViewClickListener listener) {
        View view = findView(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                int depth = 0;
                boolean collapsed = false;
                if (item instanceof GroupItem) {
                    depth = ((GroupItem) item).getLevel();
                    collapsed = !((GroupItem) item).isExpanded();
                }
                listener.onViewClick(id, position, depth, position, collapsed, v, ItemViewHolder.this);
            }
        });
    }

    public void setLongClickListener(int id, View.OnLongClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    /** Called when the row is attached to the window; rows that start work on show override it. */
    public void onAttached() {
    }

    /** Called after onAttached, once the row is on screen. */
    public void afterAttached() {
    }
}
