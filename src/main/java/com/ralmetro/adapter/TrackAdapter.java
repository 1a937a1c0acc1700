/*
 * Binds one row of a day's attendance timeline, where the item is a ListItem whose payload is
 * either an AttendanceRecord or a LocationReport. getView inflates the row once, caches its views
 * in a TrackViewHolder, then resets shared widgets and fills them from whichever payload type is
 * present. setCount and setRecordDate feed the last-row connector check and the next-day label, so
 * they need to be set before rows are bound; setItemCallback routes taps back to the list. Each
 * row view owns a nested PhotoGridAdapter that is created once and refilled on every bind.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.adapter.AttendanceListAdapter.HeaderItem;
import com.ralmetro.adapter.AttendanceListAdapter.ListItem;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends AttendanceItemBase {
  Handler handler;
  AttendanceListAdapter.ItemCallback itemCallback;
  BaseInflaterAdapter parentAdapter;
  /**
   * Holder of the row currently being bound; reassigned on every getView call rather than kept per
   * row.
   */
  TrackViewHolder holder = null;
  /**
   * Total row count; only the row at count - 1 hides its lower timeline oval.
   */
  private int count;
  /**
   * Day whose end, from AttendanceUtils.endOfDay, separates same-day stamps from next-day ones.
   */
  private long recordDate;

  public TrackAdapter(BaseInflaterAdapter parentAdapter, Context context,
           Handler handler) {
    super(context);
    this.context = context;
    this.handler = handler;
    this.parentAdapter = parentAdapter;
  }

  @Override
  public View getView(int position, View implObj, ViewGroup parent, Object item,
            Object obj) {
    if (implObj == null) {
      holder = new TrackViewHolder();
      implObj = inflater.inflate(R.layout.layout_item_atte_track, null);
      holder.timeText = (TextView) implObj.findViewById(R.id.tv_item_track_time);
      holder.dayText = (TextView) implObj.findViewById(R.id.tv_item_track_time_day);
      holder.titleText = (TextView) implObj.findViewById(R.id.tv_item_track_title);
      holder.errorText = (TextView) implObj.findViewById(R.id.tv_item_track_error);
      holder.deviceText = (TextView) implObj.findViewById(R.id.tv_item_device);
      holder.deviceText.setText("");
      holder.placeContentText = (TextView) implObj
          .findViewById(R.id.tv_item_place_content);
      holder.stateLayout = (LinearLayout) implObj.findViewById(R.id.ll_item_state);
      holder.stateText = (TextView) implObj.findViewById(R.id.tv_item_state);
      holder.photoLayout = (LinearLayout) implObj.findViewById(R.id.ll_item_track_photo);
      holder.photoGrid = (GridView) implObj
          .findViewById(R.id.gridview_item_track_photo);
      // The nested photo grid is made inert, so it takes no presses or focus of its own.
      holder.photoGrid.setPressed(false);
      holder.photoGrid.setClickable(false);
      holder.photoGrid.setEnabled(false);
      holder.photoGrid.setFocusable(false);
      holder.stateContentLayout = (LinearLayout) implObj
          .findViewById(R.id.ll_item_state_content);
      holder.stateContentText = (TextView) implObj.findViewById(R.id.tv_item_state_content);
      holder.placeTypeIcon = (ImageView) implObj.findViewById(R.id.iv_item_place_type);
      holder.signInTopLine = implObj.findViewById(R.id.view_shift_oval_signin_top);
      holder.signInOval = implObj.findViewById(R.id.view_shift_oval_signin);
      holder.remarkLayout = (LinearLayout) implObj.findViewById(R.id.ll_item_state_remark);
      holder.remarkText = (TextView) implObj.findViewById(R.id.tv_item_state_remark);
      holder.timeIcon = (ImageView) implObj.findViewById(R.id.iv_item_track_time);
      holder.noAttendIconLayout = (LinearLayout) implObj.findViewById(R.id.ll_item_track_noattend_icon);
      implObj.setTag(holder);
    }else {
      holder = (TrackViewHolder) implObj.getTag();
    }
    // A null item returns the view as it is, without rebinding any field.
    if(item != null){
      // Recycled views keep earlier state, so the remark row and place text color are reset before
      // either payload branch runs.
      holder.remarkLayout.setVisibility(View.GONE);
      holder.placeContentText.setTextColor(context.getResources().getColor(R.color.hint_text_color));
      final AttendanceListAdapter.ListItem payload = (ListItem)item;
      // Final copies let the anonymous listeners below capture this bind's position and item.
      final int position2 = position;
      final HeaderItem headerItem = ((ListItem)item).header;
      if(itemCallback != null){

          // Tapping the state area calls onItemClick, while a plain tap anywhere else on the row
          // calls onItemLongClick; both receive the payload, its sortKey and the whole ListItem.
          holder.stateLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            itemCallback.onItemClick(position2, payload.payload,payload.sortKey,payload);
          }
          });
          implObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              itemCallback.onItemLongClick(position2, payload.payload,payload.sortKey,payload);
            }
          });
      }
      // Defaults that the AttendanceRecord branch may change through TimeFormatter and
      // AttendanceDisplayHelper.
      holder.timeText.setVisibility(View.VISIBLE);
      holder.timeIcon.setVisibility(View.GONE);
      holder.stateContentLayout.setVisibility(View.GONE);
      holder.placeTypeIcon.setVisibility(View.VISIBLE);

      ColorStateList color = context.getResources().getColorStateList(R.color.black);
      holder.timeText.setTextColor(color);

      // Stays empty for attendance records, so only location reports can show photos.
      List<String> photo_list = new ArrayList<String>();
      if(((ListItem)item).payload instanceof AttendanceRecord){//off duty or on duty
        AttendanceRecord implObj2 = (AttendanceRecord) ((ListItem)item).payload;
        // record_type 1 chooses between two titles by whether action is 2, and record_type 2 by
        // whether action is 3; any other record_type leaves the title from the previous bind.
        if(implObj2.record_type == 1){
          holder.titleText.setText(implObj2.action == 2 ? R.string.IDS_ATTENDANCE_TRACK_00047 : R.string.IDS_ATTENDANCE_TRACK_00003);
        }else if(implObj2.record_type == 2){
          holder.titleText.setText(implObj2.action == 3 ? R.string.IDS_ATTENDANCE_TRACK_00048 : R.string.IDS_ATTENDANCE_TRACK_00004);
        }
        AttendanceDisplayHelper.bindAttendanceItem(
            holder.stateLayout,
            holder.stateText,
            holder.errorText,
            implObj2.attendance_type,
            implObj2.abnormal,
            context);
        // The stamp time is written first and may be replaced just below by a shift boundary time.
        holder.timeText.setText(TimeFormatter.formatTime(implObj2.stamp));
        TimeFormatter.setAttendanceColor(implObj2,holder.timeText,context);

        // When applyLayoutForType returns true and the item has a section, the shown time becomes
        // the section's start date for record_type 1 or its end date for record_type 2, formatted
        // with pattern 2, instead of the stamp.
        if (TimeFormatter.applyLayoutForType(
            implObj2.attendance_type,
            holder.timeText,
            holder.timeIcon,
            holder.stateText,
            context)) {
          // Hidden here, but the stamp check that follows decides the final visibility of the day
          // label.
          holder.dayText.setVisibility(View.GONE);
          TimeEntry section = ((ListItem)item).section;
          if(section != null){
            String shiftStartTime = TimeFormatter.formatDateWithPattern(section.start_date, 2);
            String shiftEndTime = TimeFormatter.formatDateWithPattern(section.end_date, 2);
            if (implObj2.record_type == 1) {
              holder.timeText.setText(shiftStartTime);
            } else if (implObj2.record_type == 2) {
              holder.timeText.setText(shiftEndTime);
            }
          }
        } else {
          holder.timeText.setText(TimeFormatter.formatTime(implObj2.stamp));
        }
        // A stamp at or after the end of recordDate gets the next-day label; the location report
        // branch uses a strict comparison, so a stamp exactly at the boundary is labelled only
        // here.
        if (implObj2.stamp >= AttendanceUtils.endOfDay(context, recordDate)) {
          holder.dayText.setVisibility(View.VISIBLE);
          holder.dayText.setText(context.getResources().getString(R.string.IDS_AttendanceMainActivity_ViewPager_00015));
        } else {
          holder.dayText.setVisibility(View.GONE);
        }

        String device_name = AttendanceDisplayHelper.getDeviceTypeName(context, implObj2);
        // The literal text "null" is treated like an empty device name and hides the device field.
        if(!TextUtils.isEmpty(device_name) && !device_name.equals("null")){
          holder.deviceText.setVisibility(View.VISIBLE);
          holder.deviceText.setText(device_name);
        }else{
          holder.deviceText.setVisibility(View.GONE);
          holder.deviceText.setText("");
        }

        String place_text = AttendanceDisplayHelper.getDeviceDescription(context, implObj2);

        holder.placeContentText.setText(place_text);
        AttendanceDisplayHelper.setStatusTextColor(holder.placeContentText, context,implObj2.attendance_type, implObj2.abnormal);
        AttendanceDisplayHelper.setDeviceIcon(implObj2.device_type, holder.placeTypeIcon, context);


        // The appeal icon follows shouldShowAppealEntry, but is hidden again whenever the place
        // text contains "null".
        if(AttendanceDisplayHelper.shouldShowAppealEntry(implObj2.attendance_type, implObj2.abnormal)){
          holder.noAttendIconLayout.setVisibility(View.VISIBLE);
        }else{
          holder.noAttendIconLayout.setVisibility(View.GONE);
        }
        if(place_text.contains("null")){
          holder.noAttendIconLayout.setVisibility(View.GONE);
        }
      }else if(((ListItem)item).payload instanceof LocationReport){//location report
        // Location reports always show the icon layout and the phone icon, and hide the state,
        // error and device fields used by attendance records.
        holder.noAttendIconLayout.setVisibility(View.VISIBLE);
        holder.placeTypeIcon.setVisibility(View.VISIBLE);
        holder.placeTypeIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_list_phone));
        holder.errorText.setVisibility(View.GONE);
        holder.dayText.setVisibility(View.GONE);
        LocationReport implObj2 = (LocationReport) ((ListItem)item).payload;
        if(implObj2.stamp > AttendanceUtils.endOfDay(context, recordDate)){
          holder.dayText.setVisibility(View.VISIBLE);
          holder.dayText.setText(context.getResources().getString(R.string.IDS_AttendanceMainActivity_ViewPager_00015));
        }else{
          holder.dayText.setVisibility(View.GONE);
        }
        // Actions 1 to 3 each pick a title; any other action keeps the title from the previous
        // bind.
        switch (implObj2.action) {
          case 1:
            holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00005);
            break;
          case 2:
            holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00045);
            break;
          case 3:
            holder.titleText.setText(R.string.IDS_ATTENDANCE_TRACK_00046);
            break;
          default:
            break;
        }
        // The remark row appears only for a non-empty remark, and its text is cleared otherwise so
        // a recycled row holds nothing stale.
        holder.remarkLayout.setVisibility(TextUtils.isEmpty(implObj2.remark)?View.GONE:View.VISIBLE);
        holder.remarkText.setText(TextUtils.isEmpty(implObj2.remark)?"":implObj2.remark);
        holder.timeText.setText(TimeFormatter.formatTime(implObj2.stamp));

        holder.stateLayout.setVisibility(View.GONE);
        holder.errorText.setVisibility(View.GONE);
        holder.deviceText.setVisibility(View.GONE);
        holder.deviceText.setText("");
        // An empty location description falls back to a fixed string resource.
        if(TextUtils.isEmpty(implObj2.location_description)){
          holder.placeContentText.setText(R.string.IDS_Atte_NEWRULE_0025);
        }else{
          holder.placeContentText.setText(implObj2.location_description);
        }
        holder.placeContentText.setVisibility(View.VISIBLE);


        // May be null; the photo check below treats null like an empty list.
        photo_list = implObj2.image_list;
      }

      /* timeline connectors: no line above the first item, no oval below the last */
      if(position == 0){
        // The first row has no connector line above it.
        holder.signInTopLine.setVisibility(View.GONE);
      }else{
        holder.signInTopLine.setVisibility(View.VISIBLE);
      }

      // Relies on setCount: with count 5, only position 4 hides its oval; if count is left at 0,
      // every row shows it.
      if(position == count - 1){
        holder.signInOval.setVisibility(View.GONE);
      }else{
        holder.signInOval.setVisibility(View.VISIBLE);
      }

      PhotoGridAdapter p_gridAdapter;
      // The grid adapter is created once per row view and reused when that view is recycled.
      if(holder.photoGrid.getAdapter() == null){
        p_gridAdapter = new PhotoGridAdapter(context, handler);
        holder.photoGrid.setAdapter(p_gridAdapter);
      }else{
        p_gridAdapter = (PhotoGridAdapter) holder.photoGrid.getAdapter();
      }
      // Rows without photos still get an empty list, so the reused grid adapter drops photos from
      // the row it last showed.
      if(photo_list != null && photo_list.size() != 0){
        p_gridAdapter.setData(position, photo_list);
        holder.photoLayout.setVisibility(View.VISIBLE);

      }else{
        if(p_gridAdapter != null){
          p_gridAdapter.setData(position, new ArrayList<String>());
        }

        holder.photoLayout.setVisibility(View.GONE);
      }

      // Converts 65 dp to pixels for the row's minimum height.
      implObj.setMinimumHeight(DisplayUtil.dpToPx(context, 65.0F));
    }
    return implObj;
  }

  /**
   * Must match the number of rows in the list for the last-row oval check to work.
   */
  public void setCount(int count) {
    this.count = count;
  }

  /**
   * Sets the day used for the next-day label on stamps past its end.
   */
  public void setRecordDate(long recordDate) {
    this.recordDate = recordDate;
  }

  /**
   * Without a callback, getView attaches no tap listeners.
   */
  public void setItemCallback(AttendanceListAdapter.ItemCallback itemCallback) {
    this.itemCallback = itemCallback;
  }

  /**
   * Caches the row's child views on the row's tag, so findViewById runs only at inflation.
   */
  class TrackViewHolder{
    TextView timeText;
    TextView dayText;
    TextView titleText;
    TextView errorText;
    TextView deviceText;
    TextView placeContentText;
    TextView stateText;
    LinearLayout stateLayout;
    LinearLayout photoLayout;
    GridView photoGrid;
    LinearLayout stateContentLayout;
    TextView stateContentText;
    ImageView placeTypeIcon;
    View signInTopLine;
    View signInOval;
    LinearLayout remarkLayout;
    TextView remarkText;
    ImageView timeIcon;
    LinearLayout noAttendIconLayout;
  }
}
