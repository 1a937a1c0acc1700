/*
 * Drives the attendance main screen. It builds request bodies from shifts, time sections and
 * location fixes, sends them through AttendanceUtils.settings, and calls back into AtteMainView to
 * start or stop polling, refresh entries and show prompts. Much of the state it reads and writes
 * is static and shared on AttendanceUtils, AttendanceAlarmManager and AttendanceMainPanelActivity,
 * such as activeCount, userKey, callback, signInState, signOutState and autoLocateMode. Because of
 * that, the order in which the screen calls applyRuleConfig, handleTrackState, handleRecordSwitch
 * and collectRecords decides what those flags hold. The line-clock on/off state is saved with
 * TimeFormatter.saveBoolean under a key made of currentToken, "isOpenLine" and autoLocateMode.
 */
package com.ralmetro.ui.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.ralmetro.R;
import com.ralmetro.dialog.AttendanceDialog;
import com.ralmetro.service.AlarmAtteNotifyReceiver;
import com.ralmetro.service.AutoAddressService;
import com.ralmetro.ui.AttendanceMainPanelActivity;
import com.ralmetro.util.LogUploader;
import com.ralmetro.util.TimeFormatter;
import com.ralmetro.util.UploadListener;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.ServiceState;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance2.AttendanceAlarmManager;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapConfig;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.location.LocationRequest;
import com.ixrarel.mobile.android.location.LocationState;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.AttRecordAddress;
import com.ixrarel.mobile.apiframework.model.report.BindDeviceBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.GetTextResBody;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 考勤主界面Presenter
 */
public class AtteMainPresenter {

    /**
     * Request and preference calls use only its application context, but the dialogs are built on
     * it directly, so it must be a context that can show a dialog.
     */
    private Context context;
    /**
     * Receives every UI side effect; the presenter holds no UI references of its own.
     */
    private AtteMainView view;

    public AtteMainPresenter(Context context, AtteMainView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 后台保存当前语言，并按缓存的版本请求简体、繁体文本资源
     */
    public void syncLanguageNames() {
        // The whole body runs off the calling thread through AsyncTaskRunner, so both
        // sendConfigRequest calls are made from that background runnable.
        AsyncTaskRunner.runInBackground(new Runnable() {

            @Override
            public void run() {
                // Loads the resource map for the current language code before the text resources
                // are requested.
                TimeFormatter.loadResourceMap(LanguageManager.getLanguageCode());
                String languageCache = AttendanceUtils.settings.loadLanguageCache();
                // "0" is the version sent for a locale when no cache exists at all.
                String zhCN = "0";
                String zhTW = "0";
                // The cache is a JSON object from locale tag to version; {"zh_CN":"3","zh_TW":"5"}
                // sends versions "3" and "5". A tag missing from the cache makes map.get return
                // null, and that null is passed on as the version.
                if (languageCache != null) {
                    // The anonymous TypeToken subclass keeps the generic HashMap<String, String>
                    // type, which Gson needs because of type erasure.
                    Type type = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType();
                    HashMap<String, String> map = JsonHelper.getMapper().fromJson(languageCache, type);
                    zhCN = map.get("zh_CN");
                    zhTW = map.get("zh_TW");
                }

                // Both requests ask for the same three resource ids; only the locale tag and its
                // cached version differ.
                GetTextResBody getTextCN = new GetTextResBody("10001,10002,10003", "zh_CN", zhCN);
                AttendanceUtils.settings.sendConfigRequest(getTextCN);

                GetTextResBody getTextTW = new GetTextResBody("10001,10002,10003", "zh_TW", zhTW);
                AttendanceUtils.settings.sendConfigRequest(getTextTW);
            }
        });
    }

    /**
     * 上报到达位置，坐标为0时依次取当前状态和当前LatLng的坐标
     */
    public void reportLocation(LatLng currentLatLng, LocationRequest locationInfo, int mode,
                               LocationState currentState, String started_id) {
        // Only modes 2 and 3 also queue a coordinate in LogUploader, in addition to the arrive
        // report below. That coordinate takes only the two locationInfo values, zeroes the other
        // slots and is stamped with getElapsedMillisDefault.
        if (mode == 2 || mode == 3) {
            ReportLocationBody.CoordinateInfo coordinate =
                    new ReportLocationBody.CoordinateInfo();
            coordinate.setLon(locationInfo.altitude);
            coordinate.setLat(locationInfo.speed);
            coordinate.setAsl(0);
            coordinate.setSpd(0);
            coordinate.setDir(0);
            coordinate.setHay(0);
            coordinate.setStamp(AttendanceUtils.getElapsedMillisDefault());
            LogUploader.getInstance().addPending(coordinate);
        }

        // Fallback chain: the values read from locationInfo are replaced by the LatLng of
        // currentState, and then by currentLatLng, each step only when either value is still
        // exactly 0. For example, (0, 31.2) from the request with a state of (121.4, 31.2) uses
        // the state's pair, and currentLatLng is then ignored.
        double currentLon = locationInfo.altitude;
        double currentLat = locationInfo.speed;
        if (currentState != null) {
            // A zero in just one component replaces both components, so longitude and latitude
            // always come from the same source.
            if (currentLon == 0 || currentLat == 0) {
                currentLon = currentState.getLatLng().longitude;
                currentLat = currentState.getLatLng().latitude;
            }
        }

        if (currentLatLng != null) {
            if (currentLon == 0 || currentLat == 0) {
                currentLon = currentLatLng.longitude;
                currentLat = currentLatLng.latitude;
            }
        }

        ReportArriveBody arriveBody = new ReportArriveBody(mode, "", "");

        // The arrive body is stamped with getElapsedMillis on the application context, not with
        // the getElapsedMillisDefault used for the queued coordinate.
        long elapsedMillisDefault = AttendanceUtils.getElapsedMillis(context.getApplicationContext());
        arriveBody.setInfo(new AttGeoInfo(currentLon, currentLat, 0,
                elapsedMillisDefault));
        AttRecordAddress address = new AttRecordAddress();
        // The address text is empty when there is no state or no geocoded state; otherwise it is
        // formatAddress, which is passed on even if it is null.
        if (currentState == null) {
            address.setText("");
        } else if (currentState.getState() == null) {
            address.setText("");
        } else {
            address.setText(currentState.getState().formatAddress);
        }

        arriveBody.setAddress(address);

        // The remark is attached only when the map config is not a release one.
        if (!MapConfig.getInstance().isRelease()) {
            arriveBody.setRemark("Auto start track");
        }

        // started_id goes along as the request id, with no result object attached.
        AttendanceUtils.settings.sendObjectRequest(arriveBody, started_id, null);
    }

    /**
     * 提交签到或签退记录
     */
    public void commitAttendanceRecord(int type, ShiftEntity shift, TimeEntry timeEntity, boolean isInRange, boolean force
            , LocationState currentState, LocationRequest lastLocation, int record_type) {
        Logger.debug("commitAtteRecord");
        CommitAttRecBody attRecBody = new CommitAttRecBody();

        //设置最基本的信息
        attRecBody.setJid(AttendanceUtils.currentUserId);
        attRecBody.setDi(AppUtils.token);

        //设置签到签退时间类型
        if (type == 1) {
            // Type maps to action: types 1 and 3 give action 1, type 2 gives 2, and type 4 gives
            // 5. Any other type leaves force and action unset on the body, although the type is
            // still copied into the result below.
            attRecBody.setForce(force);
            attRecBody.setAction(1);
        } else if (type == 2) {
            attRecBody.setForce(force);
            attRecBody.setAction(2);
        } else if (type == 3) {
            attRecBody.setForce(force);
            attRecBody.setAction(1);
        } else if (type == 4) {
            attRecBody.setForce(force);
            attRecBody.setAction(5);
        }

        //先获得位置信息部分
        String addressText = "";
        // addressText stays "" unless the state, its geocoded state and formatAddress are all
        // present.
        if (currentState != null) {
            if (null != currentState.getState()) {
                if (currentState.getState().formatAddress != null) {
                    addressText = currentState.getState().formatAddress;
                }
            }
        }
        // shift and timeEntity must be non-null. shift_id becomes the request id passed to
        // sendRequest, while section_id goes into the body.
        String shift_id = shift.shift_id;
        String section_id = timeEntity.section_id;
        attRecBody.setSectionId(section_id);

        attRecBody.setIp("");

        // The record is stamped with the section's start_date, not with the current time.
        long start_date = timeEntity.start_date;
        attRecBody.setTimeStamp(start_date);

        // The address is attached before its fields are filled; the setters below work on the same
        // object the body holds.
        AttRecordAddress address = new AttRecordAddress();
        attRecBody.setAddress(address);

        address.setCountry("");
        address.setCityCode("");
        address.setText(addressText);
        address.setCountryCode("");
        address.setDistrict("");
        address.setProvince("");
        address.setStreet("");

        // lastLocation must be non-null. Its longitude and latitude are sent with 0 for both
        // trailing AttGeoInfo arguments, unlike reportLocation, which passes an elapsed time.
        attRecBody.setInfo(new AttGeoInfo(lastLocation.longitude, lastLocation.latitude, 0, 0));


        // The result travels with the request so the response side gets the type, time entry,
        // shift, range flag and record_type (as reportLine) back.
        AttendanceResult result = new AttendanceResult();
        result.type = type;
        result.timeEntry = timeEntity;
        result.entity = shift;
        result.isInRange = isInRange;

        result.reportLine = record_type;

        AttendanceUtils.settings.sendRequest(attRecBody, shift_id, result);

        Logger.debug("commitAtteRecord: done");
    }

    /**
     * 所有考勤段都已签到并签退时返回true
     */
    public boolean isFullySigned(List<ShiftEntity> data) {
        // One missing sign-in or sign-out in any time section across all shifts makes the result
        // false. An empty list, or shifts with empty section lists, gives true.
        // time_section_records must not be null.
        boolean flagSignOut = false;
        boolean flagSignIn = false;

        for (ShiftEntity entity : data) {
            for (TimeEntry timeEntry : entity.time_section_records) {
                if (timeEntry.sign_out_info == null) {
                    flagSignOut = true;
                }
                if (timeEntry.sign_in_info == null) {
                    flagSignIn = true;
                }
            }
        }
        if (flagSignIn || flagSignOut) {
            return false;
        }
        return true;
    }

    /**
     * True as soon as any section in any shift has sign_out_info; the loop keeps scanning to the
     * end anyway. An empty list gives false.
     */
    public boolean hasSignOut(List<ShiftEntity> data) {
        boolean flagSign = false;
        for (ShiftEntity entity : data) {
            for (TimeEntry timeEntry : entity.time_section_records) {
                if (timeEntry.sign_out_info != null) {
                    flagSign = true;
                }
            }
        }
        return flagSign;
    }

    /**
     * Mirror of hasSignOut for sign_in_info: true if any section has been signed in, false for an
     * empty list.
     */
    public boolean hasSignIn(List<ShiftEntity> data) {
        boolean flagSign = false;
        for (ShiftEntity entity : data) {
            for (TimeEntry timeEntry : entity.time_section_records) {
                if (timeEntry.sign_in_info != null) {
                    flagSign = true;
                }
            }
        }
        return flagSign;
    }

    /**
     * Only track_action values 1 to 4 count. This is what splits handleTrackState into its start
     * branch, its -1 branch and its stop-everything-else branch.
     */
    private boolean isTrackAction(int track_action) {
        boolean flag = false;
        switch (track_action) {
            case 1:
            case 2:
            case 3:
            case 4:
                flag = true;
                break;
        }
        return flag;
    }

    /**
     * 根据返回的track_action开启或停止轨迹，并在首页上报关键点
     */
    public void handleTrackState(AttendanceRecordSet recordSet, boolean flag, Handler handler, int signInState
            , int signOutState, boolean needResetTrackAction, LocationState lastlocation) {
        // typeCallback is set only when the request object was a ServiceState, the type
        // applyRuleConfig passes to processAttendanceRecord with isFirstInHomePage set.
        ServiceState typeCallback = null;
        if (recordSet.requestObj instanceof ServiceState) {
            typeCallback = (ServiceState) recordSet.requestObj;
        }

        // Responses to AttendanceRecord requests with record_type 5 or 6 return before any track
        // state is touched.
        if (recordSet.requestObj instanceof AttendanceRecord) {
            AttendanceRecord attendanceRecord = (AttendanceRecord) recordSet.requestObj;
            if (attendanceRecord.record_type == 5 || attendanceRecord.record_type == 6) {
                return;
            }
        }

        if (isTrackAction(recordSet.track_action)) {
            // The raw action value is kept in lastInterval for the alarm manager.
            AttendanceAlarmManager.lastInterval = recordSet.track_action;
            if (recordSet.track_action == 3) {
                // Action 3 also resolves end of work before polling is started below.
                AttendanceUtils.resolveEndOfWork(context.getApplicationContext());
            }
            // Actions 1, 3 and 4 set activeCount to 2 and start polling. Action 2 sets it to 1
            // without starting polling. updateTrackingState and handleRecordSwitch later branch on
            // this count.
            if (recordSet.track_action == 1 || recordSet.track_action == 3 ||
                    recordSet.track_action == 4) {

                AttendanceAlarmManager.activeCount = 2;
                view.onStartPollingService();
            } else if (recordSet.track_action == 2) {
                AttendanceAlarmManager.activeCount = 1;
            }

            // With flag false the entries are refreshed. A START key point (action 2) is reported
            // only when a sign state is 1 and the request came from a home-page ServiceState.
            if (!flag) {
                view.onTimeEntriesChanged();

                if ((signInState == 1 || signOutState == 1) && typeCallback != null) {
                    //只有在首页需要自动上报
                    if (typeCallback.isFirstInHomePage) {
                        // With a known last location the key point is sent at once. Otherwise the
                        // report is deferred 5000 ms on the given handler and left to the view's
                        // onResetTrackReport.
                        if (lastlocation != null) {
                            reportKeyPoint(2, lastlocation, "Report_Key_Point_START_ID");
                        } else {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    view.onResetTrackReport(2, "Report_Key_Point_START_ID");
                                }
                            }, 5000);
                        }
                    }
                }
            }


        } else if (recordSet.track_action == -1) {
            // For -1, polling stops only when flag is true, and activeCount is left as it was.
            if (flag) {
                //需要上报轨迹状态时，上报
                view.onStopPollingService();
            }
        } else {
            // Every other action resets activeCount to 0. Polling is stopped on each path except
            // the home-page ones with flag false, where neither the STOP key point nor the stop
            // happens.
            AttendanceAlarmManager.activeCount = 0;

            //处理位置服务的定时任务
            if ((signInState == 1 || signOutState == 1) && !needResetTrackAction) {
                if (typeCallback != null) {
                    //只有在首页需要自动上报
                    if (typeCallback.isFirstInHomePage) {
                        if (lastlocation != null) {
                            if (flag) { //需要上报轨迹状态时，上报
                                reportKeyPoint(3, lastlocation, "Report_Key_Point_STOP_ID");
                                view.onStopPollingService();
                            }
                        } else {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // flag is captured by the runnable and checked only when the
                                    // delayed task runs, 5000 ms later.
                                    if (flag) { //需要上报轨迹状态时，上报
                                        view.onResetTrackReport(3, "Report_Key_Point_STOP_ID");
                                        view.onStopPollingService();
                                    }
                                }
                            }, 5000);
                        }
                    } else {
                        view.onStopPollingService();
                    }
                } else {
                    view.onStopPollingService();
                }
            } else {
                view.onStopPollingService();
            }
        }
    }

    /**
     * Unlike reportLocation, the address uses keyPointAddress and there is no coordinate fallback,
     * so currentState and its LatLng must be non-null. log_id becomes the request id.
     */
    private void reportKeyPoint(int actionType, LocationState currentState, String log_id) {
        ReportArriveBody arriveBody = new ReportArriveBody(actionType, "", "");

        long elapsedMillisDefault = AttendanceUtils.getElapsedMillis(context.getApplicationContext());
        arriveBody.setInfo(new AttGeoInfo(currentState.getLatLng().longitude, currentState
                .getLatLng().latitude, 0, elapsedMillisDefault));
        AttRecordAddress address = new AttRecordAddress();
        address.setText(currentState.getState() == null ? "" : currentState.getState().keyPointAddress);
        arriveBody.setAddress(address);

        AttendanceUtils.settings.sendObjectRequest(arriveBody, log_id, null);
    }

    /**
     * 保存规则中的定位间隔，并在成功时请求轨迹状态
     */
    public void applyRuleConfig(AttendanceConfigResponse event) {
        // Each interval is stored only when it is positive; zero or negative values keep the
        // earlier setting. auto_locate is stored as given, while auto_address is multiplied by 60,
        // so 5 is saved as 300.
        if (event.config != null) {
            if (event.config.auto_locate != null) {
                if (event.config.auto_locate.time_interval > 0) {
                    AttendanceUtils.retryCount = event.config.auto_locate.time_interval;
                    AttendancePrefs.setTimeInterval(context.getApplicationContext(), AttendanceUtils.retryCount);
                }
            }
            if (event.config.auto_address != null) {
                if (event.config.auto_address.time_interval > 0) {
                    AttendancePrefs.setAutoAddressInterval(context.getApplicationContext(),
                            event.config.auto_address.time_interval * 60);
                }
            }
        }

        // Any error code other than 100 starts a track request, marked with isFirstInHomePage so
        // handleTrackState may report key points. The rule id is logged only when config is present.
        if (event.errorCode != 100) {
            // The event is cached in lastConfigEvent before the request, so the log line and later
            // readers see this event.
            AttendanceUtils.lastConfigEvent = event;
            Logger.info("AtteMainPresenter", "onEvent-----rule_id----"
                    + (AttendanceUtils.lastConfigEvent.config != null ? AttendanceUtils.lastConfigEvent.config.id : null));
            AttendanceUtils.isUploading = true;
            // A new key is generated for each track request; processAttendanceRecord is given this key.
            AttendanceUtils.userKey = StringUtils.generateKey();
            ServiceState callback = new ServiceState();
            callback.isFirstInHomePage = true;

            // Arguments "0", 1, false, false start the track request; handleRecordSwitch and
            // showLeaveDialog pass true as the first boolean instead.
            AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey,
                    AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(context.getApplicationContext()), "0",
                    1, false, false, callback);
        }
    }

    /**
     * 转化到GPS上报到模型层
     *
     * @param locationInfo
     */
    public void reportLastLocation(LocationRequest locationInfo) {
        // The five fields of the request are copied into one CoordinateInfo with direction fixed
        // at 0 and a getElapsedMillisDefault stamp. The coordinate is only queued in LogUploader
        // here, not sent.
        double speed = locationInfo.speed;
        double altitude = locationInfo.altitude;
        double accuracy = locationInfo.accuracy;
        double longitude = locationInfo.longitude;
        double latitude = locationInfo.latitude;

        ReportLocationBody.CoordinateInfo coordinate =
                new ReportLocationBody.CoordinateInfo();
        coordinate.setLon(altitude);
        coordinate.setLat(speed);
        coordinate.setAsl(longitude);
        coordinate.setSpd(accuracy);
        coordinate.setDir(0);
        coordinate.setHay(latitude);
        coordinate.setStamp(AttendanceUtils.getElapsedMillisDefault());

        LogUploader.getInstance().addPending(coordinate);
    }

    /**
     * 切换线路打卡状态
     */
    public void updateTrackingState(boolean flag) {
        // flag false means the line clock is being opened: the view opens it and true is saved.
        // For example, token "abc" with autoLocateMode 1 saves under "abcisOpenLine1".
        if (!flag) {
            view.onLineClockOpen();
            TimeFormatter.saveBoolean(context.getApplicationContext(), true,
                    AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);
        } else {
            // When closing with activeCount 2 (set by track actions 1, 3 or 4, or by a sign-in in
            // handleRecordSwitch), only a prompt is shown and nothing is saved. Any other count
            // stops the track report and saves false.
            if (AttendanceAlarmManager.activeCount == 1) {
                //暂停自动地址上报
                view.onStopTrackReport();
                TimeFormatter.saveBoolean(context.getApplicationContext(), false,
                        AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);
            } else if (AttendanceAlarmManager.activeCount == 2) {
                view.onShowPrompt(false, R.string.IDS_Atte_NEWRULE_0018);
            } else {
                //暂停自动地址上报
                view.onStopTrackReport();
                TimeFormatter.saveBoolean(context.getApplicationContext(), false,
                        AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);
            }
        }
    }

    /**
     * 签到或签退时弹出提示框
     *
     * @param signIn
     * @param signOut
     */
    public void showStatusDialog(final boolean signIn, final boolean signOut) {
        // Nothing is shown when both flags are false. The sign-in texts are the defaults and are
        // also used when both flags are true; sign-out-only switches to the 000431/000442 strings.
        if (signIn || signOut) {
            AttendanceDialog dialog = new AttendanceDialog(context);
            dialog.dismiss();
            int title = R.string.IDS_ATTENDANCE_DIALOG_00043;
            int msg = R.string.IDS_ATTENDANCE_DIALOG_00044;
            if (!signIn) {
                title = R.string.IDS_ATTENDANCE_DIALOG_000431;
                msg = R.string.IDS_ATTENDANCE_DIALOG_000442;
            }
            dialog.setTitle(title);
            dialog.showTextMessage(msg);
            dialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00037);
            // Only the OK button remains, so the OK callback is the only place the flags below get
            // saved.
            dialog.hideCancelAndLine();

            dialog.setOkCallback(new AttendanceDialog.OkCallback() {

                @Override
                public void onResult(String result) {
                    // The sign-in flag is keyed by the bare currentToken and the sign-out flag by
                    // currentToken plus "auto_address". Both are written when both flags were
                    // true.
                    if (signIn) {
                        TimeFormatter.saveBooleanValue(context.getApplicationContext(), true,
                                AttendanceUtils.currentToken);
                    }

                    if (signOut) {
                        TimeFormatter.saveBooleanValue(context.getApplicationContext(), true,
                                AttendanceUtils.currentToken + "auto_address");
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 弹出重试对话框，确定后在有网络时发送绑定设备请求
     */
    public void showRetryDialog(final int caseId, final UploadListener listener) {
        // caseId is used as the OK button's string resource, not as a request value.
        final AttendanceDialog dialog = new AttendanceDialog(context);
        dialog.dismiss();
        dialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00058);
        dialog.showTextMessage(R.string.IDS_ATTENDANCE_DIALOG_00059);
        dialog.setCancelText(R.string.IDS_ATTENDANCE_DIALOG_00005);
        dialog.setOkText(caseId);

        dialog.setOkCallback(new AttendanceDialog.OkCallback() {

            @Override
            public void onResult(String result) {
                //点击后
                boolean network = JUIBaseActivity.isNetworkAvailable(context.getApplicationContext());
                if (network) {
                    //绑定设备请求
                    AttendanceUtils.settings.sendCallbackRequest(new BindDeviceBody(Build.MODEL,
                            AppUtils.token, Build.BRAND, AttendanceUtils
                            .currentUserId), listener);
                } else { //无网络提示
                    ToastUtil.showToast(context.getApplicationContext(),
                            R.string.IDS_ATTENDANCE_NETTYPE_0001);
                }
            }
        });
        dialog.show();
    }

    /**
     * 查询并显示已提交的申诉信息
     *
     * @param checkStates
     * @param arriveInfo
     */
    public void applyAppeal(List<TimeEntry> checkStates, AttendanceRecord arriveInfo) {
        // The text found for this user, shift, section and RecordID becomes the appeal text. An
        // empty or null result skips both the update and the reload.
        String appealText = AttendanceUtils.settings.getRecordId(
                AttendanceUtils.currentUserId, arriveInfo.Shift_id,
                arriveInfo.timesection_id, arriveInfo.RecordID);
        if (!TextUtils.isEmpty(appealText)) {
            // 判断是哪一个checkState
            for (TimeEntry checkState : checkStates) {
                // A section matches when its parent shift_id equals Shift_id and its section_id
                // equals timesection_id. parentRecordEntity is set by collectRecords, so sections
                // not gathered there are skipped.
                if (checkState.parentRecordEntity != null) {
                    if (checkState.parentRecordEntity.shift_id.equals(arriveInfo.Shift_id)) {
                        if (checkState.section_id.equals(arriveInfo.timesection_id)) {
                            // 正确的checkstate
                            switch (arriveInfo.record_type) {
                                case 1:
                                case 3:
                                    if (checkState.sign_in_info != null) {
                                        if (checkState.sign_in_info.record_id
                                                .equals(arriveInfo.record_id)) {
                                            // 正确的signin
                                            if (checkState.sign_in_info.abnormal == null) {
                                                // AbnormalInfo is created on demand so the appeal
                                                // text always has a holder.
                                                checkState.sign_in_info.abnormal = new AbnormalInfo();
                                            }
                                            checkState.sign_in_info.abnormal.abnormal_appeal = appealText;
                                        }
                                    }
                                    break;
                                case 2:
                                case 4:
                                    if (checkState.sign_out_info != null) {
                                        if (checkState.sign_out_info.record_id
                                                .equals(arriveInfo.record_id)) {
                                            // 正确的signout
                                            if (checkState.sign_out_info.abnormal == null) {
                                                checkState.sign_out_info.abnormal = new AbnormalInfo();
                                            }
                                            checkState.sign_out_info.abnormal.abnormal_appeal = appealText;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            // The view reloads once after the scan, even if no section matched.
            view.onReloadRecords();
        }
    }

    /**
     * 签到与自动定位地址
     *
     * @param recordObj
     * @param isSwitched
     * @param needResetTrackAction
     * @param timeEntry
     */
    public int handleRecordSwitch(AttendanceRecord recordObj, boolean isSwitched, int needResetTrackAction, TimeEntry timeEntry) {
        // Polling state is read once here; the final check near the end reads it again after this
        // method may have stopped polling.
        boolean autoLocateOpen = TimeFormatter.isPollingServiceRunning(context.getApplicationContext());
        // Both the sign-in and sign-out handling run only for a switched record with
        // needResetTrackAction 1 or 2.
        if (isSwitched && (needResetTrackAction == 1 || needResetTrackAction == 2)) {
            if (AttendanceMainPanelActivity.signInState == 1) {
                // A fresh userKey starts a new track request carrying recordObj. timeEntry is
                // stored as AttendanceAlarmManager.callback so a later sign-out can be checked
                // against it.
                AttendanceUtils.userKey = StringUtils.generateKey();
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey,
                        AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(context.getApplicationContext()), "0",
                        1, true, false, recordObj);

                AttendanceAlarmManager.callback = timeEntry;

                // If polling was not running it is started, activeCount becomes 2 and the line
                // clock is saved as open. Otherwise only a prompt is shown.
                if (!autoLocateOpen) { //没有节点定位时
                    AttendanceAlarmManager.activeCount = 2;

                    view.onStartPollingService();
                    view.onTimeEntriesChanged();

                    view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0022);
                    TimeFormatter.saveBoolean(context.getApplicationContext(), true,
                            AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);

                } else {
                    view.onShowPrompt(true, R.string.IDS_AttendanceMainActivity_0005);
                }

                // Resetting signInState lets this branch run once per sign-in.
                AttendanceMainPanelActivity.signInState = 0; //重置状态
            }
            // Both sign states may be 1 in one call; the sign-in branch above then runs first.
            if (AttendanceMainPanelActivity.signOutState == 1) {
                AttendanceMainPanelActivity.signOutState = 0; //重置状态

                //需要校验，签退的记录与自动结束的记录是一致的
                if (AttendanceAlarmManager.activeCount == 2) {
                    if (AttendanceAlarmManager.callback != null) {
                        // The sign-out must match the stored sign-in's section and date_type. For
                        // example, callback "s1"/1 with record "s1"/1 matches; date_type 1 then
                        // sets autoLocateStartMode to 2, and any other date_type sets
                        // autoLocateMode to 2.
                        if (AttendanceAlarmManager.callback.section_id.equals(recordObj.timesection_id)
                                && recordObj.date_type == AttendanceAlarmManager.callback.date_type) {
                            if (autoLocateOpen) {
                                //自动定位结束标志
                                needResetTrackAction = 2;

                                if (recordObj.date_type == 1) {
                                    AttendanceMainPanelActivity.autoLocateStartMode = 2;
                                } else {
                                    AttendanceMainPanelActivity.autoLocateMode = 2;
                                }

                                view.onLineClockClose();
                                //停止位置服务
                                view.onStopPollingService();

                                view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0019);
                                // autoLocateMode may have just been set to 2 above, so the key
                                // written here can differ from the one used when the line was
                                // opened.
                                TimeFormatter.saveBoolean(context.getApplicationContext(),
                                        false, AttendanceUtils.currentToken +
                                                "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);

                            } else {
                                view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0021);
                            }
                        } else {
                            view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0021);
                        }
                    } else {
                        // With no stored callback there is nothing to match against, so polling is
                        // stopped whenever it was running.
                        if (autoLocateOpen) {

                            view.onLineClockClose();

                            view.onStopPollingService();

                            view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0019);
                            TimeFormatter.saveBoolean(context.getApplicationContext(), false,
                                    AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);

                        } else {
                            view.onShowPrompt(true, R.string.IDS_Atte_NEWRULE_0021);
                        }
                    }
                }

                AutoAddressService.launcher.stop(context.getApplicationContext());
                Logger.debug("[LocationReoportService] Stop service from AtteMainPresenter");


                AttendanceUtils.userKey = StringUtils.generateKey();
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey,
                        AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(context.getApplicationContext()), "0",
                        1, true, false, recordObj);
            }
        }

        // Uses the possibly updated needResetTrackAction: with 0, a switched sign-out record
        // (record_type 2) restarts the track report while polling runs.
        if (isSwitched && needResetTrackAction == 0) {
            if (recordObj.record_type == 2 && TimeFormatter.isPollingServiceRunning(context.getApplicationContext())) {
                view.onStartTrackReport();
            }
        }
        // The caller must keep the returned value, since this method may change it.
        return needResetTrackAction;
    }

    /**
     * 把各班次的考勤段收集到checkStates中，最晚结束时间与nextClockTime相同时取消下班提醒
     */
    public void collectRecords(long nextClockTime, List<TimeEntry> checkStates, List<ShiftEntity> data) {
        // checkStates is cleared and refilled in shift order, and each section gets its parent
        // shift, which applyAppeal relies on. latestEndDate tracks the largest end_date, starting
        // at 0.
        long latestEndDate = 0;
        checkStates.clear();
        for (ShiftEntity data1 : data) {
            for (TimeEntry timeEntity2 : data1.time_section_records) {

                if (latestEndDate < timeEntity2.end_date) {
                    latestEndDate = timeEntity2.end_date;
                }

                timeEntity2.parentRecordEntity = data1;
                checkStates.add(timeEntity2);
            }
        }

        // End dates 1000 and 2000 with nextClockTime 2000 cancel the "out" alarm with request code
        // 1005. Empty data leaves 0, so the cancel happens only if nextClockTime is 0.
        if (latestEndDate == nextClockTime) {
            AttendanceAlarmManager.cancelBroadcastWithRequestCode(context.getApplicationContext(),
                    AlarmAtteNotifyReceiver.class, "out", 1005);
        }
    }

    /**
     * 弹出离开线路的确认对话框
     */
    public void showLeaveDialog() {
        //设置建议对话框
        AttendanceDialog dialog = new AttendanceDialog(context);
        // OK closes the line clock, stops the track report and saves false under the current
        // autoLocateMode key. Cancel leaves the line open and sends a new track request.
        dialog.setTitle(R.string.IDS_ATTENDANCE_DIALOG_00032);
        dialog.showTextMessage(R.string.IDS_Atte_NEWRULE_0020);
        dialog.setOkText(R.string.IDS_ATTENDANCE_DIALOG_00040);
        dialog.setCancelText(R.string.IDS_ATTENDANCE_DIALOG_00039);

        dialog.setOkCallback(new AttendanceDialog.OkCallback() {

            @Override
            public void onResult(String result) {
                view.onLineClockClose();
                view.onStopTrackReport();
                TimeFormatter.saveBoolean(context.getApplicationContext(), false,
                        AttendanceUtils.currentToken + "isOpenLine" + AttendanceMainPanelActivity.autoLocateMode);
            }
        });

        dialog.setCancelCallback(new AttendanceDialog.CancelCallback() {

            @Override
            public void onResult(String result) {
                // The request goes out with a null callback, so its response carries no home-page
                // ServiceState.
                AttendanceUtils.userKey = StringUtils.generateKey();
                //发送请求到service
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey,
                        AttendanceUtils.currentUserId, AttendanceUtils.getElapsedMillis(context.getApplicationContext()), "0",
                        1, true, false, null);
            }
        });
        dialog.show();
    }

    /**
     * 判断数据源中最后一个班次是否有考勤段记录，数据源为空时返回true
     *
     * @param data
     */
    public boolean hasRecords(List<ShiftEntity> data) {
        // flag is overwritten on each pass, so only the last shift decides. [empty, non-empty]
        // gives true, [non-empty, empty] gives false, and an empty list keeps the initial true.
        boolean flag = true;
        for (ShiftEntity entity : data) {
            if (entity.time_section_records == null ||
                    entity.time_section_records.size() == 0) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }
}
