/*
 * Shows one page per time section on the main screen. Page view i displays time section i with
 * sign-in and sign-out cards, a record list entry, a refresh area, the current time, the section's
 * date and the shift range. updateData swaps both lists and calls notifyDataSetChanged. Since
 * getItemPosition returns POSITION_NONE, ViewPager re-creates its pages and instantiateItem
 * rebinds each through findIndexView. Clicks are passed to listener objects that receive this
 * adapter and, for most of them, the page position and the records. The view fields are reused
 * across pages and hold the views of the last page bound.
 */
package com.ralmetro.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ixrarel.attendance.bean.ui.AttendanceRecordEntity;
import com.ixrarel.attendance.bean.ui.TimeSectionRecordsEntity;
import com.ixrarel.attendance.util.AttendanceSyncHelper;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ralmetro.util.AttendanceRecordViewHelper;
import com.ralmetro.util.AttendanceTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class AtteMainViewPageAdapter extends PagerAdapter {

    Context context;
    private List<TimeSectionRecordsEntity> timeSections = new ArrayList<TimeSectionRecordsEntity>();

    private boolean expanded = false;
    /**
     * Scratch rectangles kept as fields so they can be reused instead of allocated.
     */
    private RectF startRect = new RectF();
    private RectF endRect = new RectF();

    Handler handler = new ListRefreshHandler(this);

    private List<View> pageViews;

    public AtteMainViewPageAdapter() {
        this.pageViews = new ArrayList<View>();
        //引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Replaces the page views and their time sections, one section a page.
     */
    public final void updateData(List<View> pageViews, List<TimeSectionRecordsEntity> records) {
        // Copies the caller's lists, so later changes to them do not affect the pages.
        this.pageViews.clear();
        this.pageViews.addAll(pageViews);
        this.timeSections.clear();
        this.timeSections.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Page count follows pageViews. Binding also checks timeSections, so extra views stay
        // unbound.
        return this.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips positions that no longer exist after the lists shrank, and removes the view now
        // stored at that index.
        if (position < this.pageViews.size()) {
            container.removeView(this.pageViews.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be rebuilt and rebound after each data change.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = null;
        // Without sections no view is attached, and null is returned as the key.
        if (timeSections.size() == 0) {

        } else {
            rootView = pageViews.get(position);
            findIndexView(rootView, position);
            container.addView(rootView);
        }
        return rootView;
    }

    private View signInCard;
    private TextView signInTime;
    private TextView signInDevice;
    private TextView signInStatus;
    private TextView signInTitle;
    private ImageView signInIcon;
    private LinearLayout signInButton;
    private View signInContent;
    private View signOutCard;
    private TextView signOutTime;
    private TextView signOutDevice;
    private TextView signOutStatus;
    private TextView signOutTitle;
    private ImageView signOutIcon;
    private LinearLayout signOutButton;
    private View signOutContent;
    private LinearLayout recordLayout;
    private TextView signInLabel;
    private TextView signOutLabel;

    private RelativeLayout shiftLayout;
    private TextView shiftLabel;
    private TextView nowText;
    private ProgressBar progressBar;
    private LinearLayout footerLayout;
    private TextView dateText;
    private TextView shiftText;

    /**
     * 初始化数据绑定
     */
    private void findIndexView(View v, int position) {

        // Binding needs an entry in both lists at this position; otherwise only the log line below
        // runs.
        if ((position < this.pageViews.size()) && (position < this.timeSections.size())) {

            View view = pageViews.get(position);
            final TimeSectionRecordsEntity record = timeSections.get(position);
            final AttendanceRecordEntity sessionRecord = record.parentRecordEntity;

            //暂无打卡记录
            View toDataView = view.findViewById(R.id.no_record_layout);

            //上班卡
            signInCard = view.findViewById(R.id.sign_in_card);
            //上班时间TextView
            signInTime = (TextView) signInCard.findViewById(R.id.record_time);
            //上班地点
            signInDevice = (TextView) signInCard.findViewById(R.id.record_device);
            //上班状态
            signInStatus = (TextView) signInCard.findViewById(R.id.record_state);
            signInLabel = (TextView) signInCard.findViewById(R.id.record_status_label);
            //签到
            signInTitle = (TextView) signInCard.findViewById(R.id.record_title);
            signInTitle.setText(R.string.sign_in_title);

            //上班图标
            signInIcon = (ImageView) signInCard.findViewById(R.id.record_device_icon);

            signInContent = view.findViewById(R.id.sign_in_content);
            // Hidden first and shown only when a sign-in record exists, so a reused view drops
            // stale content.
            signInCard.setVisibility(View.GONE);
            signInContent.setVisibility(View.GONE);

            //上班
            signInButton = (LinearLayout) signInCard.findViewById(R.id.record_button);
            // The listener is attached before the null check, so the button is wired even while
            // its card stays hidden.
            signInButton.setOnClickListener(new ListSignInClickListener(this, position, sessionRecord, record));
            if (record.sign_in_info != null) {

                signInCard.setVisibility(View.VISIBLE);
                signInContent.setVisibility(View.VISIBLE);

                signInTime.setText(AttendanceTimeUtil.getInstance(context).formatTime(record.sign_in_info.stamp));

                AttendanceRecordViewHelper.bindStatusViews(
                        signInButton,
                        signInLabel,
                        signInStatus,
                        record.sign_in_info.attendance_type,
                        record.sign_in_info.abnormal,
                        context);

                signInDevice.setText(
                        AttendanceRecordViewHelper.getDeviceDescription(context, record.sign_in_info.device_type,
                                record.sign_in_info.ip_address, record.sign_in_info.location_description,
                                record.sign_in_info.device_name));
                AttendanceRecordViewHelper.setDeviceIcon(
                        record.sign_in_info.device_type,
                        signInIcon, context);
            }

            //下班
            signOutCard = view.findViewById(R.id.sign_out_card);
            //下班时间
            signOutTime = (TextView) signOutCard.findViewById(R.id.record_time);
            //下班地点
            signOutStatus = (TextView) signOutCard.findViewById(R.id.record_device);
            //下班状态
            signOutDevice = (TextView) signOutCard.findViewById(R.id.record_state);
            //下班Label
            signOutLabel = (TextView) signOutCard.findViewById(R.id.record_status_label);
            //下班
            signOutTitle = (TextView) signOutCard.findViewById(R.id.record_title);
            signOutTitle.setText(R.string.sign_out_title);
            //下班图标
            signOutIcon = (ImageView) signOutCard.findViewById(R.id.record_device_icon);
            //下班内容
            signOutContent = view.findViewById(R.id.sign_out_content);
            // Same reset-then-show pattern as the sign-in card.
            signOutCard.setVisibility(View.GONE);
            signOutContent.setVisibility(View.GONE);

            //下班
            signOutButton = (LinearLayout) signOutCard.findViewById(R.id.record_button);
            // Receives the same arguments as the sign-in listener, for the sign-out side.
            signOutButton.setOnClickListener(new ListSignOutClickListener(this, position, sessionRecord, record));
            if (record.sign_out_info != null) {

                signOutCard.setVisibility(View.VISIBLE);
                signOutContent.setVisibility(View.VISIBLE);

                signOutTime.setText(AttendanceTimeUtil.formatTime(record.sign_out_info.stamp));

                AttendanceRecordViewHelper.bindStatusViews(
                        signOutButton,
                        signOutLabel,
                        signOutDevice,
                        record.sign_out_info.attendance_type,
                        record.sign_out_info.abnormal,
                        context);

                signOutStatus.setText(
                        AttendanceRecordViewHelper.getDeviceDescription(context, record.sign_out_info.device_type,
                                record.sign_out_info.ip_address, record.sign_out_info.location_description,
                                record.sign_out_info.device_name));
                AttendanceRecordViewHelper.setDeviceIcon(
                        record.sign_out_info.device_type,
                        signOutIcon, context);
            }

            //记录列表
            recordLayout = (LinearLayout) view.findViewById(R.id.record_list_layout);
            // The record list entry is shown on every bound page, whatever records the section
            // holds.
            recordLayout.setVisibility(View.VISIBLE);
            recordLayout.setOnClickListener(new ListRecordClickListener(this, position, sessionRecord, record));

            shiftLayout = (RelativeLayout) view.findViewById(R.id.refresh_layout);
            // Re-enabled on each bind, so a refresh area disabled elsewhere becomes clickable
            // again once its page is rebound.
            shiftLayout.setEnabled(true);
            shiftLabel = (TextView) view.findViewById(R.id.refresh_label);

            nowText = (TextView) view.findViewById(R.id.now_time);
            // Falls back to the device clock while the server time is still 0.
            nowText.setText(
                    AttendanceTimeUtil.formatDateByStyle(
                            AttendanceSyncHelper.currentServerTime == 0 ? System.currentTimeMillis() : AttendanceSyncHelper.currentServerTime, 2));

            //同步进度
            progressBar = (ProgressBar) view.findViewById(R.id.sync_progress);
            footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);

            shiftLayout.setOnClickListener(new ListRefreshClickListener(this));

            //日期
            dateText = (TextView) view.findViewById(R.id.current_date);
            // The date comes from the section's start, not from server time, so each page shows
            // its own day.
            dateText.setText(
                    AttendanceTimeUtil.getInstance(context).formatDate(record.start_date) + " " +
                            AttendanceTimeUtil.getInstance(context).formatWeek(record.start_date));

            //切换班次
            TextView shift = (TextView) view.findViewById(R.id.switch_shift);
            // Shift switching is tied to this page position.
            shift.setOnClickListener(new ListShiftClickListener(this, position));

            //班次时间
            shiftText = (TextView) view.findViewById(R.id.shift_text);

            // A null shift name becomes an empty title rather than the text "null".
            String title = sessionRecord.shift_name == null ? "" : sessionRecord.shift_name;
            // The range carries no previous-day or next-day tags, only the two formatted times.
            shiftText.setText(
                    title + " : " +
                            AttendanceTimeUtil.formatTime(record.start_date) + "-" +
                            AttendanceTimeUtil.formatTime(record.end_date));

        }
        // Logged on every call, including when the position check fails.
        DebugLog.debug("AtteMainViewPageAdapter", "findIndexView-----------");
    }

}
