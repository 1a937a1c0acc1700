/*
 * Shows one page per time section in a sliding bottom panel. The page view at index i is bound to
 * the time section at the same index, showing a sign-in card, a sign-out card, a placeholder when
 * neither exists, a summary text, the current server date and the shift range. updateData replaces
 * both lists, detaches the container's children and calls notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, ViewPager then re-creates its pages, and instantiateItem
 * rebinds each one through bindRecordViews. The card view fields are shared by all pages and point
 * at the last page bound. animatePanel is called from outside with drag values and moves and
 * scales a header view toward the panel content area.
 */
package com.ralmetro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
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

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ralmetro.ui.AttendanceMainPanelActivity;
import com.ixrarel.android.uiframwork.util.DisplayUtil;
import com.ixrarel.android.uiframwork.slidebottompanel.SlideBottomPanel;
import com.ixrarel.attendance.bean.ui.AttendanceRecordEntity;
import com.ixrarel.attendance.bean.ui.TimeSectionRecordsEntity;
import com.ixrarel.attendance.util.AttendanceSyncHelper;
import com.ixrarel.mobile.android.util.log.DebugLog;
import com.ralmetro.util.AttendanceRecordViewHelper;
import com.ralmetro.util.AttendanceTimeUtil;

import java.util.ArrayList;
import java.util.List;

//底部面板
    @SuppressLint("NewApi")
public class AtteMainPanelViewPageAdapter extends PagerAdapter {

        /**
         * Callback that receives a single item; stored by setItemListener.
         */
        public interface OnItemListener {
            void onItem(Object item);
        }

        /**
         * Callback that receives two objects at once; stored by setDualListener.
         */
        public interface OnDualListener {
            void onDual(Object first, Object second);
        }

        public interface OnActionListener {
            public void onAction();
        }

        /**
         * Recorded by instantiateItem so updateData can detach the old page views. It stays null
         * until the first page is instantiated.
         */
        private ViewGroup container;
        /**
         * Kept parallel to pageViews: the section at index i feeds the page view at index i.
         */
        private List<TimeSectionRecordsEntity> timeSections = new ArrayList<TimeSectionRecordsEntity>();
        private Context context;
        private boolean expanded = false;
        private SlideBottomPanel slidePanel = null;
        /**
         * Scratch rectangles that animatePanel reuses on every drag frame instead of allocating
         * new ones.
         */
        private RectF startRect = new RectF();
        private RectF endRect = new RectF();

        Handler handler = new PanelRefreshHandler(this);
        private Interpolator interpolator = new AccelerateInterpolator();

        OnItemListener itemListener;
        OnDualListener dualListener;
        OnActionListener actionListener;
        /**
         * Copied into each page's summary view when that page is bound, so a new value only shows
         * after the next bind.
         */
        private String summaryText = "";

    public AtteMainPanelViewPageAdapter() {
        this.pageViews = new ArrayList<View>();
        //引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Use this constructor when pages will be bound, because bindRecordViews reads strings, colors
     * and server time through the context.
     */
    public AtteMainPanelViewPageAdapter(Context paramContext) {
        this.pageViews = new ArrayList<View>();
        this.context = paramContext;
        //引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies the given lists into the adapter's own lists, so later changes to the caller's lists
     * do not affect paging.
     */
    public final void updateData(List<View> pageViews, List<TimeSectionRecordsEntity> records) {
        this.pageViews.clear();
        this.pageViews.addAll(pageViews);
        //添加记录
        this.timeSections.clear();
        this.timeSections.addAll(records);
        // The same View objects are added again on re-instantiation. A view that still has a
        // parent cannot be added to another ViewGroup, so the old children are removed first.
        if (this.container != null) {
            this.container.removeAllViews();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The page count follows pageViews, not timeSections. Binding checks both sizes, so a page
        // without a matching section is not bound.
        return this.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After updateData shrinks the list, ViewPager can still destroy a page at a position that
        // no longer exists; the check skips it. The view removed is the one now stored at that
        // position, not the object passed in.
        if (position < this.pageViews.size()) {
            container.removeView((View) this.pageViews.get(position));
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes ViewPager destroy and re-instantiate its pages on
        // each notifyDataSetChanged, which is how new records reach the views.
        return POSITION_NONE;
    }

    private List<View> pageViews;

    /**
     * 设置监听
     */
    public final void setItemListener(OnItemListener l) {
        this.itemListener = l;
    }

    /**
     * 设置监听
     */
    public final void setDualListener(OnDualListener l) {
        this.dualListener = l;
    }

    /**
     * 设置监听
     */
    public final void setActionListener(OnActionListener l) {
        this.actionListener = l;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Remembered so updateData can clear it later.
        this.container = container;
        View rootView = null;
        // With no sections, nothing is attached and null is returned as the page key.
        if (timeSections.size() == 0) {

        } else {
            rootView = pageViews.get(position);
            bindRecordViews(position);
            container.addView(rootView);
        }
        return rootView;
    }

    private View signInCard;
    private TextView signInTime;
    private TextView signInTip;
    private TextView signInDevice;
    private TextView signInState;
    private TextView signInTitle;
    private ImageView signInIcon;
    private LinearLayout signInButton;
    private View signInContent;
    private View signOutCard;
    private TextView signOutTime;
    private TextView signOutTip;
    private TextView signOutDevice;
    private TextView signOutState;
    private TextView signOutTitle;
    private ImageView signOutIcon;
    private LinearLayout signOutButton;
    private View signOutContent;
    private TextView signInStatusLabel;
    private TextView signOutStatusLabel;
    private TextView currentDate;
    private LinearLayout footerLayout;
    private TextView shiftText;

    /**
     * 初始化数据绑定
     */
    public final void bindRecordViews(int position) {
        // Binds only when both lists have an entry at this position; any other position leaves the
        // page untouched.
        if ((position < this.pageViews.size()) && (position < this.timeSections.size())) {

            View view = pageViews.get(position);

            TimeSectionRecordsEntity record = timeSections.get(position);
            final AttendanceRecordEntity sessionRecord = record.parentRecordEntity;

            LinearLayout progressContainer = (LinearLayout) view.findViewById(R.id.no_record_layout);
            View progressBar = view.findViewById(R.id.no_record_line);

            // The placeholder is shown only when both records are missing. Traced: in and out
            // present hides it; in missing and out present hides it; the third branch is reached
            // only when both are missing and shows it; in present and out missing hides it.
            if (record.sign_in_info != null && record.sign_out_info != null) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else if (record.sign_in_info == null && record.sign_out_info != null) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else if (record.sign_in_info == null) {
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (record.sign_out_info == null) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            //上班卡
            signInCard = view.findViewById(R.id.sign_in_card);
            //上班时间
            signInTime = (TextView) signInCard.findViewById(R.id.record_time);
            signInTip = (TextView) signInCard.findViewById(R.id.record_day_tip);
            //签到地点
            signInDevice = (TextView) signInCard.findViewById(R.id.record_device);
            signInState = (TextView) signInCard.findViewById(R.id.record_state);
            signInStatusLabel = (TextView) signInCard.findViewById(R.id.record_status_label);

            signInTitle = (TextView) signInCard.findViewById(R.id.record_title);
            signInTitle.setText(R.string.sign_in_title);

            signInIcon = (ImageView) signInCard.findViewById(R.id.record_device_icon);

            //签到Content
            signInContent = view.findViewById(R.id.sign_in_content);
            // Both sign-in parts are hidden first and shown again only when there is a sign-in
            // record. A reused page view therefore never keeps a card from an earlier bind.
            signInCard.setVisibility(View.GONE);
            signInContent.setVisibility(View.GONE);

            //签到
            signInButton = (LinearLayout) signInCard.findViewById(R.id.record_button);
            View progressBottomView = signInCard.findViewById(R.id.sign_in_divider);

            // Clicks on the card and on its button go to separate listeners, each given this
            // adapter, the page position, the parent record and the section.
            signInCard.setOnClickListener(new PanelSignInCardClickListener(this, position, sessionRecord, record));
            signInButton.setOnClickListener(new PanelSignInClickListener(this, position, sessionRecord, record));

            //签到Content
            if (record.sign_in_info != null) {
                signInCard.setVisibility(View.VISIBLE);
                signInContent.setVisibility(View.VISIBLE);

                String tip = "";
                // Start of the current server day. A sign-in stamped before it belongs to an
                // earlier day and gets the previous-day tag.
                long serverTimeSpan = AttendanceSyncHelper.getDayStart(AttendanceSyncHelper.getServerTime(context));
                if (record.sign_in_info.stamp < serverTimeSpan) {
                    tip = context.getString(R.string.previous_day_tag);
                    signInTip.setVisibility(View.VISIBLE);
                    signInTip.setText(tip);
                } else {
                    signInTip.setVisibility(View.GONE);
                }

                signInTime.setText(AttendanceTimeUtil.getInstance(context).formatTime(record.sign_in_info.stamp));

                AttendanceTimeUtil.setTimeStyle(
                        record.sign_in_info.attendance_type,
                        signInTime, context);

                AttendanceRecordViewHelper.bindStatusViews(
                        signInButton,
                        signInStatusLabel,
                        signInState,
                        record.sign_in_info.attendance_type,
                        record.sign_in_info.abnormal,
                        context);

                signInDevice.setText(
                        AttendanceRecordViewHelper.getDeviceDescription(context,
                                record.sign_in_info.device_type,
                                record.sign_in_info.ip_address,
                                record.sign_in_info.location_description,
                                record.sign_in_info.device_name
                        ));
                AttendanceRecordViewHelper.setDeviceIcon(
                        record.sign_in_info.device_type,
                        signInIcon, context);

            }

            // The divider under the sign-in card shows only when both records exist and hides when
            // only sign-in exists. When sign-in is missing, its visibility is left as it was.
            if (record.sign_in_info != null && record.sign_out_info == null) {
                progressBottomView.setVisibility(View.GONE);

            } else if (record.sign_in_info != null && record.sign_out_info != null) {
                progressBottomView.setVisibility(View.VISIBLE);
            }

            //下班卡片
            signOutCard = view.findViewById(R.id.sign_out_card);
            //时间
            signOutTime = (TextView) signOutCard.findViewById(R.id.record_time);
            signOutTip = (TextView) signOutCard.findViewById(R.id.record_day_tip);
            //地址
            signOutDevice = (TextView) signOutCard.findViewById(R.id.record_device);
            //状态
            signOutState = (TextView) signOutCard.findViewById(R.id.record_state);
            signOutStatusLabel = (TextView) signOutCard.findViewById(R.id.record_status_label);
            //标题
            signOutTitle = (TextView) signOutCard.findViewById(R.id.record_title);
            signOutTitle.setText(R.string.sign_out_title);
            //图标
            signOutIcon = (ImageView) signOutCard.findViewById(R.id.record_device_icon);
            //里面内容
            signOutContent = view.findViewById(R.id.sign_out_content);
            // Same reset-then-show pattern as the sign-in card.
            signOutCard.setVisibility(View.GONE);
            signOutContent.setVisibility(View.GONE);
            signOutButton = (LinearLayout) signOutCard.findViewById(R.id.record_button);
            signOutCard.setOnClickListener(new PanelSignOutCardClickListener(this, position, sessionRecord, record));
            signOutButton.setOnClickListener(new PanelSignOutClickListener(this, position, sessionRecord, record));

            //下班
            if (record.sign_out_info != null) {
                signOutCard.setVisibility(View.VISIBLE);
                signOutContent.setVisibility(View.VISIBLE);
                String tip = "";
                long serverTimeSpan = AttendanceSyncHelper.getDayStart(AttendanceSyncHelper.getServerTime(context));
                // Same previous-day test as for sign-in, using the sign-out stamp.
                if (record.sign_out_info.stamp < serverTimeSpan) {
                    tip = context.getString(R.string.previous_day_tag);
                    signOutTip.setVisibility(View.VISIBLE);
                    signOutTip.setText(tip);
                } else {
                    signOutTip.setVisibility(View.GONE);
                }

                signOutTime.setText(AttendanceTimeUtil.formatTime(record.sign_out_info.stamp));
                AttendanceTimeUtil.setTimeStyle(record.sign_out_info.attendance_type, signOutTime, context);
                AttendanceRecordViewHelper.bindStatusViews(
                        signOutButton,
                        signOutStatusLabel,
                        signOutState,
                        record.sign_out_info.attendance_type,
                        record.sign_out_info.abnormal,
                        context);

                signOutDevice.setText(
                        AttendanceRecordViewHelper.getDeviceDescription(context, record.sign_out_info.device_type,
                                record.sign_out_info.ip_address, record.sign_out_info.location_description,
                                record.sign_out_info.device_name));

                AttendanceRecordViewHelper.setDeviceIcon(
                        record.sign_out_info.device_type,
                        signOutIcon, context);
            }

            //底部
            footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);
            // The footer appears only on a complete pair, meaning sign-in and sign-out are both
            // present.
            if (record.sign_in_info != null && record.sign_out_info != null) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }

            //目前时间
            currentDate = (TextView) view.findViewById(R.id.current_date);
            // A server time of 0 is treated as not yet known, and the date view is left blank.
            if (AttendanceSyncHelper.currentServerTime == 0) {
                currentDate.setText("");
            } else {
                currentDate.setText(AttendanceTimeUtil.getInstance(context).formatDate(AttendanceSyncHelper.currentServerTime) + " " +
                        AttendanceTimeUtil.getInstance(context).formatWeek(AttendanceSyncHelper.currentServerTime));
            }


            //切换班次
            RelativeLayout shiftLayout = (RelativeLayout) view.findViewById(R.id.shift_layout);
            // The whole shift area opens shift switching for this page position.
            shiftLayout.setOnClickListener(new PanelShiftClickListener(this, position));
            //班次时间
            shiftText = (TextView) view.findViewById(R.id.shift_text);
            TextView rangeTitle = (TextView) view.findViewById(R.id.summary_text);
            rangeTitle.setText(summaryText);

            // A null shift name becomes an empty title, so the text reads " : ..." instead of
            // containing "null".
            String title = sessionRecord.shift_name == null ? "" : sessionRecord.shift_name;
            // Either of these two ids selects the no-shift text and color instead of a time range.
            if (sessionRecord.shift_id.equals("0") || sessionRecord.shift_id.equals("-200")) {
                shiftText.setText(context.getString(R.string.no_shift));
                shiftText.setTextColor(context.getResources().getColorStateList(R.color.no_shift_text));
            } else {
                String startBegin = "";
                String endTime = "";
                // At most one day tag is added. A start before today's server day start prefixes
                // the start time with the previous-day tag. Only otherwise does an end after
                // today's end prefix the end time with the next-day tag.
                if (record.start_date < AttendanceSyncHelper.getDayStart(AttendanceSyncHelper.getServerTime(context))) {
                    startBegin = context.getString(R.string.previous_day_tag);
                } else {
                    if (record.end_date > AttendanceSyncHelper.getDayEnd(context)) {
                        endTime = context.getString(R.string.next_day_tag);
                    }
                }
                // Example: a shift titled A that started yesterday reads "A : <previous-day
                // tag><start>-<end>".
                shiftText.setText(title + " : " + startBegin + AttendanceTimeUtil.formatTime(record.start_date) + "-" +
                        endTime + AttendanceTimeUtil.formatTime(record.end_date));
            }

        }
    }

    /**
     * Moves the header toward the panel content as the panel is dragged. The vertical drag is the
     * distance between mPanelHeightMoveY and mPanelHeight. act must be an
     * AttendanceMainPanelActivity, because it is cast before use.
     */
    public final void animatePanel(Activity act, int position, int position2, float positionOffsetPixels, float mPanelHeight, float mPanelHeightMoveY, FrameLayout mHeaderView) {

        if ((position < this.pageViews.size()) && (position < this.timeSections.size())) {

            View view = this.pageViews.get(position);
            this.timeSections.get(position);

            view.findViewById(R.id.no_record_layout);


            FrameLayout contentLayout = (FrameLayout) ((AttendanceMainPanelActivity) act).findViewById(R.id.panel_content);

            final AccelerateDecelerateInterpolator mInterpolatorAD = new AccelerateDecelerateInterpolator();
            // The header may rise at most 250dp, 300dp minus 50dp. At a density of 2 this is -600
            // + 100 = -500 px.
            final int minHeaderTranslation = -DisplayUtil.dip2px(context, 300f) + DisplayUtil.dip2px(context, 50f);

            footerLayout = (LinearLayout) view.findViewById(R.id.footer_layout);

            DebugLog.debug("AtteMainPanelViewPageAdapter", "alpha------" + position2);
            DebugLog.debug("AtteMainPanelViewPageAdapter", "mPanelHeight--" + mPanelHeight + "--mPanelHeightMoveY--A" + mPanelHeightMoveY + "---差值---A" + Math.abs(mPanelHeightMoveY - mPanelHeight));

            // Only a positive offset moves the header; with zero or a negative offset the header
            // keeps its current transform.
            if (positionOffsetPixels > 0) {
                // Clamps the upward shift. A drag distance of 250 px gives -250; a distance of 800
                // px is limited to -500 at density 2.
                mHeaderView.setTranslationY(Math.max(-(int) Math.abs(mPanelHeightMoveY - mPanelHeight), minHeaderTranslation));

                // Progress from 0 to 1. For -250 / -500 the ratio is 0.5, and the clamp keeps it
                // in range if the translation has the other sign.
                final float ratio = Math.max(0, Math.min(mHeaderView.getTranslationY() / minHeaderTranslation, 1));
                DebugLog.debug("AtteMainPanelViewPageAdapter", "ratio---a" + ratio + "--mHeaderY--a" + mHeaderView.getTranslationY() + "--mMinHeaderTranslation---a" + minHeaderTranslation);

                // The accelerate-decelerate curve maps 0.5 to 0.5 but eases the ends, so movement
                // starts and stops slowly.
                float scaleFactor = mInterpolatorAD.getInterpolation(ratio);
                // getLeft and the other layout bounds ignore translation and scale. The start
                // rectangle therefore stays the header's laid-out box, and transforms do not
                // compound across frames.
                copyBounds(startRect, mHeaderView);
                copyBounds(endRect, contentLayout);

                // Scale blends from 1 toward the ratio of the two sizes. With a 1000 px wide
                // header, a 600 px wide content area and a factor of 0.5: 1 + (0.6 - 1) * 0.5 =
                // 0.8.
                float sX = 1 + (((endRect.width()) / startRect.width()) - 1) * scaleFactor;
                float sY = 1 + (((endRect.height()) / startRect.height()) - 1) * scaleFactor;

                // Half the difference of the edge sums is the distance between the two centres.
                // Multiplying by the factor moves the header's centre that share of the way.
                float tX = 0.5f * ((endRect.left + endRect.right - startRect.left - startRect.right) * scaleFactor);
                float tY = scaleFactor * (endRect.top + endRect.bottom - startRect.top - startRect.bottom) * 0.5f;

                mHeaderView.setTranslationX(tX);
                // Overwrites the clamped translation set above. That value was only needed to
                // compute the ratio.
                mHeaderView.setTranslationY(tY);
                mHeaderView.setScaleX(sX);
                mHeaderView.setScaleY(sY);
            }
        }
    }


    /**
     * Fills and returns the given rectangle, so callers can reuse one instance.
     */
    private static RectF copyBounds(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    public final void setSlidePanel(SlideBottomPanel slidePanel) {
        this.slidePanel = slidePanel;
    }

    /**
     * 设置摘要文本
     */
    public final void setSummaryText(String summaryText) {
        // Takes effect on pages bound after this call.
        this.summaryText = summaryText;
    }

}
