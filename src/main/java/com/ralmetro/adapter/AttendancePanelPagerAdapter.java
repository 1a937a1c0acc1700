/*
 * Pages a ViewPager through shift records, each paired by index with a pre-inflated page view.
 * Every page is filled with its sign-in and sign-out entries, the shift time span, the current
 * date and the rule text. setData copies both lists and calls notifyDataSetChanged; because
 * getItemPosition answers POSITION_NONE, the pager then rebuilds each page, and instantiateItem
 * binds it before attaching it. Clicks on entries, their state area and the shift row go to the
 * host's listeners with the page position, shift, record and entry. onPanelSlide is called
 * separately while a bottom panel moves, and it shifts and scales a control layout toward the host
 * activity's sign-state frame.
 */
package com.ralmetro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.ui.AttendanceMainPanelActivity;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.android.uiframwork.slidebottompanel.SlideBottomPanel;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AttendancePanelPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Page views and records are parallel lists matched by index. The adapter owns these copies,
     * so later changes to the caller's lists do not show until setData is called again.
     */
    private List<View> pageViews = new ArrayList<View>();
    private List<TimeEntry> records = new ArrayList<TimeEntry>();
    /**
     * These view references are overwritten by every bindItem call, so they point into the page
     * bound most recently rather than into a fixed page.
     */
    private View signInView;
    private TextView signInTime;
    private TextView signInPlaceContent;
    private TextView signInError;
    private TextView signInState;
    private TextView signInTitle;
    private LinearLayout signInStateLayout;
    private ImageView signInPlaceTypeIcon;
    private TextView signInDay;
    private LinearLayout signInNoAttendLayout;
    private View signInLine;
    private View signOutView;
    private TextView signOutTime;
    private LinearLayout signOutNoAttendLayout;
    private TextView signOutPlaceContent;
    private TextView signOutError;
    private TextView signOutState;
    private TextView signOutTitle;
    private TextView signOutDay;
    private LinearLayout signOutStateLayout;
    private ImageView signOutPlaceTypeIcon;
    private View signOutLine;
    private LinearLayout offInfoLayout;
    private TextView currentDate;
    private TextView shiftSectionTime;
    /**
     * Captured from the first bound page's shift time text and reapplied on every bind. A page
     * that was coloured red for one shift gets the normal colour back when it is rebound with
     * another shift.
     */
    private ColorStateList shiftSectionDefaultColor;
    public interface SignClickListener{
        void onSignClick(int offset, Object parent, Object child, Object result);
    }

    public interface ShiftClickListener {
        void onShiftClick(int offset, Object child);
    }

    public interface UpdateClickListener{
        void onUpdateClick(int offset, Object parent, Object child, Object result);
    }
    private SignClickListener signClickListener;
    private UpdateClickListener updateClickListener;
    private ShiftClickListener shiftClickListener;
    private boolean flagEnabled = false;
    /**
     * Reused by captureRect on every slide step, so the transition allocates no rectangles per
     * frame.
     */
    private RectF startRect = new RectF();
    private RectF endRect = new RectF();
    /**
     * Remembered from the latest instantiateItem so that setData can detach every page before the
     * pager rebuilds them.
     */
    private ViewGroup container;
    /**
     * Checked in pairs by bindItem: the first two for records with date_type 0, the last two for
     * date_type 1. Both flags of a pair and the entry's own updataeEnabled must be true.
     */
    private boolean allowEditCurrent = false;
    private boolean allowEditCurrentExtra = false;
    private boolean allowEditFuture = false;
    private boolean allowEditFutureExtra = false;
    private SlideBottomPanel slidePanel;

    /**
     * Read only while binding a sign-out entry with date_type 0. When false, the edit state is
     * shown greyed out and has no click listener; a change takes effect at the next bind.
     */
    public boolean enabled = true;

    /**
     * Stored only. Attached pages show the new rights after their next bind, for example after
     * notifyDataSetChanged.
     */
    public void setEditPermissions(boolean allowEditCurrent, boolean allowEditCurrentExtra, boolean allowEditFuture, boolean allowEditFutureExtra) {
        this.allowEditCurrent = allowEditCurrent;
        this.allowEditCurrentExtra = allowEditCurrentExtra;
        this.allowEditFuture = allowEditFuture;
        this.allowEditFutureExtra = allowEditFutureExtra;
    }

    public void setData(List<View> pageviews, List<TimeEntry> records) {
        this.pageViews.clear();
        this.pageViews.addAll(pageviews);
        this.records.clear();
        this.records.addAll(records);
        // Detaching everything first means no view of the previous list stays attached, since
        // destroyItem looks up views in the new list by position.
        if(container != null) {
            container.removeAllViews();
        }
        notifyDataSetChanged();
    }

    public AttendancePanelPagerAdapter(Context context) {
        this.context = context;
    }
    /**
     * Leaves context null. bindItem reads strings, colors and day bounds through it, so pages can
     * only be bound when the other constructor is used.
     */
    public AttendancePanelPagerAdapter() {}
    @Override
    public int getCount() {
        // Counts page views, not records. While records is empty, instantiateItem adds nothing
        // even though this count may be non-zero.
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so reference identity is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions come from the pager's previous layout and can exceed the list after setData
        // shrinks it, hence the bounds check.
        if(position < pageViews.size()) {
            container.removeView(pageViews.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes notifyDataSetChanged destroy and re-instantiate all
        // pages, and that is what rebinds them after setData or a permission change.
        return POSITION_NONE;
    }
    private Interpolator mInterpolator = new AccelerateInterpolator();

    private String ruleText = "";

    public void setUpdateClickListener(UpdateClickListener updateClickListener) {
        this.updateClickListener = updateClickListener;
    }

    public void setSignClickListener(SignClickListener signClickListener) {
        this.signClickListener = signClickListener;
    }

    public void setShiftClickListener(ShiftClickListener shiftClickListener) {
        this.shiftClickListener = shiftClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        this.container = container;
        Object result = null;
        // With no records, the pager receives a null item and no view is attached.
        if(records.size() == 0){
            result = null;
        }else {
            result = pageViews.get(position);
            bindItem(position);
            container.addView(pageViews.get(position));
        }
        return result;
    }

    /**
     * Fills the page at position from the record at the same index, returning early when either
     * list is too short. The record's parentRecordEntity and its shift_id must be non-null; a null
     * shift_name is shown as empty. Each block is hidden or reset before it is filled, so calling
     * this again refreshes an attached page.
     */
    public void bindItem(final int position){
        if(position >= pageViews.size() || position >= records.size()) {
            return;
        }
        View item = pageViews.get(position);
        final TimeEntry record = this.records.get(position);
        final ShiftEntity shift = record.parentRecordEntity;
        final LinearLayout startInfoLayout = (LinearLayout) item.findViewById(R.id.ll_atte_main_start_info_vp);
        final View startInfoLine = item.findViewById(R.id.line_atte_main_start_info_vp);
        // The start-info block shows only when there is neither a sign-in nor a sign-out entry;
        // every other combination hides it.
        if(record.sign_in_info != null && record.sign_out_info != null){
            startInfoLayout.setVisibility(View.GONE);
            startInfoLine.setVisibility(View.GONE);
        }else if(record.sign_in_info == null && record.sign_out_info != null){
            startInfoLayout.setVisibility(View.GONE);
            startInfoLine.setVisibility(View.GONE);
        }else if (record.sign_in_info== null){
            startInfoLayout.setVisibility(View.VISIBLE);
            startInfoLine.setVisibility(View.VISIBLE);
        }else if(record.sign_out_info == null){
            startInfoLayout.setVisibility(View.GONE);
            startInfoLine.setVisibility(View.GONE);
        }
        //上班打卡记录
        signInView = item.findViewById(R.id.rl_atte_main_sign_in_info_vp);
        signInTime = (TextView) signInView.findViewById(R.id.tv_item_track_time);
        signInDay = (TextView)signInView.findViewById(R.id.tv_item_track_time_day);
        signInNoAttendLayout =(LinearLayout) signInView.findViewById(R.id.ll_item_track_noattend_icon);
        signInPlaceContent = (TextView) signInView.findViewById(R.id.tv_item_place_content);
        signInError = (TextView) signInView.findViewById(R.id.tv_item_track_error);
        signInState = (TextView) signInView.findViewById(R.id.tv_item_state);
        signInTitle = (TextView) signInView.findViewById(R.id.tv_item_track_title);
        signInTitle.setText(R.string.IDS_ATTENDANCE_00005);
        signInPlaceTypeIcon = (ImageView) signInView.findViewById(R.id.iv_item_place_type);
        signInLine = item.findViewById(R.id.view_sign_in_line);
        // Hidden by default and shown below only when a sign-in entry exists, so a rebind without
        // one clears the earlier content.
        signInView.setVisibility(View.GONE);
        signInLine.setVisibility(View.GONE);
        signInStateLayout = (LinearLayout) signInView.findViewById(R.id.ll_item_state);
        View signInOvalView = signInView.findViewById(R.id.view_shift_oval_signin);

        // The listeners capture this position, shift and record. They read record.sign_in_info at
        // click time, so they pass the entry as it is then.
        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(signClickListener != null) {
                    signClickListener.onSignClick(position, shift, record, record.sign_in_info);
                }
            }
        });
        signInStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateClickListener != null) {
                    updateClickListener.onUpdateClick(position, shift, record, record.sign_in_info);
                }
            }
        });

        if(record.sign_in_info != null){
            signInView.setVisibility(View.VISIBLE);
            signInLine.setVisibility(View.VISIBLE);
            // Entries stamped before the start of today get the day label; a sign-in late the
            // previous evening, for example, shows the label beside its time.
            if(record.sign_in_info.stamp< AttendanceUtils.startOfDay(context, AttendanceUtils.getElapsedMillis(context))){
                String dayStr = context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00014);
                signInDay.setVisibility(View.VISIBLE);
                signInDay.setText(dayStr);
            }else{
                signInDay.setVisibility(View.GONE);
            }
            //上班打卡时间
            signInTime.setText(TimeFormatter.formatTime(record.sign_in_info.stamp));
            TimeFormatter.setAttendanceColor(record.sign_in_info, signInTime, context);
            AttendanceDisplayHelper.bindAttendanceItem(signInStateLayout, signInState, signInError, record.sign_in_info.attendance_type, record.sign_in_info.abnormal, context);
            //上班打卡详细地址
            String addressStr = AttendanceDisplayHelper.getDeviceDescription(context, record.sign_in_info);
            signInPlaceContent.setText(addressStr);
            TextView signInDevice = (TextView) signInView.findViewById(R.id.tv_item_device);

            String deviceDisplayName = AttendanceDisplayHelper.getDeviceTypeName(context, record.sign_in_info);
            // An empty name and the literal text null both hide the device line. The text is also
            // cleared so a rebound page shows nothing stale.
            if(!TextUtils.isEmpty(deviceDisplayName)&&!deviceDisplayName.equals("null")) {
                signInDevice.setVisibility(View.VISIBLE);
                signInDevice.setText(deviceDisplayName);
            } else {
                signInDevice.setVisibility(View.GONE);
                signInDevice.setText("");
            }
            //判断是否显示红色
            AttendanceDisplayHelper.setStatusTextColor(signInPlaceContent, context, record.sign_in_info.attendance_type, record.sign_in_info.abnormal);

            boolean isAbnoromal = AttendanceDisplayHelper.shouldShowAppealEntry(record.sign_in_info.attendance_type, record.sign_in_info.abnormal);
            if(isAbnoromal){
                signInNoAttendLayout.setVisibility(View.VISIBLE);
            }else{
                signInNoAttendLayout.setVisibility(View.GONE);
            }
            // Checked after the abnormal test, so an address containing the text null hides the
            // appeal entry even for an abnormal entry.
            if(addressStr.contains("null")){
                signInNoAttendLayout.setVisibility(View.GONE);
            }
            // Runs after the time was set from the stamp. For these entries, the shown time is
            // replaced by the record's start date formatted with pattern 2.
            if(AttendanceDisplayHelper.isOutsideAttendance(record.sign_in_info)) {
                String time = TimeFormatter.formatDateWithPattern(record.start_date, 2);
                signInTime.setText(time);
            }
            //根据设备类型设置图标
            AttendanceDisplayHelper.setDeviceIcon(record.sign_in_info.device_type, signInPlaceTypeIcon, context);
        }

        // The oval shows only when both entries exist. When sign_in_info is null, its visibility
        // is left as the page last had it.
        if(record.sign_in_info != null && record.sign_out_info == null){
            signInOvalView.setVisibility(View.GONE);
        }else if(record.sign_in_info != null && record.sign_out_info != null){
            signInOvalView.setVisibility(View.VISIBLE);
        }

        //下班打卡记录
        signOutView = item.findViewById(R.id.rl_atte_main_sign_out_info_vp);
        signOutTime = (TextView) signOutView.findViewById(R.id.tv_item_track_time);
        signOutDay = (TextView)signOutView.findViewById(R.id.tv_item_track_time_day);
        signOutNoAttendLayout = (LinearLayout) signOutView.findViewById(R.id.ll_item_track_noattend_icon);
        signOutPlaceContent = (TextView) signOutView.findViewById(R.id.tv_item_place_content);
        signOutError = (TextView) signOutView.findViewById(R.id.tv_item_track_error);
        signOutState = (TextView) signOutView.findViewById(R.id.tv_item_state);
        signOutTitle = (TextView) signOutView.findViewById(R.id.tv_item_track_title);
        signOutTitle.setText(R.string.IDS_ATTENDANCE_00006);
        signOutPlaceTypeIcon = (ImageView) signOutView.findViewById(R.id.iv_item_place_type);
        signOutLine = item.findViewById(R.id.view_sign_out_line);
        signOutView.setVisibility(View.GONE);
        signOutLine.setVisibility(View.GONE);
        signOutStateLayout = (LinearLayout) signOutView.findViewById(R.id.ll_item_state);
        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(signClickListener != null) {
                    signClickListener.onSignClick(position, shift, record, record.sign_out_info);
                }
            }
        });
        // Default update listener. The date_type branches below may replace it or remove it.
        signOutStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(updateClickListener != null) {
                    updateClickListener.onUpdateClick(position, shift, record, record.sign_out_info);
                }
            }
        });
        if(record.sign_out_info != null){
            signOutView.setVisibility(View.VISIBLE);
            signOutLine.setVisibility(View.VISIBLE);
            if(record.sign_out_info.stamp<AttendanceUtils.startOfDay(context, AttendanceUtils.getElapsedMillis(context))){
                String dayStr = context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00014);
                signOutDay.setVisibility(View.VISIBLE);
                signOutDay.setText(dayStr);
            }else{
                signOutDay.setVisibility(View.GONE);
            }
            signOutTime.setText(TimeFormatter.formatTime(record.sign_out_info.stamp));
            TextView signOutDevice = (TextView)signOutView.findViewById(R.id.tv_item_device);
            String deviceDisplayName = AttendanceDisplayHelper.getDeviceTypeName(context, record.sign_out_info);
            if(!TextUtils.isEmpty(deviceDisplayName)&&!deviceDisplayName.equals("null")) {
                signOutDevice.setVisibility(View.VISIBLE);
                signOutDevice.setText(deviceDisplayName);
            } else {
                signOutDevice.setVisibility(View.GONE);
                signOutDevice.setText("");
            }
            TimeFormatter.setAttendanceColor(record.sign_out_info, signOutTime, context);
            AttendanceDisplayHelper.bindAttendanceItem(signOutStateLayout, signOutState, signOutError, record.sign_out_info.attendance_type, record.sign_out_info.abnormal, context);
            String addressStr = AttendanceDisplayHelper.getDeviceDescription(context, record.sign_out_info);
            signOutPlaceContent.setText(addressStr);

            //判断是否显示红色
            AttendanceDisplayHelper.setStatusTextColor(signOutPlaceContent, context, record.sign_out_info.attendance_type, record.sign_out_info.abnormal);

            boolean isAbnoromal = AttendanceDisplayHelper.shouldShowAppealEntry(record.sign_out_info.attendance_type, record.sign_out_info.abnormal);

            if(isAbnoromal){
                signOutNoAttendLayout.setVisibility(View.VISIBLE);
            }else{
                signOutNoAttendLayout.setVisibility(View.GONE);
            }

            if(addressStr.contains("null")){
                signOutNoAttendLayout.setVisibility(View.GONE);
            }

            // For date_type 0, the state layout is shown with the same label in every case. It is
            // clickable only when both current-edit flags, the entry's updataeEnabled and enabled
            // are all true; otherwise it is greyed out with no listener.
            if(record.date_type == 0) {
                boolean canModify = false;

                if( allowEditCurrent && allowEditCurrentExtra && record.sign_out_info.updataeEnabled) {
                    signOutStateLayout.setVisibility(View.VISIBLE);
                    signOutStateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(updateClickListener != null) {
                                updateClickListener.onUpdateClick(position, shift, record, record.sign_out_info);
                            }
                        }
                    });
                    canModify = true;
                    signOutState.setEnabled(true);
                    signOutState.setText(R.string.IDS_AttendanceMainActivity_0024);
                    signOutState.setTextColor(context.getResources().getColor(R.color.layout_item_atte_map_track_info_status));

                    // enabled overrides the permissions: the label stays visible but is greyed out
                    // and cannot be tapped.
                    if(!enabled) {
                        signOutState.setEnabled(false);
                        signOutState.setTextColor(context.getResources().getColor(R.color.layout_item_atte_map_track_info_status_disable));
                        signOutStateLayout.setOnClickListener(null);
                    }

                }

                // Without edit rights the label is still shown, disabled, so the layout looks the
                // same but does nothing when tapped.
                if(!canModify) {
                    signOutStateLayout.setVisibility(View.VISIBLE);
                    signOutState.setText(R.string.IDS_AttendanceMainActivity_0024);
                    signOutState.setEnabled(false);
                    signOutState.setTextColor(context.getResources().getColor(R.color.layout_item_atte_map_track_info_status_disable));
                    signOutStateLayout.setOnClickListener(null);
                }
            } else if(record.date_type == 1){
                // For date_type 1, the state layout changes only when both future-edit flags and
                // updataeEnabled hold. Otherwise it keeps what bindAttendanceItem and the default
                // listener set. Any other date_type gets no edit handling.
                if( allowEditFuture && allowEditFutureExtra && record.sign_out_info.updataeEnabled) {
                    signOutStateLayout.setVisibility(View.VISIBLE);
                    signOutStateLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(updateClickListener != null) {
                                updateClickListener.onUpdateClick(position, shift, record, record.sign_out_info);
                            }
                        }
                    });
                    signOutState.setText(R.string.IDS_AttendanceMainActivity_0024);
                    signOutState.setTextColor(context.getResources().getColor(R.color.layout_item_atte_map_track_info_status));
                }
            }
            // As for sign-in, this overrides the stamp time, here with the record's end date.
            if(AttendanceDisplayHelper.isOutsideAttendance(record.sign_out_info)) {
                String time = TimeFormatter.formatDateWithPattern(record.end_date, 2);
                signOutTime.setText(time);
            }

            //根据设备类型设置图标
            AttendanceDisplayHelper.setDeviceIcon(record.sign_out_info.device_type, signOutPlaceTypeIcon, context);
        }
        offInfoLayout = (LinearLayout) item.findViewById(R.id.ll_atte_main_off_info_vp);
        // The off-info block shows only when both entries are present.
        if(record.sign_in_info != null && record.sign_out_info != null){
            offInfoLayout.setVisibility(View.VISIBLE);
        }else{
            offInfoLayout.setVisibility(View.GONE);
        }
        //当前日期
        currentDate = (TextView) item.findViewById(R.id.tv_atte_main_current_date_vp);
        // A start time of zero is treated as unset and leaves the date text empty.
        if(AttendanceUtils.startTimeMillis==0){
            currentDate.setText("");
        }else {
            currentDate.setText(TimeFormatter.getInstance()
                    .formatDate(AttendanceUtils.startTimeMillis) + " "
                    + TimeFormatter.getInstance().formatDateTimeLocalized(context, AttendanceUtils.startTimeMillis));
        }
        //班次信息
        RelativeLayout shiftInfo = (RelativeLayout) item.findViewById(R.id.rl_atte_today_shift);
        shiftInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shiftClickListener != null) {
                    // Shift clicks pass only the page position and no child object.
                    shiftClickListener.onShiftClick(position, null);
                }
            }
        });

        shiftSectionTime = (TextView) item.findViewById(R.id.tv_layout_item_shift_section_time);
        if(shiftSectionDefaultColor == null) {
            shiftSectionDefaultColor = shiftSectionTime.getTextColors();
        }
        // Reset before the branches below, so only the shift ids that set red end up red.
        shiftSectionTime.setTextColor(shiftSectionDefaultColor);

        TextView rule = (TextView) item.findViewById(R.id.tv_fetchconfig_rule_id);

        rule.setText(ruleText);

        String name = shift.shift_name == null?"":shift.shift_name;

        // Shift ids 0 and -200 show one fixed message in red, and -2 shows another in the default
        // colour. Every other id shows the name followed by the start and end times.
        if(shift.shift_id.equals("0") || shift.shift_id.equals("-200")){
            shiftSectionTime.setText(context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00013));
            shiftSectionTime.setTextColor(context.getResources().getColorStateList(R.color.red));
        }else if(shift.shift_id.equals("-2")) {
            shiftSectionTime.setText(context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00017));
        }else{
            String startStr = "";
            String endStr = "";
            // At most one prefix is added. A shift that starts before today gets the start label,
            // and the end label is then skipped even if the shift also ends after today.
            if(record.start_date<AttendanceUtils.startOfDay(context, AttendanceUtils.getElapsedMillis(context))){
                startStr = context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00014);
            }else if(record.end_date>AttendanceUtils.endOfToday(context)){
                endStr = context.getString(R.string.IDS_AttendanceMainActivity_ViewPager_00016);
            }
            shiftSectionTime.setText(name + " : "
                    + startStr
                    + TimeFormatter.formatTime(record.start_date)
                    +"-"
                    + endStr
                    + TimeFormatter.formatTime(record.end_date));
        }
    }

    /**
     * Moves the control layout up with the panel and scales it toward the sign-state frame. Apart
     * from the bounds check on position, the motion depends only on slideOffset, slideYoffset,
     * userOffset and controlLayout. activity must be an AttendanceMainPanelActivity because it is
     * cast to one. When slideOffset is zero or less nothing changes, and the layout keeps its last
     * transform.
     */
    public void onPanelSlide(Activity activity, int position, int alpha, float slideOffset, float slideYoffset, float userOffset, FrameLayout controlLayout) {
        if(position >= pageViews.size() || position >= records.size()) {
            return;
        }
        View item = pageViews.get(position);
        final TimeEntry record = this.records.get(position);
        final ShiftEntity shift = record.parentRecordEntity;
        final LinearLayout startInfoLayout = (LinearLayout) item.findViewById(R.id.ll_atte_main_start_info_vp);
        FrameLayout signStateLayout = (FrameLayout)((AttendanceMainPanelActivity)activity).findViewById(R.id.fl_atte_main_flag_sign);

        AccelerateDecelerateInterpolator animInterpolator = new AccelerateDecelerateInterpolator();

        // The furthest the layout may move up: 250 dp as a negative pixel value. At a density of 2
        // this is -600 + 100 = -500 px.
        int scrolledRange = - DisplayUtil.dpToPx(context, 300.0F) + DisplayUtil.dpToPx(context, 50.0F);

        offInfoLayout = (LinearLayout) item.findViewById(R.id.ll_atte_main_off_info_vp);

        Logger.log("AtteMainPanelViewPageAdapter", "alpha------"+alpha, new Object[0]);
        Logger.log("AtteMainPanelViewPageAdapter", "mPanelHeight--"
                + slideYoffset
                + "--mPanelHeightMoveY--A"
                + userOffset
                + "---差值---A"
                + Math.abs(userOffset - slideYoffset), new Object[0]);
        if(slideOffset>0){

            // The gap between the two offsets becomes an upward shift capped at scrolledRange.
            // With a gap of 700 px and a range of -500, the shift is -500.
            controlLayout.setTranslationY(Math.max(-(int)Math.abs(userOffset - slideYoffset), scrolledRange));

            // Progress from 0 to 1, read back from the shift just set. A shift of -250 against a
            // range of -500 gives 0.5.
            float insideFactor = clamp(controlLayout.getTranslationY() / scrolledRange, 0.0f, 1.0f);

            Logger.log("AtteMainPanelViewPageAdapter", "ratio---a"
                    + insideFactor
                    + "--mHeaderY--a"
                    + controlLayout.getTranslationY()
                    + "--mMinHeaderTranslation---a"
                    + scrolledRange, new Object[0]);

            // The ratio is eased by an accelerate-decelerate curve, which keeps 0.5 at 0.5 but
            // slows both ends. applyScaleTransition then sets controlLayout's translation again,
            // replacing the value set above.
            applyScaleTransition(controlLayout, signStateLayout, animInterpolator.getInterpolation(insideFactor), controlLayout);

        }

    }

    /**
     * Limits value to the range from min to max. If min is above max, the result is min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Moves view from its own layout box toward targetView's. Factor 0 leaves it unchanged, and
     * factor 1 gives it the target's size and centre, since scaling pivots on the view's centre by
     * default. Example: view 0 to 200 wide, target 300 to 400, factor 0.5 gives scale 1 + 0.5 ×
     * (100/200 - 1) = 0.75 and tranX 0.5 × 0.5 × (700 - 200) = 125, halfway from centre 100 to
     * centre 350. A view of zero width or height gives an infinite or NaN scale.
     */
    private void applyScaleTransition(View view, View targetView, float factor, View mGroupView) {
        RectF scaledRect = captureRect(startRect, view);
        RectF targetRect = captureRect(endRect, targetView);
        float scale = 1.0f + factor * (targetRect.width() / scaledRect.width() - 1.0f);
        float scaleY = 1.0f + factor * (targetRect.height() / scaledRect.height() - 1.0f);
        float tranX = factor * 0.5f * (targetRect.left + targetRect.right - scaledRect.left - scaledRect.right);
        float tranY = factor * 0.5f * (targetRect.top + targetRect.bottom - scaledRect.top - scaledRect.bottom);
        view.setTranslationX(tranX);
        view.setTranslationY(tranY);
        view.setScaleX(scale);
        view.setScaleY(scaleY);
    }

    /**
     * Reads layout bounds, which exclude translation and scale. Repeated calls therefore measure
     * the untransformed box, and the effect does not build up across slide steps.
     */
    private RectF captureRect(RectF rect, View v) {
        rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        return rect;
    }

    public void setSlidePanel( SlideBottomPanel slidePanel){
        this.slidePanel = slidePanel;
    }

    /**
     * Takes effect at the next bind; notifyDataSetChanged shows it on attached pages.
     */
    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }
}
