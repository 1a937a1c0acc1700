/*
 * Shows one attendance record and lets the user type and submit an appeal for it. onCreate binds
 * the views, reads the record and date from the intent, registers on the attendance event bus and
 * wires the listeners. Submitting shows a loading dialog and hands a CommitAppealBody to
 * AttendanceUtils.settings.sendTimedRequest. The reply comes back as a RecordQueryRequest event,
 * which ends in a toast, a retry dialog or finishing the screen. A change event of type 9 reloads
 * and rebinds the record, and onDestroy unregisters from the bus.
 */
package com.ralmetro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ralmetro.util.AttendanceDisplayHelper;
import com.ralmetro.util.DateTimeUtil;
import com.ralmetro.util.TimeFormatter;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.JUIBase_EditText;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class CommitAppeaActivity extends JUIBaseActivity {
    private static String TAG = "CommitAppeaActivity";
    TextView leftButton;
    TextView rightButton;
    TextView contentText;
    TextView appealTimeText;
    TextView titleText;
    TextView errorText;
    JUIBase_EditText contentEdit;
    TextView contentNumText;

    private TextView rpPlaceText;
    private TextView rpDateText;
    private TextView rpTimeText;
    private TextView rpWeekText;
    private LinearLayout reportPlaceLayout;

    /**
     * This is the record being appealed. It comes from the "signInfoObject" extra and
     * reloadSignInfo can replace it. bindSignInfo dereferences it straight away in onCreate, so
     * the intent must carry it.
     */
    private AttendanceRecord signInfo;
    /**
     * This comes from the "currentData" extra and is 0 when the extra is absent. submitAppeal uses
     * it as the request stamp only when it is non-zero and on a different day from the record.
     */
    private long currentDate;
    /**
     * The loading dialog is built once in getPhotoListFragment. It is shown by submitAppeal and
     * dismissed by the reply and failure event handlers.
     */
    MessageDialog loadingDialog;
    /**
     * Both dialogs are built lazily on first use and then reused.
     */
    private ConfirmDialog exitDialog;
    private ConfirmDialog retryDialog;

    public CommitAppeaActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The order matters. Views are bound first because getContainerId2 calls bindSignInfo, which
     * writes into them, and initListeners attaches to the same fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_appea);
        getPhotoListFragment();
        getContainerId2();
        initListeners();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    private void getPhotoListFragment() {
        leftButton = (TextView) findViewById(R.id.tv_atte_left);
        rightButton = (TextView) findViewById(R.id.tv_atte_right);
        rightButton.setText(R.string.IDS_JUIBASE_00003);
        rightButton.setVisibility(View.VISIBLE);
        contentText = (TextView) findViewById(R.id.tv_atte_content);
        appealTimeText = (TextView) findViewById(R.id.tv_act_commit_appea_time);
        titleText = (TextView) findViewById(R.id.tv_act_commit_appea_title);
        errorText = (TextView) findViewById(R.id.tv_act_commit_appea_error);
        rpPlaceText = (TextView) findViewById(R.id.tv_place_rp_loca);
        rpDateText = (TextView) findViewById(R.id.tv_date_rp_loca);
        rpTimeText = (TextView) findViewById(R.id.tv_time_rp_loca);
        rpWeekText = (TextView) findViewById(R.id.tv_date_week_rp_loca);
        // The time is shown in appealTimeText, so this row's own time field is hidden.
        rpTimeText.setVisibility(View.GONE);
        contentEdit = (JUIBase_EditText) findViewById(R.id.edt_act_commit_appea_content);
        contentNumText = (TextView) findViewById(R.id.tv_act_commit_appea_content_num);
        loadingDialog = ActionSheetController.createLoadingDialog(this, R.string.IDS_ATTENDANCE_TRACK_00031);
        reportPlaceLayout = (LinearLayout) findViewById(R.id.ll_place_rp);
    }

    private void getContainerId2() {
        Intent intent = getIntent();
        if (intent != null) {
            signInfo = (AttendanceRecord) intent.getSerializableExtra("signInfoObject");
            currentDate = intent.getLongExtra("currentData", 0L);
        }
        // This registration is paired with the unregister in onDestroy. It lets the @Subcriber
        // methods below receive events.
        AttendanceEventPoster.getEventBus().register(this);
        bindSignInfo(signInfo);
    }

    private void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onClick(View v) {
                // The text is trimmed only for the emptiness check; the untrimmed text is what
                // gets sent. For example, "  late " passes the check and is submitted with its
                // spaces.
                String str = contentEdit.getText().toString().trim();
                if(TextUtils.isEmpty(str)){
                    TimeFormatter.showToast(CommitAppeaActivity.this, R.string.IDS_Atte_CommitApeal_nocontent);
                }else {
                    submitAppeal(contentEdit.getText().toString());
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                // The counter shows the current length against 140. For example, 12 characters
                // display "12/140".
                int lenght = s.length();
                contentNumText.setText(lenght + "/140");
            }
        });
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through handleBackPress instead of the default handling, so unsaved text
        // can trigger a confirmation. super.onKeyDown is skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation is asked only when the box is non-empty and differs from the saved appeal, or
     * when there is no abnormal info. For example, with a saved appeal "sick", typing "sick"
     * finishes at once, while "sick leave" opens the exit dialog.
     */
    private void handleBackPress() {
        String location = contentEdit.getText().toString();
        if(!TextUtils.isEmpty(location) && (signInfo.abnormal == null || !location.equals(signInfo.abnormal.abnormal_appeal))) {
            showExitDialog();
            UiConfig.dialogFactory.showDialog(exitDialog);
        }else {
            finish();
        }
    }

    /**
     * Despite the name, this only builds the dialog once; the caller shows it. OK dismisses it and
     * finishes the activity, while Cancel only dismisses it.
     */
    private void showExitDialog() {
        if(exitDialog == null) {
            exitDialog = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(R.string.IDS_AttendanceMainActivity_ViewPager_00020));
            exitDialog.setMessagePadding(DisplayUtil.dpToPx(this, 15.0F), 0, DisplayUtil.dpToPx(this, 15.0F), 0);
            View.OnClickListener listener = new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onClick(View v) {
                    int id = v.getId();
                    if(id == R.id.dialog_button_ok){
                        UiConfig.dialogFactory.dismissDialog(exitDialog);
                        finish();
                    }else if(id == R.id.dialog_button_cancal) {
                        UiConfig.dialogFactory.dismissDialog(exitDialog);
                    }
                }
            };
            exitDialog.setTitleVisible(true);
            exitDialog.setOkListener(listener);
            exitDialog.setCancelListener(listener);
        }
    }

    /**
     * The cancel button is hidden and back-dismissal is disabled, so OK is the only way out. OK
     * only dismisses the dialog and leaves the screen open.
     */
    private void showRetryDialog() {
        if(retryDialog == null) {
            retryDialog = UiConfig.dialogFactory.createTextMessageDialog(this, getResources().getString(R.string.IDS_AttendanceMainActivity_ViewPager_00021));
            retryDialog.setMessagePadding(DisplayUtil.dpToPx(this, 15.0F), 0, DisplayUtil.dpToPx(this, 15.0F), 0);
            retryDialog.setCancelVisible(false);
            retryDialog.setCancelable(false);

            View.OnClickListener listener = new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void onClick(View v) {
                    if(v.getId() == R.id.dialog_button_ok){
                        UiConfig.dialogFactory.dismissDialog(retryDialog);
                    }
                }
            };
            retryDialog.setTitleVisible(true);
            retryDialog.setOkListener(listener);
        }
    }

    /**
     * These extra keys must match the ones read in getContainerId2.
     */
    public static void start(Activity activity, AttendanceRecord signInfo, long currentData) {
        Intent signInfoIntent = new Intent(activity, CommitAppeaActivity.class);
        signInfoIntent.putExtra("signInfoObject", signInfo);
        signInfoIntent.putExtra("currentData", currentData);
        Logger.log(TAG, "currentData----" + currentData, new Object[0]);
        activity.startActivity(signInfoIntent);
    }

    /**
     * A value of -1 for either argument skips the lookup. The record is replaced and rebound only
     * when the lookup returns an AttendanceRecord; null or any other type leaves the current one
     * in place.
     */
    public void reloadSignInfo(int id, int attendance_type){
        if(id != -1 && attendance_type != -1){
            Object sign = AttendanceUtils.settings.getRecordByType(id, attendance_type);
            if(sign != null && sign instanceof AttendanceRecord) {
                signInfo = (AttendanceRecord) sign;
                bindSignInfo(signInfo);
            }
        }
    }

    @Subcriber(tag = "Change_UIDataChangeNotification", threadMode = ThreadMode.MainThread)
    public void onEvent(AttendanceChangeEvent event) {
        // Only change type 9 is acted on. It reloads the current record by its RecordID and
        // record_type.
        if (9 == event.change_type) {
            reloadSignInfo(signInfo.RecordID, signInfo.record_type);
        }
    }

    @Subcriber(threadMode = ThreadMode.MainThread)
    public void onEvent(BaseResult result){
        int type = result.type;
        // Only result type 24580 is handled: the loading dialog is closed and the
        // IDS_NETWORK_00001 toast is shown. Other types are ignored.
        if(24580 == type) {
            UiConfig.dialogFactory.dismissDialog(loadingDialog);
            TimeFormatter.showToast(this, R.string.IDS_NETWORK_00001);
        }
    }

    /**
     * The loading dialog is shown before the request and closed by the reply handlers.
     */
    private void submitAppeal(String trim) {
        boolean isToday = AttendanceUtils.isSameDay(signInfo.stamp, currentDate);
        UiConfig.dialogFactory.showDialog(loadingDialog);
        int isCurrentDay;
        // Record types 1 and 3 send flag 1 and every other type sends 2. For example, record_type
        // 2 sends 2.
        if(signInfo.record_type != 1 && signInfo.record_type != 3){
            isCurrentDay = 2;
        }else {
            isCurrentDay = 1;
        }
        CommitAppealBody body = new CommitAppealBody(AttendanceUtils.currentToken, trim, isCurrentDay);

        body.setAttendanceTimeSectionId(signInfo.timesection_id);

        // An empty or null record_id is sent as "0".
        String rid = TextUtils.isEmpty(signInfo.record_id) ? "0" : signInfo.record_id ;
        body.setAttendanceRecordId(rid);

        if(AttendanceUtils.settings != null) {
            // The stamp is currentDate when it is non-zero and on another day than the record;
            // otherwise it is the record's own stamp. For example, with currentDate 0 the record
            // stamp is used.
            long dateTime = currentDate != 0 && !isToday?currentDate : signInfo.stamp;
            Logger.log(TAG, "dateTime-----" + currentDate, new Object[0]);
            body.setStamp(dateTime);
            AttendanceUtils.settings.sendTimedRequest(body, signInfo.RecordID, dateTime);
        }
    }

    @Subcriber(tag = "ad_uicommitappealInforesult", threadMode = ThreadMode.MainThread)
    public void onEvent(RecordQueryRequest requestBody){
        // A null reply only closes the loading dialog and keeps the screen open.
        if(null == requestBody){
            UiConfig.dialogFactory.dismissDialog(loadingDialog);
            return;
        }
        int errorCode = requestBody.errorCode;
        if (0 == errorCode) {
            Toast.makeText(this, R.string.IDS_ATTENDANCE_TRACK_00032, Toast.LENGTH_SHORT).show();
            // The record is re-read by the reply's RecordID. The appeal text is stored on the
            // detail screen, and a data change of type 16 is posted before finishing.
            AttendanceRecord signInfo = AttendanceUtils.settings.getRecord(requestBody.RecordID);
            AttendanceRecordsDetailActivity.setAppealReason(contentEdit.getText().toString());
            AttendanceEventPoster.postDataChange(16, signInfo);

            //修改成功，关闭页面
            finish();
        } else if(requestBody.errorCode == 180017) {
            Toast.makeText(this, R.string.IDS_ATTENDANCE_TRACK_00049, Toast.LENGTH_SHORT).show();
            finish();
        }else if(requestBody.errorCode == 180039) {
            showRetryDialog();
            UiConfig.dialogFactory.showDialog(retryDialog);
        }else {
            finish();
        }
        // This runs after every non-null branch, including those that already called finish.
        UiConfig.dialogFactory.dismissDialog(loadingDialog);
    }
    /**
     * Fills the header, status, device, place and time views from the record, and pre-fills the
     * appeal text in some cases.
     */
    private void bindSignInfo(AttendanceRecord signInfo) {
        contentText.setText(getResources().getString(R.string.IDS_ATTENDANCE_00016));
        titleText.setText(getRecordTypeName(signInfo.record_type));
        AttendanceDisplayHelper.setAbnormalTextColor(signInfo.abnormal, signInfo.attendance_type, errorText,this);
        errorText.setText(AttendanceDisplayHelper.getAttendanceTypeText(signInfo.attendance_type, signInfo.abnormal));
        //设备类型
        TextView  deviceTypeTextView = (TextView)findViewById(R.id.tv_item_device);
        String deviceTypeText = AttendanceDisplayHelper.getDeviceTypeName(this, signInfo);
        // The device label is hidden both for an empty name and for the literal text "null".
        if(!TextUtils.isEmpty(deviceTypeText) && !deviceTypeText.equals("null")){
            deviceTypeTextView.setVisibility(View.VISIBLE);
            deviceTypeTextView.setText(deviceTypeText);
        }else {
            deviceTypeTextView.setVisibility(View.GONE);
            deviceTypeTextView.setText("");
        }

        String rpPlaceContent = AttendanceDisplayHelper.getDeviceDescription(this, signInfo);
        rpPlaceText.setText(rpPlaceContent);
        AttendanceDisplayHelper.setStatusTextColor(rpPlaceText, this, signInfo.attendance_type, signInfo.abnormal);

        bindTime(signInfo.stamp);

        if(AttendanceDisplayHelper.shouldShowAppealEntry(signInfo.attendance_type, signInfo.abnormal)) {
            reportPlaceLayout.setVisibility(View.VISIBLE);
        } else {
            reportPlaceLayout.setVisibility(View.GONE);
        }
        // This check runs after the shouldShowAppealEntry decision and overrides it. A description
        // containing "null" always hides the place row.
        if(rpPlaceContent.contains("null")){
            reportPlaceLayout.setVisibility(View.GONE);
        }

        if(TimeFormatter.containsType7(signInfo.attendance_type))
            appealTimeText.setVisibility(View.GONE);
        else
            appealTimeText.setVisibility(View.VISIBLE);

        TimeFormatter.setAttendanceColor(signInfo, appealTimeText, this);

        // The saved appeal is copied into the input only for abnormal types 4 and 5, and only when
        // it is non-empty.
        if(signInfo.abnormal != null && !TextUtils.isEmpty(signInfo.abnormal.abnormal_appeal)) {
            if(signInfo.abnormal.abnormal_type == 4 || signInfo.abnormal.abnormal_type == 5) {
                contentEdit.setText(signInfo.abnormal.abnormal_appeal);
            }
        }
    }

    private void bindTime(long stamp){
        String timeHour = TimeFormatter.formatTime(stamp);
        appealTimeText.setText(timeHour);
        rpDateText.setText(TimeFormatter.formatDateWithPattern(stamp, 0));
        // Element 3 of the array returned by getDateParts is what goes into the week field.
        rpWeekText.setText(DateTimeUtil.getDateParts(this, stamp)[3]);
    }

    /**
     * Types 1, 2 and 3 each map to their own string. Any other value falls back to the same string
     * as type 3.
     */
    private String getRecordTypeName(int recordType) {
        String name = "";
        switch (recordType) {
            case 1:
                name = getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00003);
                break;
            case 2:
                name = getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00004);
                break;
            case 3:
                name = getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00005);
                break;
            default:
                name = getResources().getString(R.string.IDS_ATTENDANCE_TRACK_00005);
                break;
        }
        return name;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        AttendanceEventPoster.getEventBus().unregister(this);
    }

    @Override public JUIBaseActivity self() {
        return this;
    }

    @Override public String getPageTag() {
        return null;
    }

    @Override public void onBeforeLayout() {

    }
}
