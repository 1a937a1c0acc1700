/*
 * Binds a ShiftInfo into the time-section row layout. The shift name goes in one text, and its
 * time sections go in a multi-line summary with an optional flex note per section. Views are
 * reused through a ShiftHolder tag. An object of any other type leaves the recycled view's earlier
 * content in place.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.TimeSectionRecord;
import com.ixrarel.attendance2.AttendanceUtils;

public class ShiftSectionItem extends AttendanceItemBase {
    /**
     * A single field shared by all rows and overwritten on every bind, so it only holds the
     * current row's views during bindView.
     */
    ShiftHolder holder = null;

    public ShiftSectionItem(Context context) {
        super(context);
    }

    public View bindView(int position, View convertView, ViewGroup parent, Object obj, Object data) {

        if (convertView == null) {

            holder = new ShiftHolder();
            convertView = inflater.inflate(R.layout.layout_item_atte_time_section, null);
            holder.timeLengthText = (TextView) convertView.findViewById(R.id.tv_item_atte_shift_timelength);
            holder.todayLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_atte_today_shift);
            holder.normalText = (TextView) convertView.findViewById(R.id.tv_item_atte_shift_normal);
            convertView.setTag(holder);
        } else {
            holder = (ShiftHolder) convertView.getTag();
        }

        if (obj instanceof ShiftInfo) {
            ShiftInfo shiftInfo = (ShiftInfo) obj;

            if (holder != null) {

                //设置班次名称
                String name = shiftInfo.shift_name == null ? "" : shiftInfo.shift_name;
                holder.normalText.setText(name);

                //设置时间区间 time_section
                if (shiftInfo.time_section == null || shiftInfo.time_section.size() == 0) {
                    // A missing or empty section list hides the whole section area instead of
                    // showing an empty line.
                    holder.todayLayout.setVisibility(View.GONE);
                } else {
                    holder.todayLayout.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    int count = shiftInfo.time_section.size();
                    for (int i = 0; i < count; i++) {
                        TimeSectionRecord section = shiftInfo.time_section.get(i);

                        String nextDayPre = "";
                        String startTime = AttendanceUtils.formatTime(section.sign_in_date, 4);
                        // The sign-in and sign-out times are formatted by
                        // AttendanceUtils.formatTime and parsed as integers only so they can be
                        // compared; a result that is not an integer would throw
                        // NumberFormatException.
                        int startInt = Integer.valueOf(startTime);
                        String endTime = AttendanceUtils.formatTime(section.sign_out_date, 4);
                        int endnt = Integer.valueOf(endTime);
                        // A start that compares larger than its end gets, before its end time, the
                        // same prefix string TrackListAdapter shows for stamps past the end of the
                        // selected day.
                        if (startInt > endnt) {
                            nextDayPre = context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00015);
                        }
                        sb.append(TimeFormatter.formatTime(section.sign_in_date)).append("-").append(nextDayPre).append(TimeFormatter.formatTime(section.sign_out_date));
                        // The flex note is appended only for a nonzero value; for example 15
                        // minutes adds a comma, the label string, 15 and the unit string after the
                        // range.
                        long flex_time = DateTimeUtil.toMinutes(section.flex_time);
                        if (flex_time != 0) {
                            sb.append(",");
                            sb.append(context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00036));
                            sb.append(flex_time);
                            sb.append(context.getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00037));
                        }
                        // Newlines go only between sections, so three sections give two line
                        // breaks and no trailing empty line.
                        if (i != count - 1) {
                            sb.append("\n");
                        }
                    }

                    holder.timeLengthText.setText(sb.toString());
                }
            }
        }
        return convertView;
    }

    class ShiftHolder {
        TextView normalText = null;
        LinearLayout todayLayout = null;
        TextView timeLengthText = null;
    }
}
