/*
 * Process-wide singleton facade over the attendance database, its DB manager, a response handler
 * and an AttendanceSendManager built on the attendance web service. Construction opens these
 * through initSdk and then registers a date-changed receiver. release() and logout() unregister
 * that receiver, close the database, drop the static callback and clear the instance, so the next
 * getInstance builds a fresh manager. Most request methods hand their body straight to the send
 * manager. A few first read cached data from the database (shifts, the stored rule, the member
 * tree), post it through AttendanceEventPoster and then still send the request. Config values are
 * read and written through the database by integer keys such as 5, 6, 9 and 12.
 */
package com.ixrarel.attendance;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AttendanceSettings;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.AutoLocateConfig;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.ResourceEntry;
import com.ixrarel.attendance.db.AttendanceDatabase;
import com.ixrarel.attendance.db.AttendanceDbManager;
import com.ixrarel.image.ImageLoader;
import com.ixrarel.attendance.receiver.DateChangedReceiver;
import com.ixrarel.attendance.upload.FileUploader;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUrls;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.apiservice.AttendanceService;
import com.ixrarel.mobile.apiframework.model.report.BindDeviceBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.DealAttendRemindBody;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;
import com.ixrarel.mobile.apiframework.model.report.FetchUserAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.GetPermBody;
import com.ixrarel.mobile.apiframework.model.report.GetTextResBody;
import com.ixrarel.mobile.apiframework.model.report.OrgNode;
import com.ixrarel.mobile.apiframework.model.report.OrgTreeResult;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;
import com.ixrarel.mobile.attendance.send.AttendanceSendManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.event.MgtManager;

public class AttendanceManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object;
     * release() and logout() set it back to null.
     */
    private static volatile AttendanceManager instance = null;
    private Context context = null;
    /**
     * Set to null by release() and logout(); apart from loadAwokeRole and getStaffName, the
     * methods that use it do not check for null, so they need a live manager.
     */
    public AttendanceDatabase db;
    private AttendanceDbManager dataStore = null;
    private AttendanceResponseHandler helper = null;
    private ImageLoader imageLoader = null;
    /**
     * Created in initSdk only when a callback was already set; otherwise it stays null.
     */
    public FileUploader syncManager = null;
    private AttendanceSendManager apiClient;
    /**
     * Static and shared: the constructor writes it, release() and logout() clear it, and initSdk
     * reads it, so it has to be assigned before initSdk runs.
     */
    public static MgtManager callback = null;
    /**
     * Replaced by each submitAttendance call before its request goes out; getLastRequest returns
     * the latest one.
     */
    AttendanceConfigResponse lastRequest = null;
    private DateChangedReceiver dateReceiver;

    /**
     * 构造函数.
     *
     * @param context  上下文信息
     * @param callback 外部回调
     */
    private AttendanceManager(Context context, MgtManager callback) {
        // Keeps the application context, so the long-lived singleton holds no Activity; the date
        // receiver and the API client are both bound to it.
        this.context = context.getApplicationContext();
        AttendanceManager.callback = callback;
        // Order matters: callback is set one line above because initSdk reads it to call
        // initConnector and to decide whether to create syncManager.
        this.initSdk();
        this.registerDateReceiver();
    }

    public void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    /**
     * 获取AttendanceManager实例.
     *
     * @param context  上下文
     * @param callback manager回调
     * @return AttendanceManager实例对象
     */
    public static AttendanceManager getInstance(Context context, MgtManager callback) {
        // Only the first call builds the manager; while an instance exists, the context and
        // callback passed by later calls are ignored.
        if (instance == null) {
            synchronized (AttendanceManager.class) {
                if (instance == null) {
                    instance = new AttendanceManager(context, callback);
                }
            }
        }
        return instance;
    }

    /**
     * 注册跨天广播
     */
    private void registerDateReceiver() {
        // Listens for the system date-changed broadcast; the receiver stays registered until
        // unregisterDateReceiver runs from release() or logout().
        IntentFilter filter = new IntentFilter("android.intent.action.DATE_CHANGED");
        dateReceiver = new DateChangedReceiver();
        this.context.registerReceiver(dateReceiver, filter);
    }

    /**
     * 反注册跨天广播
     */
    private void unregisterDateReceiver() {
        // dateReceiver is reset to null, so a second call after release() or logout() does nothing.
        if (dateReceiver != null) {
            this.context.unregisterReceiver(dateReceiver);
            dateReceiver = null;
        }
    }

    /**
     * 初始化SDK基础模块.
     */
    private void initSdk() {
        AttendanceDatabase db = AttendanceDatabase.getInstance(context);
        this.db = db;
        // The DB manager and the response handler share the same database object as the db field.
        this.dataStore = AttendanceDbManager.getInstance(db, context);
        this.helper = new AttendanceResponseHandler(db, context);
        if (callback != null) {
            callback.initConnector(context);
        }
        String baseUrl = AttendanceUrls.baseUrl;
        // AttendanceUrls.baseUrl 未设置时从URL配置获取BaseUrl
        if (baseUrl.length() < 5) {
            baseUrl = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getAttendanceUrl();
        }
        // Ensures a trailing slash, so a base ending in "api" becomes "api/" before the service is
        // built from it.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        AttendanceService service = ApiClient.getInstance(context).getAttendanceService(baseUrl);
        apiClient = new AttendanceSendManager(service);
        // The handler built above is handed to the send manager.
        apiClient.setSession(helper);
        if (callback!=null){
            // Takes AttendanceUtils.currentToken as it stands when the manager is built.
            syncManager = FileUploader.getInstance(context, apiClient, callback, AttendanceUtils.currentToken);
        }
    }


    /**
     * 更新数据库及相关资源.
     *
     * @param serverUrl 地址
     * @param jid       jid
     * @param devId     设备id
     * @param token     用户token
     */
    public void updateConfig(String serverUrl, String jid, String devId, String token) {
        // Only serverUrl is used: the database is set up for it first, then its directories are
        // created.
        dataStore.initDatabase(serverUrl);
        dataStore.createDirectories(serverUrl);
    }


    public AttendanceSendManager getApiClient() {
        return this.apiClient;
    }

    //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////向服端器发送数据/////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////

    /**
     * 上传文件
     */
    public void uploadFiles(int type, ReportLocationBody body, int mark,
                            List<File> fileList, String listInfo, AttendanceRecordSet tag) {
        apiClient.sendLocationReport(type, body, mark, fileList, listInfo, tag);
    }

    /**
     * 提交考勤记录
     *
     * @param body
     * @param tag
     */
    public void sendRequest(CommitAttRecBody body, String text, AttendanceResult tag) {
        apiClient.sendAttendanceRecord(body, text, tag);
    }

    /**
     * 汇报到店
     *
     * @param body
     * @param mark
     * @param tag
     */
    public void sendObjectRequest(ReportArriveBody body, String mark, Object tag) {
        apiClient.sendArriveReport(body, mark, tag);
    }

    /**
     * 发送考勤申诉
     *
     * @param body
     * @param flag
     * @param tag
     */
    public void sendTimedRequest(CommitAppealBody body, int flag, long tag) {
        apiClient.sendAppeal(body, flag, tag);
    }

    /**
     * 绑定设备.
     */
    public void sendCallbackRequest(BindDeviceBody body, Object tag) {
        apiClient.bindDevice(body, tag);
    }

    /**
     * 获取考勤设置.
     */
    public void commitAttendanceRecord(FetchShiftSettingBody body) {
        // Cached shifts for the requested date are loaded into a fresh response object that can be
        // posted before the fetch.
        AttendanceShiftResponse shiftResponse = new AttendanceShiftResponse();
        shiftResponse.req_date = body.getDate();
        // The stored shift version goes into both the response and the body; a null version is
        // sent as "0".
        String version = db.getShiftVersion(body.getJid(), body.getDate());
        shiftResponse.attendance_shift_version = version;
        shiftResponse.attendance_shift_list = new ArrayList<>();
        this.db.loadShifts(shiftResponse.attendance_shift_list, body.getJid(), body.getDate(), 0);
        body.setVersion(version == null ? "0" : version);

        // The fetch is sent in both branches; a non-empty cached list only adds a post of the
        // local shifts, with codes 0 and 0, before it.
        if (shiftResponse.attendance_shift_list != null && shiftResponse.attendance_shift_list.size() > 0) {
            AttendanceEventPoster.postFetchShiftSetting(0, 0, shiftResponse);
            apiClient.fetchShiftSetting(body);
        } else {
            apiClient.fetchShiftSetting(body);
        }
    }

    public AttendanceConfigResponse getLastRequest() {
        return lastRequest;
    }

    /**
     * Builds a config response from local data only, for the day of stamp; no request is sent.
     */
    public AttendanceConfigResponse buildSignRequest(String jid, long stamp) {
        AttendanceConfigResponse req = new AttendanceConfigResponse();
        req.config = new AttendanceSettings();
        req.config.auto_locate = new AutoLocateConfig();

        String autoLocate = db.findConfigValue(5);

        // When config key 5 holds text, it becomes auto_locate.time_interval, e.g. "300" gives
        // 300; text that is not an integer throws NumberFormatException.
        if (autoLocate != null) {

            if ("0".equals(autoLocate)) {

                req.config.auto_locate.time_interval = Integer.valueOf(autoLocate);

            } else {
                req.config.auto_locate.time_interval = Integer.valueOf(autoLocate);
            }
        }

        // loadRule fills req for the formatted date; its return value is not used here.
        db.loadRule(jid, req, StringUtils.formatDate(stamp));

        return req;

    }

    public void submitAttendance(FetchConfigBody body, boolean heartBeat,
                                 boolean usecurrent, String requestID,
                                 boolean isYesDayConfig, long locationtime) {

        // A new lastRequest is made on every call, so getLastRequest reflects the latest call.
        lastRequest = new AttendanceConfigResponse();
        lastRequest.config = new AttendanceSettings();
        lastRequest.config.auto_locate = new AutoLocateConfig();
        lastRequest.requestID = requestID;
        lastRequest.isYesDayConfig = isYesDayConfig;

        // Same parsing of config key 5 as in buildSignRequest.
        String autoLocate = db.findConfigValue(5);

        if (autoLocate != null) {

            if ("0".equals(autoLocate)) {

                lastRequest.config.auto_locate.time_interval = Integer.valueOf(autoLocate);

            } else {
                lastRequest.config.auto_locate.time_interval = Integer.valueOf(autoLocate);
            }
        }

        // A stamp of 0 means unset and is filled from AttendanceUtils.getElapsedMillis.
        if (body.getStamp() == 0) {
            body.setStamp(AttendanceUtils.getElapsedMillis(context));
        }

        // loadRule fills lastRequest for the day of locationtime and returns the stored rule
        // version, which becomes the body version.
        String rule = db.loadRule(body.getJid(), lastRequest, StringUtils.formatDate(locationtime));
        body.setVersion(rule);

        // With no stored version, "0" is sent and nothing is posted; with a version, a
        // non-heartbeat call posts the cached config with codes 0 and 100, stamped with the
        // request stamp, before the fetch.
        if (TextUtils.isEmpty(body.getVersion())) {
            body.setVersion("0");
        } else {
            if (!heartBeat) {
                lastRequest.requestStamp = body.getStamp();
                AttendanceEventPoster.postFetchConfig(0, 100, lastRequest);
            }
        }

        // usecurrent overrides the version with lastSyncTime after the cache decision, so the post
        // above still depends on the stored version.
        if (usecurrent) {
            body.setVersion(String.valueOf(AttendanceUtils.lastSyncTime));
        }

        // The device identifier is always taken from AppUtils.token, overwriting whatever the
        // caller set.
        body.setDeviceIdentifier(AppUtils.token);
        apiClient.fetchConfig(body, heartBeat, requestID, isYesDayConfig);
    }

    public void sendAttendance(FetchConfigBody body, boolean heartBeat, boolean usecurrent, String requestID, boolean isYesDayConfig) {

        // Unlike submitAttendance, nothing is read from the database, and stamp, version and
        // device id stay as the caller set them; usecurrent is not read.
        apiClient.fetchConfig(body, heartBeat, requestID, isYesDayConfig);

    }

    public void processAttendanceRecord(String requestID, String jid, long requestDate,
                                        String attendanceVersionFromInterface, long trackTime,
                                        boolean isFromQueryAll, boolean isFromTrackList, Object requestObj) {

        // The body carries trackTime, jid, the request date and the caller's version as given.
        final FetchUserAttRecBody body = new FetchUserAttRecBody(trackTime, jid, requestDate, attendanceVersionFromInterface);

        AttendanceRecordSet lastQueryRecord = null;//某一天的考勤
        if (lastQueryRecord == null) {
            // The upload and sync flags are cleared before the user records are fetched.
            AttendanceUtils.isUploading = false;
            AttendanceUtils.isSyncing = false;
            apiClient.fetchUserRecords(body, requestID, requestObj);
        } else {

            lastQueryRecord.requestID = requestID;
            lastQueryRecord.requestObj = requestObj;

            AttendanceUtils.isSyncing = true;
            if (AttendanceUtils.isUploading) {

                String jidTheDay = StringUtils.formatDate(requestDate);
                String serverattendance_idbyday = lastQueryRecord.attendance_id;
                String shift_version = lastQueryRecord.shift_version == null ? "" : lastQueryRecord.shift_version;
                String recordversion = lastQueryRecord.record_version == null ? "" : lastQueryRecord.record_version;
                int track_action = lastQueryRecord.track_action;

                String rule_id = "";
                if (AttendanceUtils.lastConfigEvent != null && AttendanceUtils.lastConfigEvent.config != null) {
                    rule_id = AttendanceUtils.lastConfigEvent.config.id == null ? "" : AttendanceUtils.lastConfigEvent.config.id;
                }

                Logger.log("AttendanceProcess", "rule_id---process----" + rule_id);

                db.saveVersion(jid, jidTheDay, serverattendance_idbyday, shift_version, recordversion,
                        rule_id, track_action, lastQueryRecord.auto_address);
                AttendanceUtils.isUploading = false;
            }

            String version = TextUtils.isEmpty(lastQueryRecord.record_version) ? "0" : lastQueryRecord.record_version;
            body.setVersion(version);

            if (isFromTrackList) {
                body.setVersion("0");

                if (lastQueryRecord.track_coordinate_list != null && lastQueryRecord.track_coordinate_list.size() > 0) {
                    int last = lastQueryRecord.track_coordinate_list.size() - 1;
                    body.setTraceStamp(lastQueryRecord.track_coordinate_list.get(last).stamp);
                } else {
                    body.setTraceStamp(1L);
                }
            }

            AttendanceEventPoster.postFetchUserAttendanceRecords(0, 0, lastQueryRecord);

            if (isFromQueryAll) {
                body.setVersion("0");
                body.setTraceStamp(1L);
            }

            apiClient.fetchUserRecords(body, requestID, requestObj);
        }
    }

    public AttendanceRecordSet getAttendanceRecord(String jid, long stamp) {
        // Reads the stored day record for jid from the database, without any request.
        return this.db.loadDayAttendance(jid, stamp);
    }

    public String requestShiftSetting(GetPermBody body) {

        // The value of config key 6 is read before the permission fetch is sent, so the caller
        // gets the cached value, not the fetched one.
        String restrictions = db.findConfigValue(6);

        apiClient.fetchPermission(body);

        return restrictions;

    }

    public AttendanceRecord getRecord(int recordID) {
        return db.getRecord(recordID);
    }

    public LocationReport loadRecord(int id) {

        // The track row is loaded first; its images are then looked up by its jid, attendance id
        // and location id and filled into the same object.
        LocationReport entity = db.getTrack(id);
        db.loadTrackImages(entity.jid, entity.attendance_id, entity.location_id, entity);
        return entity;

    }

    public Object getRecordByType(int recordID, int type) {

        Object result = null;

        // Types 1 and 2 give an AttendanceRecord; type 3 and any other value give a
        // LocationReport, e.g. type 0 goes to loadRecord.
        switch (type) {

            case 3:
                result = loadRecord(recordID);
                break;

            case 1:
                result = getRecord(recordID);
                break;

            case 2:
                result = getRecord(recordID);
                break;

            default:
                result = loadRecord(recordID);
                break;
        }

        return result;
    }

    public String getRecordId(String jid, String date, String location, int dateType) {

        // Returns whatever getAbnormalAppeal holds for jid, date, location and date type.
        return db.getAbnormalAppeal(jid, date, location, dateType);
    }

    public String getRecordVersion(int RecordID) {
        return db.getAbnormalAppealByRecord(RecordID);
    }

    public void sendConfigRequest(GetTextResBody body) {
        apiClient.fetchResources(body);
    }

    public void loadImage(String url, Context context, ImageView view) {
        // With no loader set, nothing is loaded and the view is left as it is.
        if (imageLoader != null) {
            imageLoader.loadInto(url, context, view);
        }
    }

    public String resolveImagePath(String url) {
        // Unlike loadImage, this does not check imageLoader, so setImageLoader has to be called
        // first.
        return imageLoader.resolveUrl(url);
    }

    /***
     *
     * 停止签到业务逻辑
     */
    public void stopService() {

        // Stopping is done by reporting the network as down to the callback; with no callback,
        // nothing happens.
        if (callback != null) {
            callback.onNetworkChanged(false);
        }

    }

    /**
     * Restarts the sign-in work that stopService stopped.
     */
    public void restartReport() {

        // Reports the network as up again so the callback resumes its sign-in work.
        if (callback != null) {
            callback.onNetworkChanged(true);
        }

    }

    /**
     * 释放实例及资源
     */
    public void release() {

        // Order matters: stopService reads the callback, so it runs before the callback is cleared
        // below.
        this.unregisterDateReceiver();
        this.stopService();

        if (callback != null) {
            // The callback is notified through onReady and then dropped from the shared static
            // field.
            callback.onReady();
            callback = null;
        }

        if (db != null) {
            // Closed and then nulled, so later null checks such as the one in loadAwokeRole see it
            // as gone.
            db.close2();
            db = null;
        }

        if (dataStore != null) {
            dataStore.release();
            dataStore = null;
        }

        helper = null;
        // Clearing the instance lets the next getInstance build a new manager with a new callback.
        instance = null;
    }

    /**
     * 注销操作
     */
    public void logout() {
        // Unlike release(), logout() calls unregisterCallback instead of stopService and onReady,
        // clears the SDK user settings and shuts the API client down.
        this.unregisterDateReceiver();
        if (callback != null) {
            callback.unregisterCallback();
            callback = null;
        }

        if (db != null) {
            db.close2();
            db = null;
        }

        if (dataStore != null) {
            dataStore.release();
            dataStore = null;
        }

        helper = null;

        // sdk 用户信息清除
        AttendanceUtils.settings = null;

        // The shared ApiClient is shut down through the same application context it was created
        // with.
        ApiClient.getInstance(context).shutdown();
        instance = null;
    }

    public void setAwokeRole(byte awokeRole) {
        // The role is kept in memory in AppUtils.sortOrder and stored as text under config key 12,
        // e.g. role 2 is saved as "2"; loadAwokeRole reads it back.
        AppUtils.sortOrder = awokeRole;

        db.saveConfigSafely(12, awokeRole + "");
    }

    public void loadAwokeRole() {
        if (db != null) {
            String awokeRole = db.getConfigValue(12);
            // A missing or empty stored value leaves AppUtils.sortOrder unchanged.
            if (awokeRole != null && !"".equals(awokeRole)) {
                try {
                    byte roleId = Byte.parseByte(awokeRole);

                    // Maps the stored role: 0 and -1 become -1, 1 and 2 become 2, and any other
                    // byte is kept, e.g. "1" gives 2 and "5" gives 5.
                    if (roleId != 0 && roleId != -1) {

                        if (roleId == 1 || roleId == 2) {
                            roleId = 2;
                        }
                    } else {
                        roleId = -1;
                    }

                    AppUtils.sortOrder = roleId;
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public String loadLanguageCache() {
        // Config key 9 holds the text resource version of each locale, as a JSON map.
        return db.getConfigValue(9);
    }

    public List<ResourceEntry> queryRecords(String attendance_record_id, String type_param, String attendance_date, String attendance_version_before) {

        return db.queryResources(attendance_record_id, type_param, attendance_date, attendance_version_before);

    }

    public int getRecordCount(String jid, long day) {

        // Returns the stored track action for jid on that day.
        return db.getTrackAction(jid, day);
    }

    public void updateRecordType(String jid, long day, int type) {

        // Overwrites the stored track action for jid on that day.
        db.updateTrackAction(jid, day, type);
    }

    public void requestAttendanceRecord(int awoker) {
        DealAttendRemindBody body = new DealAttendRemindBody();
        // The awoke role is the only field set on the reminder body.
        body.setAwokerole(awoker);
        apiClient.handleAttendRemind(body);
    }

    public void cancelRequests() {
        // Sends the attend-remind fetch through the send manager.
        apiClient.fetchAttendRemind();
    }

    public void uploadOfflineRecords() {
        // The stored member tree JSON is parsed and flattened before the fetch; when nothing is
        // stored, only the fetch is sent.
        String content = db.loadMembers();
        if (!TextUtils.isEmpty(content)) {
            OrgTreeResult result = JsonHelper.getMapper().fromJson(content, OrgTreeResult.class);
            List<OrgNode> list = result.getData();
            ArrayList<Object> members = new ArrayList<Object>();
            if (list != null && list.size() > 0) {
                // The first top-level node's id is forced to 0 before the tree is flattened into
                // members, starting with a null parent and 0.
                list.get(0).setId(0);
                AttendanceUtils.buildAttendanceTree(list, null, 0, members);
            }

            // Posted even when the parsed list is empty, as an empty member list.
            AttendanceEventPoster.postGetMembers(members);
        }

        // The member fetch is sent on every call, whether or not a cached tree was posted.
        apiClient.fetchMembers();
    }

    /**
     * The name of the staff member with this jid in the stored member tree (the users of the tree are
     * named by their id and the company, "id@company"); null when the tree does not hold the user.
     */
    public String getStaffName(String jid) {
        // Returns null when the manager has been released, or when no tree or no jid is given.
        String content = db != null ? db.loadMembers() : null;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(jid)) {
            return null;
        }
        OrgTreeResult result = JsonHelper.getMapper().fromJson(content, OrgTreeResult.class);
        // Only the part before "@" is matched, e.g. "42@x" searches for id "42"; a jid without "@"
        // is used whole.
        return findStaffName(result != null ? result.getData() : null, jid.split("@")[0]);
    }

    /**
     * Depth-first: each node is checked before its children, in list order, and the first type-0
     * node whose id equals userId wins; other node types are only searched through.
     */
    private static String findStaffName(List<OrgNode> nodes, String userId) {
        if (nodes == null) {
            return null;
        }
        for (OrgNode node : nodes) {
            if (node.getType() == 0 && userId.equals(String.valueOf(node.getId()))) {
                return node.getName();
            }
            String name = findStaffName(node.getChildren(), userId);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
