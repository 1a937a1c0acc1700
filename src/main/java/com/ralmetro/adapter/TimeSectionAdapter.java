/*
 * Shows a mixed list of ShiftInfo and TimeSectionRecord objects. Each row is delegated to a
 * ShiftSectionItem or a TimeSectionItem binder, both created once in the constructor.
 * getItemViewType picks the binder for a row, and getView passes the recycled view to that binder.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.TimeSectionRecord;

import java.util.ArrayList;

public class TimeSectionAdapter extends BaseInflaterAdapter {
    private ArrayList<Object> items;
    private ShiftSectionItem shiftSection;
    private TimeSectionItem timeSection;

    public TimeSectionAdapter(Context context) {
        this.context = context;
        inflater = obtainInflater(this.context);
        items = new ArrayList<Object>();
        shiftSection = new ShiftSectionItem(this.context);
        timeSection = new TimeSectionItem(this.context);
    }

    public void setItems(ArrayList<Object> objs) {
        items.clear();
        if (objs != null && objs.size() > 0) {
            items.addAll(objs);
        }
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
    public int getViewTypeCount() {
        // Declares room for three view types; getItemViewType only produces 0 and 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        int type = 0;
        // Null, ShiftInfo and any type other than TimeSectionRecord all map to 0, so they go to
        // the shift binder, which changes a row only for a ShiftInfo.
        if (obj != null && !(obj instanceof ShiftInfo)) {
            if (obj instanceof TimeSectionRecord) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object obj = items.get(position);
        // The list only hands back a convertView of the same view type, so each binder gets a view
        // tagged with its own holder class, even though both inflate the same layout.
        switch (getItemViewType(position)) {
            case 0: {
                //shift
                convertView = shiftSection.bindView(position, convertView, parent, obj, null);
            }
            break;
            case 1: {
                //time
                convertView = timeSection.bindView(position, convertView, parent, obj, null);
            }
            break;
        }
        return convertView;
    }

    ReportLocationAdapter.ImageHolder lastHolder = null;

}
