/*
 * Backs a list of message headers with rows built from three layout kinds. Each header's type
 * code, and for complex messages their size, decides the view type. That type then picks an item
 * creator from ViewTypeFactory, which builds or refills the row. The adapter owns its item list,
 * and every setter notifies the list so it redraws.
 */
package com.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessageAdapter extends BaseInflaterAdapter {
	
	ArrayList<MessageHeader> items = new ArrayList<MessageHeader>();
	
	Hashtable<Integer, ItemCreators.ItemCreator> creators = null;
	
	public MessageAdapter(Context context) {
		this.context = context;
		this.inflater = obtainInflater(context);	
		creators = new Hashtable<Integer, ItemCreators.ItemCreator>();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * are not seen until setItems is called again.
	 */
	public void setItems(ArrayList<MessageHeader> al){
		this.items.clear();
		items.addAll(al);
		notifyDataSetChanged();
	}
	
	public void clearItems(){
		this.items.clear();
		notifyDataSetChanged();
	}
	
	public void removeItem(MessageHeader m){
		items.remove(m);
		notifyDataSetChanged();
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
	public int getViewTypeCount() {
		// Must match the three values, 0 to 2, that getItemViewType can return; a higher value
		// would break view recycling.
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		MessageHeader m = items.get(position);
		switch (m.type) {
		case 10:
		case 20:
		case 30:
		case 40:
		case 60:
			return 0;
		case 50:
		case 70:
			// these message types pick their layout by the size of the complex message
			ComplexMessage mc = (ComplexMessage) m;
			switch (mc.size) {
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return 0;
			}
		}
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The creator for this row's type is stored under that type in creators. It receives the
		// recycled view, which the list only hands back for rows of the same view type.
		ItemCreators.ItemCreator c = ViewTypeFactory.createForType(getItemViewType(position));
		creators.put(getItemViewType(position), c);
		return c.createView(context, inflater, getItem(position), convertView);
	}

}
