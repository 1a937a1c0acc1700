/*
 * Shows a flat list of DiskItem rows and delegates the drawing of each row to a FileListAdapter2
 * helper built in the constructor. setItems replaces the whole list and notifies the view. getView
 * then looks up each item's name in the shared FileBrowserState.selectedItems map and passes the
 * result to the helper, together with this adapter's selectable field. Draw and long-click
 * listeners are stored on the helper, not here.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.adapter.AdapterListeners.DrawListener;
import com.prilaria.adapter.AdapterListeners.LongClickListener;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;

import java.util.ArrayList;

public class FileItemAdapter extends BaseInflaterAdapter {
    private ArrayList<Object> items = new ArrayList<Object>();
    FileListAdapter2 itemHelper = null;
    boolean selectable = false;

    public FileItemAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(context);
        itemHelper = new FileListAdapter2(context);
    }

    /**
     * Copies the elements, so later changes to flatList only show after another setItems call. A
     * null list throws after the old rows have already been cleared.
     */
    public void setItems(ArrayList<DiskItem> flatList) {
        items.clear();
        items.addAll(flatList);
        notifyDataSetChanged();
    }

    public void setDrawListener(DrawListener drawListener) {
        itemHelper.setDrawListener(drawListener);
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        itemHelper.setLongClickListener(longClickListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Object item = null;
        item = items.get(pos);
        // The cast relies on every stored item being a DiskItem, which setItems guarantees through
        // its parameter type.
        DiskItem diskItem = (DiskItem) item;

        View contentView = itemHelper.bindFileView(pos, convertView, parent, item,
                        FileBrowserState.selectedItems.get(diskItem.name) == null ? "no"
                                        : "", true,
                        selectable);
        return contentView;
    }

    /**
     * Changes the helper's own select mode, which is separate from the selectable field that
     * getView passes into bindFileView.
     */
    public void setHelperSelectable(boolean selectable) {
        itemHelper.setSelectMode(selectable);
    }

    public boolean isHelperSelectable() {
        return itemHelper.getSelectMode();
    }
}
