/*
 * Feeds one list that mixes header rows and file rows. Items equal to the string CO_SEARCH or
 * CO_FILE_SEARCH, or null, are bound by a SearchItemAdapter, and anything else by a
 * FileListAdapter2. getItemViewType makes that choice, and getView sends each row to the matching
 * inner adapter. The setters forward listeners, keyword, parent id, empty state and count, and
 * setItems reports the new size to an optional OnCountChangedListener.
 */
package com.prilaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilaria.EBDocuFragment;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.c.a.config.FolderQuery;

import java.util.ArrayList;

public class MainListAdapter extends BaseInflaterAdapter {

	private ArrayList<Object> items;

	/**
	 * Android expects every value from getItemViewType to be below this count, so file rows of
	 * type 2 need a count of at least 3.
	 */
	private final int viewTypeCount = 3;

	SearchItemAdapter searchAdapter = null;
	FileListAdapter2 fileAdapter = null;

	boolean editMode = false;

	public MainListAdapter(Context context) {
		this.context = context;
		this.inflater = obtainInflater(context);
		searchAdapter = new SearchItemAdapter(context);
		fileAdapter = new FileListAdapter2(context);
		items = new ArrayList<Object>();
	}

	public void setItems(ArrayList<Object> list) {
		items.clear();
		items.addAll(list);
		// The count reported is the size of the list just given, sent before the views refresh.
		if (countListener != null)
			countListener.onCountChanged(list.size());

		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setSearchItemListener(AdapterListeners.ClickListener listener) {
		searchAdapter.setClickListener(listener);
	}

	public void setSearchItemAction(AdapterListeners.SelectListener listener) {
		searchAdapter.setSelectListener(listener);
	}

	public void setSearchItemCallback(AdapterListeners.ActionListener listener) {
		searchAdapter.setActionListener(listener);
	}

	public void setFileItemListener(AdapterListeners.DrawListener listener) {
		fileAdapter.setDrawListener(listener);
	}

	public void setFileItemLongListener(AdapterListeners.LongClickListener listener) {
		fileAdapter.setLongClickListener(listener);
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
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// Search header rows use type 0, file rows use type 2
		Object tag = items.get(position);
		// A null item also counts as a header. Example: CO_SEARCH gives 0, and a DiskItem gives 2.
		if (tag != null && !tag.equals("CO_SEARCH") && !tag.equals("CO_FILE_SEARCH")) {
			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object tag = items.get(position);
		switch (getItemViewType(position)) {
		case 0:
			// editMode goes in as the search adapter's last argument; the null argument and the
			// false flag are fixed for header rows.
			convertView = searchAdapter.bindView(position, convertView, parent, tag, null, false, editMode);
			// Visibility is set in both branches because a recycled header view may still carry
			// its state from its last use.
			if (hidden) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}

			break;
		case 2: {
			// indexOf finds the item in EBDocuFragment.selectedItems by equals. A match, meaning
			// any index other than -1, gives an empty marker, and otherwise the marker is no.
			int position2 = EBDocuFragment.selectedItems.indexOf(tag);
			String name = position2 != -1 ? "" : "no";
			convertView = fileAdapter.bindFileView(position, convertView, parent, tag, name, false, editMode);
			break;
		}
		default:
			break;
		}
		return convertView;
	}

	public void setFileSelectMode(boolean value) {
		fileAdapter.setSelectMode(value);
	}

	public boolean isFileSelectMode() {
		return fileAdapter.getSelectMode();
	}

	public void setSearchKeyword(String value) {
		searchAdapter.setKeyword(value);
		fileAdapter.setKeyword(value);
	}

	public void setSearchParentId(String value) {
		searchAdapter.setParentId(value);
		fileAdapter.setPath(value);
	}

	public void setSearchState(boolean show, short emptyType, FolderQuery folderInfo) {
		searchAdapter.setEmptyState(show, emptyType, folderInfo);
	}

	private int searchCount;

	OnCountChangedListener countListener;

	/**
	 * Stored here and handed to the search adapter as its position.
	 */
	public void setSearchCount(int count) {
		this.searchCount = count;
		searchAdapter.setPosition(count);
	}

	public void setCountListener(OnCountChangedListener listener) {
		this.countListener = listener;
	}

	public interface OnCountChangedListener {
		void onCountChanged(int count);
	}
	
	private boolean hidden = false;
	
	

}
