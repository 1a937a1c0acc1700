/*
 * Builds one list row that embeds a ListView fed by a CommListHorizontalGridAdapter, choosing a
 * title array by the type passed to the constructor. The constructor loads the array only to count
 * its entries. buildView sizes the embedded list to itemWidth2 and makes the row tall enough for
 * that many 52dp entries. Taps on entries are forwarded to the owning listAdapter as a position
 * plus a key string, and onRecycle unregisters the inner adapter from its event bus.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.ixrarel.R;

public class HorizontalGridAdapter extends ChatItemBase {

	private CommListHorizontalGridAdapter gridAdapter;
	private String[] titles;
	private int titleCount;
	/**
	 * Width in pixels for the embedded list; it stays 0 until setItemWidth2 is called.
	 */
	private int itemWidth2;

	/**
	 * Holder of the row most recently built or rebound.
	 */
	HorizontalGridViewHolder holder = null;

	public HorizontalGridAdapter(Context context, int types) {
		super(context);
		appContext = context.getApplicationContext();
		int type = types;
		// Only types 0, 1 and 3 load titles; any other value leaves titles null and titleCount 0.
		switch (type) {
		case 0:
			titles = context.getResources().getStringArray(R.array.j_contacts_01);
			titleCount = titles.length;
			break;
		case 1:
			titles = context.getResources().getStringArray(R.array.j_select_contacts_00);
			titleCount = titles.length;
			break;
		case 3:
			titles = context.getResources().getStringArray(R.array.j_select_group_transfer_00);
			titleCount = titles.length;
			break;
		}

		// Receives the raw type whichever branch above ran, including one that loaded no titles.
		gridAdapter = new CommListHorizontalGridAdapter(context, types);
		// references the hotfix hack class; never runs
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View buildView(int position, View convertView, ViewGroup parent, Object data, Object obj2) {
		// A new row inflates the layout and attaches the shared gridAdapter once; a reused row
		// gets its holder back from the view tag.
		if (convertView == null) {
			holder = new HorizontalGridViewHolder();
			convertView = inflater.inflate(R.layout.comm_horizontal_othertype, null);
			holder.listView = (ListView) convertView.findViewById(R.id.commlist_grid);
			holder.listView.setAdapter(gridAdapter);
			convertView.setTag(holder);
		} else {
			holder = (HorizontalGridViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams gvLayoutParams = new LinearLayout.LayoutParams(itemWidth2, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.listView.setLayoutParams(gvLayoutParams);
		// A new listener is set on every bind, replacing the previous one.
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
				String type = "";
				// Entries 0 to 4 map to keys POS1 to POS5, and any other position sends an empty
				// string. Entry 1 also refreshes the inner adapter.
				switch (itemPosition) {
				case 0:
					type = "POS1";
					break;
				case 1:
					type = "POS2";
					gridAdapter.notifyDataSetChanged();
					break;
				case 2:
					type = "POS3";
					break;
				case 3:
					type = "POS4";
					break;
				case 4:
					type = "POS5";
					break;
				default:
					break;
				}
				if (listAdapter != null) {
					listAdapter.onItemEvent(itemPosition, type);
				}
			}
		});
		// Each title gets 52dp, plus 2dp overall: 4 titles give 4 * 52 + 2 = 210dp, and an unknown
		// type gives only 2dp.
		convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, titleCount * 52 + 2));
		return convertView;
	}

	public void setItemWidth2(int width) {
		itemWidth2 = width;
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
		gridAdapter.unregisterEventBus();
	}

	class HorizontalGridViewHolder {
		ListView listView;

		HorizontalGridViewHolder() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
