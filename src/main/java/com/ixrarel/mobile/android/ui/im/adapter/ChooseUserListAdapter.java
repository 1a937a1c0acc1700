/*
 * Feeds a tree-style contact list from an untyped list of rows. Row views come from a
 * ContactItemAdapter, while the sticky header's state, content and click handling go to
 * TreeHeaderHelper with the same list. Callers set the rows with setData and the selection
 * callback with setShareTarget; a bitmap permission result updates a shared cache flag.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.baseui.JVIEW_TreeView;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.ui.chooseuser.util.TreeHeaderHelper;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.ui.share.adapter.ContactItemAdapter;

import java.util.ArrayList;

/**
 * Contact picker list whose rows are built by a shared ContactItemAdapter and whose tree headers
 * are handled by TreeHeaderHelper.
 */
public class ChooseUserListAdapter extends BaseInflaterAdapter implements JVIEW_TreeView.HeaderAdapter,BitmapCache.OnResultListener {
    /**
     * Read by getView and by each header method, so rows and headers come from the same list.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private ContactItemAdapter shareAdapter = null;

    public ChooseUserListAdapter(Context contex) {
        context = contex;
        this.inflater = obtainInflater(contex);
        shareAdapter = new ContactItemAdapter(contex);
    }

    /**
     * The callback is held by the row builder rather than here, so it reaches every row that
     * builder produces.
     */
    public void setShareTarget(ShareListener callback) {
        shareAdapter.setSelectCallback(callback);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later edits to that list appear on
     * the next redraw.
     */
    public void setData(ArrayList<Object> items) {
        if (this.items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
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
    public int getHeaderState(int type, View alphabet) {
        return TreeHeaderHelper.getHeaderState(this.items,type,alphabet);
    }

    @Override
    public void configureHeader(View alphabet, int position) {
        TreeHeaderHelper.configureHeader(this.items,alphabet,this.context,position,true);
    }

    /**
     * The helper gets this adapter along with the list, and its return value is used as the header
     * position.
     */
    @Override
    public int getHeaderPosition(View convertView, int type) {
        return TreeHeaderHelper.onHeaderClick(this.context, this.items, convertView, this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = this.items.get(position);
        return shareAdapter.buildView(position, convertView, parent, item, null);
    }


    /**
     * Writes the permission into BitmapCache's static flag, which affects every user of that
     * cache; only a denial triggers a redraw here.
     */
    @Override
    public void onResult(boolean bPermission) {
        BitmapCache.enabled = bPermission;
        if(!BitmapCache.enabled)
            notifyDataSetChanged();
    }
}
