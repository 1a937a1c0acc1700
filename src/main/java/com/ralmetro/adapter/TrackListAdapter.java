/*
 * Shows attendance records as list rows with a title, time, place, state, and an optional remark
 * and picture icon. setTracks replaces the list and the selected day. getView reuses rows through
 * a TrackHolder tag. It first resets what an earlier bind may have changed, then fills the row by
 * track.count: 3 takes a branch with no state or error text, and other values show a state through
 * AttendanceDisplayHelper and a next-day marker. Taps on the row and on its state area go to the
 * TrackClickListener.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.model.AttendanceRecord;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends BaseInflaterAdapter {

    private TrackClickListener clickListener = null;
    private ArrayList<AttendanceRecord> tracks = null;
    TrackHolder holder = null;
    /**
     * 0 means no day is chosen and hides the next-day marker; otherwise it is passed to
     * AttendanceUtils.endOfDay to decide whether the marker shows.
     */
    private long selectedDate;

    public interface TrackClickListener {
        void onTrackClick(int position, Object object);

        void onStateClick(int position, Object object);
    }


    public TrackListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        tracks = new ArrayList<AttendanceRecord>();
    }

    public void setClickListener(TrackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null list throws NullPointerException at addAll; an empty list just clears the rows.
     */
    public void setTracks(List<AttendanceRecord> list, long date) {
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        this.selectedDate = date;
        tracks.clear();
        tracks.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Compares against the flags field and returns the first record whose flags equal id, or null
     * when none matches.
     */
    public AttendanceRecord findTrackById(int id) {
        if (tracks != null) {
            for (AttendanceRecord track : tracks) {
                if (track.flags == id) {
                    return track;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AttendanceRecord track = tracks.get(position);

        if (convertView == null) {
            holder = new TrackHolder();

            convertView = inflater.inflate(R.layout.layout_item_atte_track_map, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_track_time);
            holder.dayTimeText = (TextView) convertView.findViewById(R.id.tv_item_track_time_day_map);

            holder.titleText = (TextView) convertView.findViewById(R.id.tv_item_track_title);
            holder.errorText = (TextView) convertView.findViewById(R.id.tv_item_track_error);
            holder.placeText = (TextView) convertView.findViewById(R.id.tv_item_place_content);
            // The layout's original place colors are saved once per inflated row so every bind can
            // undo the red placeholder color.
            holder.placeTextColors = holder.placeText.getTextColors();

            holder.stateLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_state);
            holder.stateText = (TextView) convertView.findViewById(R.id.tv_item_state);

            holder.photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_track_photo);

            holder.stateContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_state_content);
            holder.stateContentText = (TextView) convertView.findViewById(R.id.tv_item_state_content);

            holder.remarkLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_state_remark_map);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_item_state_remark_map);

            holder.placeIcon = (ImageView) convertView.findViewById(R.id.iv_item_place_type);
            holder.pictureIcon = (ImageView) convertView.findViewById(R.id.iv_item_picture);

            convertView.setTag(holder);
        } else {
            holder = (TrackHolder) convertView.getTag();
        }


        // Listeners are attached only if a TrackClickListener is set when the row is bound; they
        // are set again on every bind so they capture the current position and track.
        if (clickListener != null) {
            holder.stateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onStateClick(position, track);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onTrackClick(position, track);
                    }
                }
            });
        }

        // These views are reset before branching because a recycled row may still carry visibility
        // and color from a different record.
        holder.pictureIcon.setVisibility(View.GONE);
        holder.stateContentLayout.setVisibility(View.GONE);
        holder.remarkLayout.setVisibility(View.GONE);
        holder.placeIcon.setVisibility(View.VISIBLE);
        holder.placeText.setTextColor(holder.placeTextColors);

        // count picks the branch: 3 goes to the else branch, 1 and 2 choose the title with index
        // choosing between two strings, and any other value keeps the previous title text.
        if (track.count != 3) {

            if (track.count == 1) {
                // For example count 1 with index 2 shows IDS_ATTENDANCE_TRACK_00047, and any other
                // index shows IDS_ATTENDANCE_TRACK_00003.
                holder.titleText.setText(track.index == 2 ? R.string.IDS_ATTENDANCE_TRACK_00047 : R.string.IDS_ATTENDANCE_TRACK_00003);
            } else if (track.count == 2) {
                holder.titleText.setText(track.index == 3 ? R.string.IDS_ATTENDANCE_TRACK_00048 : R.string.IDS_ATTENDANCE_TRACK_00004);
            }
            AttendanceDisplayHelper.bindAttendanceItem(holder.stateLayout, holder.stateText, holder.errorText, track.sizes, track.status, this.context);
            holder.timeText.setText(track.title);

            // The nested record's device fields are overwritten before the description is built:
            // device type 2, the track's address as location, and an empty IP and device name.
            // These writes change the record object the track holds.
            com.ixrarel.attendance.model.AttendanceRecord record = track.item;
            if (record != null) {
                record.device_type = 2;
                record.location_description = track.address;
                record.ip_address = "";
                record.device_name = "";
                String location = AttendanceDisplayHelper.getDeviceDescription(this.context, record);
                holder.placeText.setText(location);
            } else {
                holder.placeText.setText(track.address);
            }
            //地点图标
            AttendanceDisplayHelper.setDeviceIcon(2, holder.placeIcon, this.context);
            // With a selected day, the marker shows when the record's stamp is later than that
            // day's end as given by endOfDay; with no nested record the marker's visibility is
            // left unchanged.
            if (selectedDate == 0) {
                holder.dayTimeText.setVisibility(View.GONE);
            } else {
                if (record != null) {
                    long endTime = AttendanceUtils.endOfDay(this.context, selectedDate);
                    if (record.stamp > endTime) {
                        holder.dayTimeText.setVisibility(View.VISIBLE);
                        holder.dayTimeText.setText(this.context.getResources().getString(R.string.IDS_AttendanceMainActivity_ViewPager_00015));
                    } else {
                        holder.dayTimeText.setVisibility(View.GONE);
                    }
                }
            }
        } else {// 其他打卡

            // This branch hides the place icon, error text and next-day marker, which the other
            // branch may have shown on a recycled row.
            holder.placeIcon.setVisibility(View.GONE);
            holder.errorText.setVisibility(View.GONE);
            holder.dayTimeText.setVisibility(View.GONE);

            // index picks the title: 2, 3 and 1 each have their own string, and other values keep
            // the old title.
            if (track.index == 2) {
                holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00045);
            } else if (track.index == 3) {
                holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00046);
            } else if (track.index == 1) {
                holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00005);
            }

            holder.timeText.setText(track.title);

            holder.stateLayout.setVisibility(View.GONE);
            holder.errorText.setVisibility(View.GONE);
            // A missing address shows a placeholder in red; the color is reset to the default on
            // every bind.
            if (TextUtils.isEmpty(track.address)) {
                holder.placeText.setText(R.string.IDS_Atte_NEWRULE_0025);
                holder.placeText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.placeText.setText(track.address);
            }
            //图片
            if (track.enabled) {
                // The icon is only turned on here; the reset at the top hides it for every other
                // row.
                holder.pictureIcon.setVisibility(View.VISIBLE);
            }
        }

        // 工作事由
        if (!TextUtils.isEmpty(track.timeText)) { // not null
            // The remark area is shown only for a non-empty timeText; the reset at the top hides
            // it otherwise.
            holder.remarkLayout.setVisibility(View.VISIBLE);
            holder.remarkText.setText(track.timeText);
        }

        // Clears any background drawable the layout or an earlier bind left on the row.
        convertView.setBackgroundDrawable(null);
        return convertView;
    }

    /**
     * Views looked up once per inflated row, plus the place text's original colors used to undo
     * the red placeholder.
     */
    class TrackHolder {
        //time stamp
        TextView timeText = null;
        TextView dayTimeText = null;

        TextView titleText;
        TextView errorText = null;
        TextView placeText = null;
        ColorStateList placeTextColors = null;

        LinearLayout stateLayout = null;
        TextView stateText = null;

        LinearLayout photoLayout = null;

        LinearLayout stateContentLayout = null;
        TextView stateContentText = null;

        LinearLayout remarkLayout = null;
        TextView remarkText = null;

        ImageView placeIcon = null;
        ImageView pictureIcon = null;
    }
}
