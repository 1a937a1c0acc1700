/*
 * Shows one user's attendance records for a single day, either as a list fragment or a map
 * fragment placed in the same container, with a date bar for picking, stepping or resetting the
 * day. onCreate finds the views and creates both fragments, then reads the starting day from the
 * intent, registers on the attendance event bus and schedules the first record load, and wires the
 * clicks last. The shown day is kept twice: as a {year, month, day} int array in dateView's tag,
 * which showDatePicker and shiftDate read back, and in the static currentTime. Records are loaded
 * through listFragment.loadRecords for the shared AttendanceUtils.currentUserId, which the
 * colleague picker can change and onDestroy resets to currentToken.
 */
package com.ralmetro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.R;
import com.ralmetro.ui.fragment.AtteTrackListFragment;
import com.ralmetro.ui.fragment.AtteTrackMapFragment;
import com.ralmetro.util.DateTimeUtil;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.flagdatepicker.FlagDatePickerHelper;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class AtteTrackActivity extends JUIBaseActivity implements View.OnClickListener {

    /**
     * switchView is the top-right mode toggle; its background shows the mode it will switch to, a
     * map icon while the list is shown and a list icon while the map is shown.
     */
    private TextView switchView, leftView;
    private LinearLayout timeLayout;

    /**
     * 0，表示列表；1，表示地图
     */
    private int viewMode = 0;

    /**
     * dateView's tag holds the shown day as an int array {year, month, day}, which the picker and
     * the arrow buttons read back.
     */
    private TextView dateView;
    private TextView weekView;
    private TextView todayView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Both fragments are created on first use and then kept, switched with hide/show rather than
     * replaced, so the one that is hidden keeps its state.
     */
    FragmentManager fragmentManager;

    AtteTrackMapFragment mapFragment;
    AtteTrackListFragment listFragment;
    /**
     * Null whenever no loading dialog is open; loadDate checks this so a second dialog is not
     * stacked on the first.
     */
    MessageDialog loadingDialog;

    TextView titleView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atte_track);
        // Order matters: the views, fragmentManager and fragments must exist before
        // getContainerId2 uses dateView and listFragment, and the listeners are attached last.
        getPhotoListFragment();
        getContainerId2();
        initListeners();
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    private void getPhotoListFragment() {
        titleView = (TextView)findViewById(R.id.tv_atte_content);
        titleView.setText(R.string.IDS_ATTENDANCE_TITLE_00002);
        timeLayout = (LinearLayout)findViewById(R.id.ll_atte_track_centor_time);
        switchView = (TextView)findViewById(R.id.tv_atte_right);
        leftView = (TextView)findViewById(R.id.tv_atte_left);
        dateView = (TextView)findViewById(R.id.tv_atte_track_date);
        weekView = (TextView)findViewById(R.id.tv_atte_track_week);
        leftButton = (Button)findViewById(R.id.btn_atte_track_time_left);
        rightButton = (Button)findViewById(R.id.btn_atte_track_time_right);
        todayView = (TextView)findViewById(R.id.iv_atte_track_today);
        fragmentManager = getSupportFragmentManager();

        //先显示列表的内容
        showListMode();
        //预先加载地图
        showMapMode();
        //loading
        if(isNetworkAvailable(this)){
            loadingDialog = new MessageDialog(this);
            loadingDialog.setMessage(R.string.IDS_ATTENDANCE_NETTYPE_0002);
            loadingDialog.show();
        }
    }

    /*
     * 页面第二步，设置页面，加载数据
     */
    private void getContainerId2() {
        //判断是列表还是地图，默认为列表
        int comeWithLocation = getIntent().getIntExtra("ComeWithLocation",0);
        // Only the value 101 switches to the list here; otherwise viewMode is still 1 from
        // showMapMode in getPhotoListFragment, so the check below shows the map.
        if(comeWithLocation ==101){
            //列表按钮显示为地图按钮
            showListMode();
        }
        //接收事件
        AttendanceEventPoster.getEventBus().register(this);

        //按当前模式显示
        if(viewMode == 1){
            showMapMode();
        }else{
            showListMode();
        }
        //加载数据
        final long dayTime = getIntent().getLongExtra("dayTime",0);
        // A missing "dayTime" extra gives 0. The tag and text set here are replaced by showDate
        // when getDateParts returns at least four parts.
        int[] ymd = DateTimeUtil.toYmdArray(AtteTrackActivity.this, dayTime);
        dateView.setTag(ymd);
        dateView.setText(DateTimeUtil.formatDate(dayTime));
        showDate(dayTime);

                // The first load runs 1000 ms later on the main-thread handler; fragment commits
                // are asynchronous, so listFragment may not be attached yet when onCreate returns.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listFragment.loadRecords(AttendanceUtils.currentUserId, dayTime, "0");
                    }
                }, 1000);



    }

    /*
     * 3，初始化事件
     */
    private void initListeners() {
        // All six views share this activity as listener; onClick tells them apart by view ID.
        timeLayout.setOnClickListener(this);
        switchView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        todayView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Only used for postDelayed in getContainerId2; handleMessage adds nothing to the default.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onStart(){
        super.onStart();
        // The title is rebuilt on every start from whatever user ID is currently being viewed.
        showTitle(AttendanceUtils.currentUserId);
    }

    /**
     * When both the viewed user ID and the token are non-empty and differ, a colleague is being
     * viewed and the title is their staff name, truncated with a limit of 6, plus a suffix string;
     * an empty ID, the user's own ID or an unknown name all fall back to the default title.
     */
    private void showTitle(String userJid) {
        //先判断非空
        if(!TextUtils.isEmpty(userJid) && !TextUtils.isEmpty(userJid) && !TextUtils.isEmpty(AttendanceUtils.currentToken)){
            if(!userJid.equals(AttendanceUtils.currentToken)){
                //说明是从同事过来查看该同事的考勤
                String personName = AttendanceUtils.settings.getStaffName(userJid);
                if(!TextUtils.isEmpty(personName)){
                    String userName  = StringUtils.truncate(personName,6);
                    titleView.setText(userName + getResources().getString(R.string.IDS_ATTENDANCE_TITLE_00006));
                }else{
                    //为空，显示默认值
                    titleView.setText(R.string.IDS_ATTENDANCE_TITLE_00002);
                }
            }else{
                //设置默认值
                titleView.setText(R.string.IDS_ATTENDANCE_TITLE_00002);
            }
        }else{
            //设置默认值
            titleView.setText(R.string.IDS_ATTENDANCE_TITLE_00002);
        }
    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public String getPageTag() {
        return null;
    }

    /**
     * 网络异常时给出提示
     */
    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEvent(BaseResult result){
        // Only results with type 24585 show the network toast; every other BaseResult is ignored.
        if(result.type == 24585){
            //显示网络连接不大好
            ToastUtil.show(this, R.string.IDS_NETWORK_00001);
        }
    }

    /**
     * 刷新完成，关闭loading
     */
    @Subcriber(tag = "AD_UIRefreshProgressBar", threadMode = ThreadMode.MainThread)
    public void onEvent(String tag){
        //不为空，关闭loading
        if (loadingDialog != null) {
            // Clearing the field lets loadDate open a fresh dialog for the next load, and makes
            // repeated events no-ops.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    @Override
    public void onClick(View view){
        //弹出时间选择框
        if(view.getId() == R.id.ll_atte_track_centor_time){
            showDatePicker();
        }
        //切换列表、地图
        else if(view.getId() == R.id.tv_atte_right){
            // Toggles by viewMode: from list (0) to map, otherwise back to list.
            if(viewMode == 0){
                showMapMode();
            } else {
                showListMode();
            }
        }
        //返回到今天
        else if(view.getId() == R.id.iv_atte_track_today){
            resetToToday();
        }
        //切换时间
        else if(view.getId() == R.id.btn_atte_track_time_left){
            shiftDate(-1);
        }else if(view.getId() == R.id.btn_atte_track_time_right){
            shiftDate(1);
        }
        else if(view.getId() == R.id.tv_atte_left) {
            // When a colleague is being viewed, back opens the team member picker for a result,
            // handled in onActivityResult; when viewing oneself it closes the screen.
            if(!AttendanceUtils.currentToken.equals(AttendanceUtils.currentUserId)) {
                Intent intent = new Intent();
                intent.setClass(AtteTrackActivity.this, TeamMembersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 0);
            }else {
                finish();
            }
        }
    }

    private void resetToToday() {
        // Today comes from AttendanceUtils.getElapsedMillis; loadDate then rewrites the tag and
        // text again through showDate.
        int[] ymd = DateTimeUtil.toYmdArray(AtteTrackActivity.this, AttendanceUtils.getElapsedMillis(AtteTrackActivity.this));
        dateView.setTag(ymd);
        dateView.setText(DateTimeUtil.formatDate(AttendanceUtils.getElapsedMillis(AtteTrackActivity.this)));
        loadDate(AttendanceUtils.getElapsedMillis(AtteTrackActivity.this));
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Unregistering balances the register call in getContainerId2, and resetting the shared
        // currentUserId means later screens see the signed-in user again rather than a colleague.
        AttendanceEventPoster.getEventBus().unregister(this);
        AttendanceUtils.currentUserId = AttendanceUtils.currentToken;
        super.onDestroy();
    }

    private void showDatePicker() {
        Object data = dateView.getTag();
        // Does nothing unless the tag is an int array of at least three values.
        if (data != null && (data instanceof int[])) {
            int[] ymd = (int[]) data;
            if (ymd.length >= 3) {
                int year = ymd[0];
                int month = ymd[1];
                int dayofMonth = ymd[2];
                // The tag stores a 1-based month while the picker takes month - 1, so a tag month
                // of 3 opens the picker at index 2.
                FlagDatePickerHelper.getInstance().show(this, year, month - 1, dayofMonth, new FlagDatePickerHelper.OnDateSetListener() {

                    @Override
                    public void onDateSet(int year, int month, int dayofMonth, long timestamp) {
                        applyPickedDate(year, month, dayofMonth);
                    }
                });
            }
        }
    }

    private void applyPickedDate(int year, int month, int dayofMonth) {
        // The picker's values go to dateToMillis unchanged, then loadDate shows and loads that
        // day.
        long timestamp = DateTimeUtil.dateToMillis(year, month, dayofMonth);
        loadDate(timestamp);
    }

    private void shiftDate(int move) {
        Object data = dateView.getTag();
        if (data != null && (data instanceof int[])) {
            int[] ymd = (int[]) data;
            if (ymd.length >= 3) {
                int year = ymd[0];
                int month = ymd[1];
                int dayofMonth = ymd[2];

                // move is -1 for the left arrow and +1 for the right; the new day is computed from
                // the day held in the tag, so repeated taps keep stepping from the last shown day.
                long timestamp = DateTimeUtil.addDays(year, month, dayofMonth, move);
                loadDate(timestamp);
            }
        }
    }

    /**
     * 加载数据
     * @param timestamp
     */
    private void loadDate(long timestamp) {
        //loading
        if(isNetworkAvailable(this)){
            // Unlike the dialog opened in onCreate, this one gets no message text.
            if (loadingDialog == null) {
                loadingDialog = new MessageDialog(this);
                loadingDialog.show();
            }
        }
        // The header is updated before the records are requested, so it shows the new day while
        // the load is in progress.
        showDate(timestamp);
        listFragment.loadRecords(AttendanceUtils.currentUserId, timestamp, "0");
    }

    /**
     * Static, so it holds the last day shown by any instance; onActivityResult uses it to load a
     * colleague's records for the same day.
     */
    public static long currentTime;
    /**
     * 显示时间到页面
     * @param timestamp
     */
    private void showDate(long timestamp) {
        // currentTime is updated even when getDateParts returns nothing usable, in which case the
        // header is left unchanged.
        currentTime = timestamp;
        String[] parts = DateTimeUtil.getDateParts(AtteTrackActivity.this, timestamp);
        if (parts != null && parts.length >= 4) {
            // parts[0..2] are year, month and day and must be numeric, since they are parsed
            // below; parts[3] is the weekday text.
            dateView.setText(parts[0] + getResources().getString(R.string.IDS_WEB_00026) + parts[1]+ getResources().getString(R.string.IDS_WEB_00027) + parts[2] + getResources().getString(R.string.IDS_WEB_00028));
            int [] ymd= {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
            dateView.setTag(ymd);
            weekView.setText("" + parts[3]);

            int[] currentYmd = DateTimeUtil.toYmdArray(AtteTrackActivity.this, AttendanceUtils.getElapsedMillis(AtteTrackActivity.this));
            // The "today" button is hidden only when the shown year, month and day all equal
            // today's.
            if(Integer.parseInt(parts[0]) == currentYmd[0] && Integer.parseInt(parts[1]) == currentYmd[1] && Integer.parseInt(parts[2]) == currentYmd[2]){
                todayView.setVisibility(View.GONE);
            }else{
                todayView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 显示列表
     */
    @SuppressWarnings("deprecation")
    private void showListMode() {
        switchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_public_top_map));
        // viewMode is set before the commit, so a quick second tap toggles in the right direction
        // even if the transaction has not run yet.
        viewMode = 0;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The first call adds the list fragment to the container; later calls only show the
        // existing one.
        if (listFragment == null) {
            listFragment = new AtteTrackListFragment();
            transaction.add(R.id.fl_atte_track_content, listFragment);
        } else {
            transaction.show(listFragment);
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (listFragment != null) {
            // Hides whichever fragments exist, so exactly one is visible once the calling
            // transaction adds or shows its own.
            transaction.hide(listFragment);
        }
        if (mapFragment != null) {
            transaction.hide(mapFragment);
        }
    }

    /**
     * 显示地图
     */
    @SuppressWarnings("deprecation")
    private void showMapMode() {
        switchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_public_top_list));
        viewMode = 1;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The map fragment is added on first use, which onCreate triggers early so the map is
        // already loaded.
        if (mapFragment == null) {
            mapFragment = new AtteTrackMapFragment();
            transaction.add(R.id.fl_atte_track_content, mapFragment);
        } else {
            transaction.show(mapFragment);
        }
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only an OK result with data changes anything.
        if (resultCode == RESULT_OK && data != null)
        {
            String name = data.getStringExtra("RESULT_JID_WHAT");
            // The picked colleague's ID becomes the shared viewed user, which showTitle and later
            // loads also use.
            AttendanceUtils.currentUserId = name;
            //切换到地图
            showMapMode();
            //更新是否自己的显示
            mapFragment.updateBottomVisibility();
            //显示该同事的签到情况
            listFragment.loadRecords(name, currentTime,  "0");

        }
    }



}
