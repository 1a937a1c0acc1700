/*
 * Binds one TimeSectionRecord into the time-section row layout. It shows the record's sign-in to
 * sign-out range, a length in whole hours and its flex minutes, each wrapped in resource strings.
 * It inherits the inflater from AttendanceItemBase and reuses row views through a TimeHolder tag.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.model.TimeSectionRecord;

public class TimeSectionItem extends AttendanceItemBase {
    TimeHolder holder = null;

    public TimeSectionItem(Context context) {
        super(context);
        // The base constructor has already set context; this assigns the same value again.
        this.context = context;
    }

    /**
     * Fresh views are tagged with their holder; the range goes in the row's first line, then the
     * length and the flex minutes.
     */
    public View bindView(int position, View convertView, ViewGroup parent, Object obj, Object data) {

        if (convertView == null) {

            holder = new TimeHolder();
            convertView = inflater.inflate(R.layout.layout_item_atte_time_section, null);

            holder.rangeText = (TextView) convertView.findViewById(R.id.tv_item_atte_shift_normal);
            holder.lengthText = (TextView) convertView.findViewById(R.id.tv_item_atte_shift_timelength);
            // Only this binder looks up the flex text view; ShiftSectionItem folds its flex note
            // into the section text instead.
            holder.flexText = (TextView) convertView.findViewById(R.id.tv_item_atte_shift_flex);
            convertView.setTag(holder);
        } else {
            holder = (TimeHolder) convertView.getTag();
        }

        if (obj instanceof TimeSectionRecord) {
            TimeSectionRecord section = (TimeSectionRecord) obj;

            if (holder != null) {

                //设置时间区间 time_section
                String time = TimeFormatter.formatTime(section.sign_in_date) + "-" + TimeFormatter.formatTime(section.sign_out_date);
                holder.rangeText.setText(time);

                // Whole hours from sign-in to sign-out.
                long hours = DateTimeUtil.getHoursBetween(section.sign_in_date, section.sign_out_date);
                // The hours sit between two resource strings; for example 8 hours gives the first
                // string, then 8, then the second.
                String length = context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00034) + hours + context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00035);
                holder.lengthText.setText(length);

                // Unlike ShiftSectionItem, the flex text is always set here, including a value of
                // zero, and it starts with a comma so it reads on from the length text.
                String flex = "," + context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00036) + DateTimeUtil.toMinutes(section.flex_time) + context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00037);
                holder.flexText.setText(flex);

            }
        }
        return convertView;
    }

    class TimeHolder {
        TextView rangeText = null;
        TextView lengthText = null;
        TextView flexText = null;
    }
}
