/*
 * Wraps a FileListAdapter2 that builds each row. This class keeps its own copy of the DiskItem
 * list and, for each row, passes the item along with a marker of whether its name is in
 * FileBrowserState.selectedItems. The listener setters only forward to the inner adapter.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.filebrowser.FileBrowserState;
import com.ixrarel.c.a.model.DiskItem;

import java.util.ArrayList;

public class FileListAdapter extends BaseInflaterAdapter {
	FileListAdapter2 innerAdapter = null;
	
	private ArrayList<Object> items = new ArrayList<Object>();

	public FileListAdapter(Context context) {
		this.context = context;
		inflater = obtainInflater(context);
		innerAdapter = new FileListAdapter2(context);
	}

	/**
	 * Passed to bindFileView for every row; it is kept apart from the inner adapter's mode, which
	 * setInnerSelectMode and isSelectMode use.
	 */
	boolean selectMode = false;

	public void setSelectMode(boolean value) {
		this.selectMode = value;
	}

	public void setOnItemClickListener(AdapterListeners.DrawListener listener) {
		innerAdapter.setDrawListener(listener);
	}

	public void setOnItemLongClickListener(AdapterListeners.LongClickListener listener) {
		
		innerAdapter.setLongClickListener(listener);
	}
	
	public void setOnItemActionListener(AdapterListeners.ItemListener listener){
		innerAdapter.setItemListener(listener);
	}

	public void setItems(ArrayList<DiskItem> files) {
		items.clear();
		items.addAll(files);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Object tag = null;
		tag = items.get(position);
		
		// "no" marks an item that is not in the current selection
		DiskItem spItem = (DiskItem) tag;
		// Example: if selectedItems holds the key a.doc, the row for a.doc gets an empty string
		// and every other row gets the marker. The cast holds because setItems only accepts
		// DiskItem lists.
		String name = FileBrowserState.selectedItems.get(spItem.name) == null ? "no" : "";
		return innerAdapter.bindFileView(position, convertView, parent, tag, name, true, selectMode);
	}

	public void setInnerSelectMode(boolean value){
		innerAdapter.setSelectMode(value);
	}
	
	public boolean isSelectMode(){
		return innerAdapter.getSelectMode();
	}
}
