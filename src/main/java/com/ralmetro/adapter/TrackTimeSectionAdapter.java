/*
 * Renders a section header row in the attendance list, inflating its layout once and caching its
 * two text views on the row's tag; only a ListItem whose payload is a HeaderItem gets a visible
 * title.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.AttendanceListAdapter.HeaderItem;
import com.ralmetro.adapter.AttendanceListAdapter.ListItem;

public class TrackTimeSectionAdapter extends AttendanceItemBase{
	SectionViewHolder holder = null;
	public TrackTimeSectionAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View implObj, ViewGroup parent, Object item,Object obj) {
		if(implObj == null){
			holder = new SectionViewHolder();
			implObj = inflater.inflate(R.layout.layout_item_list_atte_track_time_secion, null);
			holder.shiftText = (TextView) implObj.findViewById(R.id.tv_list_atte_track_shit);
			holder.sectionTimeText = (TextView) implObj.findViewById(R.id.tv_list_atte_track_secion_time);
			implObj.setTag(holder);
		}else {
			holder = (SectionViewHolder) implObj.getTag();
		}
		// The section time text is hidden on every bind and never filled here.
		holder.sectionTimeText.setVisibility(View.GONE);
		final ListItem implObj2 = (ListItem) item;
		// Any other item, including null, makes the title INVISIBLE, which keeps its space, unlike
		// GONE.
		if(implObj2 != null && implObj2.payload != null && implObj2.payload instanceof HeaderItem){
			holder.shiftText.setVisibility(View.VISIBLE);
			holder.shiftText.setText(((HeaderItem)(implObj2.payload)).title);
		}else{
			holder.shiftText.setVisibility(View.INVISIBLE);
		}
		
		return implObj;
	}


	class SectionViewHolder{
		TextView shiftText;
		TextView sectionTimeText;
	}
}
