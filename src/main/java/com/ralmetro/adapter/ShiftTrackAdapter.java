/*
 * Supplies a row for the attendance list by inflating a fixed layout for new views and reusing old
 * ones; item and obj are ignored, so nothing is bound.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetro.R;

public class ShiftTrackAdapter extends AttendanceItemBase{
	public ShiftTrackAdapter(Context context) {
		super(context);
	}


	@Override
	public View getView(int position, View implObj, ViewGroup parent, Object item,Object obj) {
		if(implObj == null){
			implObj = inflater.inflate(R.layout.layout_item_list_atte_track_shift, null);

		}
		return implObj;
	}

}
