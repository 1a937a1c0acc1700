/*
 * Renders a flat list of DiskItem rows through a FileListAdapter2 helper, with a selectable flag
 * the caller can set. The listener setters forward header, draw, item and long-click callbacks to
 * the helper, so callbacks live on the helper and this adapter only holds the data. For each row,
 * getView checks the item's name against FileBrowserState.selectedItems and hands the helper that
 * result plus the current selectable flag.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.adapter.AdapterListeners.DrawListener;
import com.prilaria.adapter.AdapterListeners.HeaderListener;
import com.prilaria.adapter.AdapterListeners.ItemListener;
import com.prilaria.adapter.AdapterListeners.LongClickListener;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;

import java.util.ArrayList;

public class FileListAdapter3 extends BaseInflaterAdapter {
    private FileListAdapter2 itemHelper = null;
    private ArrayList<Object> items = new ArrayList<Object>();
    boolean selectable = false;

    public FileListAdapter3(Context context) {
        this.context = context;
        inflater = obtainInflater(context);
        itemHelper = new FileListAdapter2(context);
    }

    /**
     * Only read in getView, so rows already on screen keep the old value until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The old rows are cleared before copying, so a null list leaves the adapter empty and then
     * throws.
     */
    public void setItems(ArrayList<DiskItem> flatList) {
        items.clear();
        items.addAll(flatList);
        notifyDataSetChanged();
    }

    public void setHeaderListener(HeaderListener headerListener) {
        itemHelper.setHeaderListener(headerListener);
    }

    public void setDrawListener(DrawListener drawListener) {
        itemHelper.setDrawListener(drawListener);
    }

    public void setItemListener(ItemListener itemListener) {
        itemHelper.setItemListener(itemListener);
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
        DiskItem diskItem = (DiskItem) item;
        // Passes "no" when selectedItems has no entry under the item's name and an empty string
        // otherwise. Items that share a name therefore share this state.
        return itemHelper.bindFileView(pos, convertView, parent, item, FileBrowserState.selectedItems.get(diskItem.name) == null ? "no" : "", true, selectable);
    }

    /**
     * Sets the helper's select mode, which is independent of the selectable field set through
     * setSelectable.
     */
    public void setHelperSelectable(boolean selectable) {
        itemHelper.setSelectMode(selectable);
    }

    public boolean isHelperSelectable() {
        return itemHelper.getSelectMode();
    }
}
