/*
 * Turns the results of attendance network requests into local database writes and events for
 * listeners. Each public handler receives a status code, the original request wrapped in a
 * SendDataBean, and the parsed response. The bean's data is usually an Object[] of request
 * arguments read at fixed indexes. A zero status with non-null data takes the success path. That
 * path caches shifts, time sections, records, tracks, members, rules or text resources in
 * AttendanceDatabase, compares server version strings with stored ones, and may start a fresh sync
 * through AttendanceUtils.settings.processAttendanceRecord. Other outcomes usually post the same
 * event with the status and a null payload. Handlers share static state in AttendanceUtils, such
 * as the clock offset, userKey, currentUserId and lastConfigEvent.
 */
package com.ixrarel.attendance;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AttendanceSettings;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.AttendanceSubmitRequest;
import com.ixrarel.attendance.model.AutoLocateConfig;
import com.ixrarel.attendance.model.DailyRecordRequest;
import com.ixrarel.attendance.model.DeptInfo;
import com.ixrarel.attendance.model.DownloadUrlResponse;
import com.ixrarel.attendance.model.EntityListRequest;
import com.ixrarel.attendance.model.EntityListResponse;
import com.ixrarel.attendance.model.GeoCoordinate;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.MemberListResponse;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.ServiceState;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.StopServiceState;
import com.ixrarel.attendance.model.ThumbnailUrlResponse;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance.model.TimeSectionRecord;
import com.ixrarel.attendance.model.TrackData;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.attendance.db.AttendanceDatabase;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendancePrefs;
import com.ixrarel.attendance.util.AttendanceState;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.report.AttGeoInfo;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;
import com.ixrarel.mobile.apiframework.model.report.FetchUserAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.GetTextResBody;
import com.ixrarel.mobile.apiframework.model.report.OrgNode;
import com.ixrarel.mobile.apiframework.model.report.OrgTreeResult;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody.CoordinateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendanceResponseHandler {
    /**
     * Both log paths are built once, when the class loads, from the external storage root.
     */
    private static final String RECORDS_LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Attendance_LOG/log/fetchUserAttendanceRecords.txt";
    private static final String SHIFT_SETTING_LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Attendance_LOG/log/FetchShiftSetting.txt";
    /**
     * The one database every handler reads and writes; it is set only by the constructor.
     */
    private AttendanceDatabase logic = null;
    /**
     * Used for preferences and for the elapsed-time clock that stamps local records.
     */
    private Context context;

    /**
     * Stores the database and context as given; no other setup happens, so neither argument is
     * checked for null.
     */
    public AttendanceResponseHandler(AttendanceDatabase adb, Context c) {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        this.logic = adb;
        this.context = c;
    }

    /**
     * The server time is kept in startTimeMillis, and endTimeMillis becomes local time minus
     * server time. For example, a server time of 1,000,000 with a local time of 1,000,500 stores
     * an offset of 500 in the preferences. Only indexes 1 (the file list) and 4 (an Integer flag)
     * of the request arguments are read.
     */
    public void onTimeSync(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            ReportRequest reportreq = (ReportRequest) data;
            AttendanceUtils.startTimeMillis = reportreq.server_time;
            AttendanceUtils.endTimeMillis = System.currentTimeMillis() - AttendanceUtils.startTimeMillis;
            AttendancePrefs.setLocTimeDifference(this.context, AttendanceUtils.endTimeMillis);
            Logger.log("AttendanceLogicControl", "接收服务时间------------" + AttendanceUtils.formatTime(reportreq.server_time, 1)
                            + "---获取---" + AttendanceUtils.formatTime(AttendanceUtils.getElapsedMillis(this.context), 1),
                    new Object[0]);
            // The bean id is copied onto the response so that listeners can match the event to
            // their request.
            reportreq.requestID = parameter.id;
            Object[] params = (Object[]) parameter.data;
            reportreq.fileList = (List) params[1];
            reportreq.flag = (Integer) params[4];
            // The state is reloaded from the preferences before posting, so listeners observe the
            // stored state rather than a stale in-memory one.
            AttendanceState.current = AttendancePrefs.getCurrentState(this.context);
            AttendanceEventPoster.postReportLocation(0, 0, reportreq);
        } else {
            // Any non-zero status, or a missing response, reaches listeners as that status with a
            // null payload.
            AttendanceEventPoster.postReportLocation(type, 0, (ReportRequest) null);
        }
    }

    /**
     * Request arguments: index 0 is the commit body, index 1 the shift id, and index 2 the
     * AttendanceResult. On success with a null body, nothing is stored and no event is posted.
     */
    public void onRecordSubmit(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceSubmitRequest request = (AttendanceSubmitRequest) data;
            Object[] params = (Object[]) parameter.data;
            CommitAttRecBody body = (CommitAttRecBody) params[0];
            String lid = (String) params[1];
            AttendanceResult attendanceRecord = (AttendanceResult) params[2];
            if (body != null) {
                // A single elapsed-time reading serves as the record stamp, the day key and the
                // version lookup, so all three refer to the same instant.
                long currentTimeMillis = AttendanceUtils.getElapsedMillis(this.context);
                String dateString = StringUtils.formatDate(currentTimeMillis);
                AttendanceRecord record = new AttendanceRecord();
                record.Shift_id = lid;
                record.timesection_id = request.attendance_time_section_id;
                record.stamp = currentTimeMillis;
                record.record_type = (byte) body.getAction();
                // Actions 3, 4 and 6 give date_type 1, and every other action gives 0. For
                // example, action 4 yields 1 and action 2 yields 0.
                if (record.record_type == 3 || record.record_type == 4 || record.record_type == 6) {
                    record.date_type = 1;
                } else {
                    record.date_type = 0;
                }
                record.device_type = 2;
                record.attendance_type = request.attendance_type;
                record.ip_address = body.getIp();
                record.coordinate = new GeoCoordinate();
                record.coordinate.longitude = body.getInfo().getLongitude();
                record.coordinate.latitude = body.getInfo().getLatitude();
                record.location_description = body.getAddress().getText();
                record.record_id = request.attendance_record_id;
                // The record is inserted only when an attendance row already exists for this user
                // and day. Otherwise RecordID keeps its default, although the event is still
                // posted below.
                String attendanceid = this.logic.queryAttendanceId(body.getJid(), dateString);
                if (attendanceid != null) {
                    record.attendance_id = attendanceid;
                    // The insert takes the date_type of the AttendanceResult's time entry, not the
                    // record.date_type computed above.
                    record.RecordID = this.logic.insertRecord(body.getJid(), record, attendanceRecord.timeEntry.date_type);
                }
                String version = this.logic.getRecordVersion(AttendanceUtils.currentUserId, currentTimeMillis);
                // When the server's previous version is non-zero and equals the stored one, local
                // data is in step. The stored version then moves to the latest one, and the sync
                // below passes true as its sixth argument. For example, stored "7", before "7" and
                // latest "8" leave "8" stored. A before value of "6" skips to the false branch.
                if (request.attendance_version_before != null && !request.attendance_version_before.equals("0") && request.attendance_version_before.equals(version)) {
                    this.logic.updateRecordVersion(AttendanceUtils.currentUserId, currentTimeMillis, request.attendance_version_latest);
                    // The track action is written only for record types 2, 4, 5 and 6 with a
                    // non-empty track_action. Integer.valueOf throws NumberFormatException if that
                    // text is not numeric.
                    if ((record.record_type == 2 || record.record_type == 4 || record.record_type == 5 || record.record_type == 6) && !TextUtils.isEmpty(request.track_action)) {
                        this.logic.updateTrackAction(AttendanceUtils.currentUserId, currentTimeMillis, Integer.valueOf(request.track_action).intValue());
                    }
                    AttendanceEventPoster.postCommitAttendanceRecord(0, 0, record);
                    // A new key replaces the shared static userKey before each sync call, so later
                    // readers see the key of the latest sync.
                    AttendanceUtils.userKey = StringUtils.generateKey();
                    AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, currentTimeMillis, "0", 0L, true, false, record);
                    return;
                }
                AttendanceEventPoster.postCommitAttendanceRecord(0, 0, record);
                AttendanceUtils.userKey = StringUtils.generateKey();
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, currentTimeMillis, "0", 0L, false, false, record);
            }
        } else if (parameter != null && parameter.data != null) {
            // On failure, event 24577 carries the status and the AttendanceResult from argument
            // index 2. If the bean or its data is null, nothing is posted.
            AttendanceEventPoster.postResultWithObject(24577, 0, type, (AttendanceResult) ((Object[]) parameter.data)[2]);
        }
    }

    /**
     * On success, the event is posted only when the team version differs from the one stored under
     * config key 2. When the two versions match, nothing is written and no event is posted.
     */
    public void onMembersFetched(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            MemberListResponse memberListResponse = (MemberListResponse) data;
            String team_attendance_version = this.logic.getConfigValue(2);
            // A response without a version counts as changed, so the members are rebuilt.
            if (memberListResponse.version == null || !memberListResponse.version.equals(team_attendance_version)) {
                // The table is cleared first so that departments dropped by the server do not
                // remain after the rebuild.
                this.logic.clearMembers();
                if (!(memberListResponse == null || memberListResponse.members == null)) {
                    for (DeptInfo deptInfo : memberListResponse.members) {
                        this.logic.saveMembers(deptInfo);
                    }
                }
                AttendanceEventPoster.postFetchTeamMembers(0, 0, memberListResponse);
            }
        } else {
            AttendanceEventPoster.postFetchTeamMembers(type, 0, (MemberListResponse) null);
        }
    }

    /**
     * Status 180015 is handled like 0 on this path. Request arguments: index 0 is the report body,
     * index 1 a sign string that becomes requestID, and index 2 an optional inParam echoed to
     * listeners. The event is posted before any storage work.
     */
    public void onAttendanceSubmit(int type, SendDataBean parameter, Object data) {
        if ((type == 0 || type == 180015) && data != null) {
            RecordUpdateRequest request = (RecordUpdateRequest) data;
            Object[] params = (Object[]) parameter.data;
            ReportArriveBody body = (ReportArriveBody) params[0];
            String sign = (String) params[1];
            Object inParam = params[2];
            request.requestID = sign;
            request.inParam = inParam;
            AttendanceEventPoster.postReportArrive(0, 0, request);
            // Actions 2 and 3 also upload a one-element coordinate list built from the body's geo
            // info and stamped with the elapsed-time clock.
            if (body.getAction() == 2 || body.getAction() == 3) {
                AttGeoInfo attGeoInfo = body.getInfo();
                double latitude = attGeoInfo.getLatitude();
                double longitude = attGeoInfo.getLongitude();
                double speed = attGeoInfo.getSpeed();
                double altitude = attGeoInfo.getAltitude();
                double accuracy = attGeoInfo.getHorizontalAccuracy();
                double bearing = attGeoInfo.getDirection();
                ArrayList<CoordinateInfo> coordinateInfoList = new ArrayList();
                CoordinateInfo coordinateInfo = new CoordinateInfo();
                coordinateInfo.setLon(longitude);
                coordinateInfo.setLat(latitude);
                coordinateInfo.setAsl(altitude);
                coordinateInfo.setHay(accuracy);
                coordinateInfo.setSpd(speed);
                coordinateInfo.setDir(bearing);
                coordinateInfo.setStamp(AttendanceUtils.getElapsedMillis(this.context));
                coordinateInfoList.add(coordinateInfo);
                AttendanceUtils.uploadRecords(this.context, coordinateInfoList);
            }
            String jid = AttendanceUtils.currentUserId;
            String dateString = StringUtils.formatDate(request.attendance_date);
            // The track point and its images are saved only when an attendance row exists for the
            // day of attendance_date.
            String attendanceId = this.logic.queryAttendanceId(jid, dateString);
            if (attendanceId != null) {
                this.logic.insertTrackPoint(jid, attendanceId, body, request);
                if (body.getImageList() != null) {
                    for (String str : body.getImageList()) {
                        this.logic.saveImage(jid, attendanceId, request.location_id, str);
                    }
                }
            }
            String version = this.logic.getRecordVersion(AttendanceUtils.currentUserId, request.attendance_date);
            // If the versions match, the stored version is bumped, and requestID (the sign from
            // argument index 1) decides the track action: the START id sets 2, the STOP id sets 0,
            // and any other id leaves it unchanged.
            if (request.attendance_version_before != null && !request.attendance_version_before.equals("0") && request.attendance_version_before.equals(version)) {
                this.logic.updateRecordVersion(AttendanceUtils.currentUserId, request.attendance_date, request.attendance_version_latest);
                if ("Track_LOCATION_REPORT_START_ID".equalsIgnoreCase(request.requestID)) {
                    this.logic.updateTrackAction(AttendanceUtils.currentUserId, request.attendance_date, 2);
                } else if ("Track_LOCATION_REPORT_STOP_ID".equalsIgnoreCase(request.requestID)) {
                    this.logic.updateTrackAction(AttendanceUtils.currentUserId, request.attendance_date, 0);
                }
            } else if (inParam == null || !(inParam instanceof StopServiceState)) {
                AttendanceUtils.userKey = StringUtils.generateKey();
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, request.attendance_date, "0", 0L, false, false, null);
            } else if (((StopServiceState) inParam).isZeroPointStopService) {
                AttendanceUtils.userKey = StringUtils.generateKey();
                ServiceState serviceState = new ServiceState();
                serviceState.isZeroPointStopService = true;
                AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, request.attendance_date, "0", 1L, false, true, serviceState);
            }
        } else {
            // Status 180018 additionally posts result 24579 with value 9 before the null report
            // event.
            if (type == 180018) {
                AttendanceEventPoster.postResult(24579, 0, 9);
            }
            AttendanceEventPoster.postReportArrive(type, 0, (RecordUpdateRequest) null);
        }
    }

    /**
     * Here the bean data is the FetchShiftSettingBody itself, not an array. The day key comes from
     * the body's date, so the rows written belong to the requested day.
     */
    public void onShiftList(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceShiftResponse shiftsResponse = (AttendanceShiftResponse) data;
            FetchShiftSettingBody settingBody = (FetchShiftSettingBody) parameter.data;
            String jid = settingBody.getJid();
            String attendance_shift_version = shiftsResponse.attendance_shift_version;
            String dateString = StringUtils.formatDate(settingBody.getDate());
            List<ShiftInfo> shiftInfoList = shiftsResponse.attendance_shift_list;
            // A null list leaves the stored shifts untouched. A non-null list, even an empty one,
            // wipes that day's shifts and time sections before reinserting.
            if (shiftInfoList != null) {
                this.logic.deleteShiftsOn(dateString);
                this.logic.deleteTimesectionsOn(dateString);
                for (ShiftInfo shiftInfo : shiftInfoList) {
                    // The shift-level flag is computed only for shifts with exactly one section,
                    // and it defaults to 0 otherwise. It becomes 1 when the sign-in value
                    // formatted with mode 4 parses to a larger integer than the sign-out value.
                    // For example, parsed values 22 and 6 give 1, while 8 and 17 give 0.
                    // Integer.valueOf throws if the formatted text is not numeric.
                    int d = 0;
                    if (shiftInfo.time_section != null && shiftInfo.time_section.size() == 1) {
                        TimeSectionRecord timeSection = shiftInfo.time_section.get(0);
                        if (Integer.valueOf(AttendanceUtils.formatTime(timeSection.sign_in_date, 4)).intValue() > Integer.valueOf(AttendanceUtils.formatTime(timeSection.sign_out_date, 4)).intValue()) {
                            d = 1;
                        } else {
                            d = 0;
                        }
                    }
                    this.logic.insertShift(jid, shiftInfo.shift_id, shiftInfo.shift_name, dateString, Integer.valueOf(d));
                    if (shiftInfo.time_section != null) {
                        for (TimeSectionRecord timeSection2 : shiftInfo.time_section) {
                            // Each section gets its own flag from the same comparison, independent
                            // of the shift-level one.
                            int k = 0;
                            String startTime = StringUtils.formatTimestamp("" + timeSection2.sign_in_date);
                            String endTime = StringUtils.formatTimestamp("" + timeSection2.sign_out_date);
                            if (Integer.valueOf(AttendanceUtils.formatTime(timeSection2.sign_in_date, 4)).intValue() > Integer.valueOf(AttendanceUtils.formatTime(timeSection2.sign_out_date, 4)).intValue()) {
                                k = 1;
                            }
                            this.logic.insertTimesection(shiftInfo.shift_id, timeSection2.time_section_id, startTime, endTime, timeSection2.flex_time, Integer.valueOf(k), dateString, timeSection2.sign_in_status, timeSection2.sign_out_status);
                        }
                    }
                }
            }
            // The shift version is saved even when the list was null, so a later request compares
            // against this response's version.
            this.logic.updateShiftVersion(jid, dateString, attendance_shift_version);
            AttendanceEventPoster.postFetchShiftSetting(0, 0, shiftsResponse);
        } else {
            AttendanceEventPoster.postFetchShiftSetting(type, 0, (AttendanceShiftResponse) null);
        }
    }

    /**
     * Every failure posts -1, -1 regardless of the actual status. Success first refreshes the
     * server clock offset in the same way as onTimeSync.
     */
    public void onRuleConfig(int type, SendDataBean parameter, Object data) {
        if (type != 0 || data == null) {
            AttendanceEventPoster.postFetchConfig(-1, -1, (AttendanceConfigResponse) null);
            return;
        }
        AttendanceConfigResponse configResponse = (AttendanceConfigResponse) data;
        AttendanceUtils.startTimeMillis = configResponse.server_timestamp;
        AttendanceUtils.endTimeMillis = System.currentTimeMillis() - AttendanceUtils.startTimeMillis;
        AttendancePrefs.setLocTimeDifference(this.context, AttendanceUtils.endTimeMillis);
        // Request arguments: index 0 is the config body, index 1 the system-call flag, index 2 the
        // jid, index 3 the requestID, and index 4 the yesterday flag. When the system-call flag is
        // true, nothing below runs, so no rule is stored and no event is posted.
        Object[] params = (Object[]) parameter.data;
        FetchConfigBody configBody = (FetchConfigBody) params[0];
        boolean isSysCall = ((Boolean) params[1]).booleanValue();
        String jid = (String) params[2];
        configResponse.requestID = (String) params[3];
        configResponse.requestStamp = configBody.getStamp();
        configResponse.isYesDayConfig = (Boolean) params[4];
        if (!isSysCall) {
            // This block applies only when the response has no config but has a rule_version other
            // than "0". The interval is restored from config key 5, the stored rule is loaded into
            // the response for today, and the settings' last request is reposted without writing
            // when the stored rule id equals rule_version.
            if (!(configResponse.config != null || configResponse.rule_version == null || "0".equals(configResponse.rule_version))) {
                String value = this.logic.findConfigValue(5);
                if (value != null) {
                    configResponse.config = new AttendanceSettings();
                    configResponse.config.auto_locate = new AutoLocateConfig();
                    if ("0".equals(value)) {
                        // Integer.valueOf throws NumberFormatException if the stored value is not
                        // numeric.
                        configResponse.config.auto_locate.time_interval = Integer.valueOf(value).intValue();
                    } else {
                        configResponse.config.auto_locate.time_interval = Integer.valueOf(value).intValue();
                    }
                }
                String dateString = StringUtils.formatDate(AttendanceUtils.getElapsedMillis(this.context));
                String rule_id = this.logic.loadRule(jid, configResponse, dateString);
                if (!TextUtils.isEmpty(rule_id) && rule_id.equals(configResponse.rule_version)) {
                    AttendanceEventPoster.postFetchConfig(0, 0, AttendanceUtils.settings.getLastRequest());
                    return;
                }
            }
            // If no config came from the server or the stored key, defaults are used: device type
            // 7, start mode 0 and an interval of 120.
            if (configResponse.config == null) {
                configResponse.config = new AttendanceSettings();
                configResponse.config.device_type = 7;
                configResponse.config.auto_locate = new AutoLocateConfig();
                configResponse.config.auto_locate.start_mode = 0;
                configResponse.config.auto_locate.time_interval = 120;
            }
            this.logic.saveAttendanceRule(configResponse.config, configResponse.rule_version);
            // The interval is mirrored under config key 5, which the restore step above reads
            // back. Non-positive values are stored as "0", so 120 is saved as "120" and -5 as "0".
            if (configResponse.config == null || configResponse.config.auto_locate == null || configResponse.config.auto_locate.time_interval <= 0) {
                this.logic.saveConfigSafely(5, "0");
            } else {
                this.logic.saveConfigSafely(5, String.valueOf(configResponse.config.auto_locate.time_interval));
            }
            AttendanceEventPoster.postFetchConfig(0, 0, configResponse);
        }
    }

    /**
     * Forwards the response unchanged and caches nothing.
     */
    public void onSimpleResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postFetchAttendanceResult(0, 0, (DailyRecordRequest) data);
        } else {
            AttendanceEventPoster.postFetchAttendanceResult(type, 0, (DailyRecordRequest) null);
        }
    }

    /**
     * This handler replaces the stored day for one user from a fetched record set. It writes
     * versions, shifts, sections, sign records, location reports and merged auto-track points,
     * then posts the set.
     */
    public void onRecordsFetched(int type, SendDataBean parameter, Object data) {
        if (type != 0 || data == null) {
            AttendanceEventPoster.postFetchUserAttendanceRecords(type, 0, (AttendanceRecordSet) null);
            return;
        }
        AttendanceRecordSet attendanceRecordSet = (AttendanceRecordSet) data;
        // A set without attendance_record reaches the final post as a null payload with the zero
        // status.
        if (attendanceRecordSet.attendance_record != null) {
            String jid = attendanceRecordSet.jid;
            String attendanceId = attendanceRecordSet.attendance_id;
            // Null versions become empty strings, so the stored versions are never null.
            String shiftVersion = attendanceRecordSet.shift_version == null ? "" : attendanceRecordSet.shift_version;
            String recordVersion = attendanceRecordSet.record_version == null ? "" : attendanceRecordSet.record_version;
            int trackAction = attendanceRecordSet.track_action;
            // Request arguments: index 0 is the fetch body, index 1 the requestID, and index 2 a
            // request object echoed back on the set.
            Object[] params = (Object[]) parameter.data;
            FetchUserAttRecBody fetchRecordData = (FetchUserAttRecBody) params[0];
            attendanceRecordSet.requestID = (String) params[1];
            attendanceRecordSet.requestObj = params[2];
            String dateString = StringUtils.formatDate(fetchRecordData.getDate());
            // The rule id comes from the last config event when one is present, and is the empty
            // string otherwise.
            String rule_id = (AttendanceUtils.lastConfigEvent == null || AttendanceUtils.lastConfigEvent.config == null || AttendanceUtils.lastConfigEvent.config.id == null) ? "" : AttendanceUtils.lastConfigEvent.config.id;
            Logger.log("AttendanceLogicControl", "rule_id---recvFetchUserAttendanceRecords----" + rule_id, new Object[0]);
            // For today, or for another day with no stored track action (-1), the full row is
            // written, including the track action and auto address. Otherwise only the version ids
            // change and the stored track action is kept.
            if (AttendanceUtils.isSameDay(fetchRecordData.getDate(), AttendanceUtils.getElapsedMillis(this.context))) {
                this.logic.saveVersion(jid, dateString, attendanceId, shiftVersion, recordVersion, rule_id, trackAction, attendanceRecordSet.auto_address);
            } else if (this.logic.getTrackAction(jid, fetchRecordData.getDate()) == -1) {
                this.logic.saveVersion(jid, dateString, attendanceId, shiftVersion, recordVersion, rule_id, trackAction, attendanceRecordSet.auto_address);
            } else {
                this.logic.updateVersionIds(jid, dateString, attendanceId, shiftVersion, recordVersion, rule_id);
            }
            // A version of "0" with a trace stamp above 1 adds special handling. If the server
            // returned no track points, the locally stored ones (or an empty list) are used
            // instead. If it did return points, the records are deleted with false. Every other
            // request deletes them with true.
            if ("0".equals(fetchRecordData.getVersion()) && fetchRecordData.getTraceStamp() > 1L) {
                if (attendanceRecordSet.track_coordinate_list == null || (attendanceRecordSet.track_coordinate_list != null && attendanceRecordSet.track_coordinate_list.size() == 0)) {
                    AttendanceRecordSet ars = this.logic.loadDayAttendance(fetchRecordData.getJid(), fetchRecordData.getDate());
                    if (attendanceRecordSet.track_coordinate_list == null) {
                        attendanceRecordSet.track_coordinate_list = new ArrayList();
                    }
                    if (ars != null) {
                        attendanceRecordSet.track_coordinate_list = ars.track_coordinate_list;
                    }
                } else if (attendanceRecordSet.track_coordinate_list != null && attendanceRecordSet.track_coordinate_list.size() > 0) {
                    this.logic.deleteRecords(jid, attendanceId, false);
                }
            } else {
                this.logic.deleteRecords(jid, attendanceId, true);
            }
            // The day's shifts and time sections are always replaced by the fetched ones.
            this.logic.deleteShiftsOn(dateString);
            this.logic.deleteTimesectionsOn(dateString);
            for (ShiftEntity shiftEntity : attendanceRecordSet.attendance_record) {
                String shiftId = shiftEntity.shift_id;
                // A shift with exactly one section that starts before the requested day begins and
                // ends after it gets date_type 1. For example, a section from 23:00 the previous
                // evening to 07:00 straddles the start of the day.
                if (shiftEntity.time_section_records != null && shiftEntity.time_section_records.size() == 1) {
                    TimeEntry timeEntry = shiftEntity.time_section_records.get(0);
                    if (timeEntry.start_date < AttendanceUtils.startOfDay(this.context, fetchRecordData.getDate()) && timeEntry.end_date > AttendanceUtils.startOfDay(this.context, fetchRecordData.getDate())) {
                        shiftEntity.date_type = 1;
                    }
                }
                this.logic.insertShift(jid, shiftId, shiftEntity.shift_name, dateString, Integer.valueOf(shiftEntity.date_type));
                if (shiftEntity.time_section_records != null) {
                    for (TimeEntry timeEntry2 : shiftEntity.time_section_records) {
                        // The stamps are converted in place before the straddle check and the
                        // insert, so the set posted to listeners carries the converted values.
                        timeEntry2.start_date = AttendanceDatabase.toTimestamp(timeEntry2.start_date);
                        timeEntry2.end_date = AttendanceDatabase.toTimestamp(timeEntry2.end_date);
                        String timeSectionId = timeEntry2.section_id;
                        if (timeEntry2.start_date < AttendanceUtils.startOfDay(this.context, fetchRecordData.getDate()) && timeEntry2.end_date > AttendanceUtils.startOfDay(this.context, fetchRecordData.getDate())) {
                            timeEntry2.date_type = 1;
                        }
                        this.logic.insertTimesection(shiftId, timeSectionId, StringUtils.formatTimestamp("" + timeEntry2.start_date), StringUtils.formatTimestamp("" + timeEntry2.end_date), timeEntry2.flex_date, Integer.valueOf(timeEntry2.date_type), dateString, timeEntry2.sign_in_status, timeEntry2.sign_out_status);
                        // Sign-in and sign-out info are stored with types 1 and 2, and the
                        // returned records, with their new RecordIDs, replace the originals.
                        timeEntry2.sign_in_info = buildRecord(1, timeEntry2.sign_in_info, fetchRecordData.getDate(), jid, attendanceId, shiftId, timeSectionId, timeEntry2.date_type);
                        timeEntry2.sign_out_info = buildRecord(2, timeEntry2.sign_out_info, fetchRecordData.getDate(), jid, attendanceId, shiftId, timeSectionId, timeEntry2.date_type);
                    }
                }
                // A data-change event is posted once for each shift.
                AttendanceEventPoster.postDataChange(9, null);
            }
            if (attendanceRecordSet.location_report_list != null) {
                Iterator<LocationReport> it = attendanceRecordSet.location_report_list.iterator();
                while (it.hasNext()) {
                    LocationReport locationReportData = it.next();
                    // Each report keeps the row id returned by the insert, and its images are
                    // stored under the report's location id.
                    locationReportData.RecordID = this.logic.insertTrack(jid, attendanceId, locationReportData);
                    if (locationReportData.image_list != null) {
                        for (String str : locationReportData.image_list) {
                            this.logic.saveImage(jid, attendanceId, locationReportData.location_id, str);
                        }
                    }
                }
            }
            // Track merging happens here. If no local track is stored, every fetched track is
            // inserted with mode 0. Otherwise a fetched track whose id matches a stored one is
            // merged and written with mode 1, and an unmatched fetched track is inserted with mode
            // 0.
            if (attendanceRecordSet.track_coordinate_list != null && attendanceRecordSet.track_coordinate_list.size() > 0) {
                AttendanceRecordSet logicSet = this.logic.loadDayAttendance(fetchRecordData.getJid(), fetchRecordData.getDate());
                if (logicSet.track_coordinate_list == null || logicSet.track_coordinate_list.size() <= 0) {
                    for (TrackData trackData : attendanceRecordSet.track_coordinate_list) {
                        String itemId = trackData.id;
                        this.logic.insertAutoTrack(0, jid, attendanceId, itemId, JsonHelper.getMapper().toJson(trackData.data), StringUtils.formatTimestamp("" + trackData.stamp));
                    }
                } else {
                    // For example, a stored track [a, b, c] and a fetched one [c', d] with the
                    // same id become [a, b, c', d].
                    for (TrackData trackData2 : attendanceRecordSet.track_coordinate_list) {
                        Iterator it5 = logicSet.track_coordinate_list.iterator();
                        boolean isOk = false;
                        while (it5.hasNext()) {
                            TrackData trackDataDB = (TrackData) it5.next();
                            if (trackData2.id.equals(trackDataDB.id)) {
                                isOk = true;
                                // Drop the last stored point before appending the fetched points
                                if (trackDataDB.data.size() > 0) {
                                    trackDataDB.data.remove(trackDataDB.data.size() - 1);
                                }
                                trackDataDB.data.addAll(trackData2.data);
                                String trackId = trackData2.id;
                                String dataJson = JsonHelper.getMapper().toJson(trackDataDB.data);
                                String stamp = StringUtils.formatTimestamp("" + trackData2.stamp);
                                this.logic.insertAutoTrack(1, jid, attendanceId, trackId, dataJson, stamp);
                            }
                        }
                        if (!isOk) {
                            String trackId = trackData2.id;
                            String dataJson = JsonHelper.getMapper().toJson(trackData2.data);
                            String version = StringUtils.formatTimestamp("" + trackData2.stamp);
                            this.logic.insertAutoTrack(0, jid, attendanceId, trackId, dataJson, version);
                        }
                    }
                    // The set's list is rebuilt from the database, so listeners receive the merged
                    // tracks rather than only the fetched part.
                    attendanceRecordSet.track_coordinate_list = new ArrayList();
                    this.logic.loadAutoTracks(logicSet.jid, logicSet.attendance_id, attendanceRecordSet);
                }
            }
            AttendanceEventPoster.postFetchUserAttendanceRecords(0, 0, attendanceRecordSet);
            return;
        }
        AttendanceEventPoster.postFetchUserAttendanceRecords(type, 0, (AttendanceRecordSet) null);
    }

    /**
     * Fills in the ids and takes record_type from sign_status, then inserts the record and keeps
     * its row id. A null record is returned unchanged and nothing is inserted.
     */
    private AttendanceRecord buildRecord(int sign_status, AttendanceRecord record, long date, String jid, String attendance_id, String shift_id, String section_id, int date_type) {
        if (record != null) {
            record.attendance_id = attendance_id;
            record.Shift_id = shift_id;
            record.timesection_id = section_id;
            record.record_type = sign_status;
            record.RecordID = this.logic.insertRecord(jid, record, date_type);
        }
        return record;
    }

    /**
     * The failure path passes the status as the second argument, where other handlers pass it
     * first. Request arguments: index 0 is the appeal body, index 1 the day as a Long, and index 2
     * the original record id. A response that is not a RecordQueryRequest posts nothing.
     */
    public void onRecordRequest(int type, SendDataBean parameter, Object data) {
        if (type != 0 || parameter.data == null || !(parameter.data instanceof Object[])) {
            AttendanceEventPoster.postCommitAppealResult(0, type, (RecordQueryRequest) null);
            return;
        }
        Object[] params = (Object[]) parameter.data;
        CommitAppealBody appealBody = (CommitAppealBody) params[0];
        Long dateTime = (Long) params[1];
        Integer originalRecdordId = (Integer) params[2];
        if (data != null && (data instanceof RecordQueryRequest)) {
            RecordQueryRequest recordQueryRequest = (RecordQueryRequest) data;
            // The appeal text is written to the original record before the version check, so it is
            // stored whichever branch follows.
            this.logic.updateAbnormalAppeal(appealBody.getJid(), appealBody.getAttendanceTimeSectionId(), originalRecdordId.intValue(), appealBody.getText());
            recordQueryRequest.RecordID = originalRecdordId;
            String recordVersionOld = this.logic.getRecordVersion(appealBody.getJid(), dateTime.longValue());
            // On a version mismatch, a new key is made, but it is passed to the sync only when the
            // appealed day is today; other days pass "0".
            if (recordQueryRequest.attendance_version_before == null || recordQueryRequest.attendance_version_before.equals("0") || !recordQueryRequest.attendance_version_before.equals(recordVersionOld)) {
                AttendanceUtils.userKey = StringUtils.generateKey();
                String userKeyOther = "0";
                if (AttendanceUtils.isSameDay(dateTime.longValue(), AttendanceUtils.getElapsedMillis(this.context))) {
                    userKeyOther = AttendanceUtils.userKey;
                }
                AttendanceUtils.settings.processAttendanceRecord(userKeyOther, AttendanceUtils.currentUserId, dateTime.longValue(), "0", 0L, false, false, null);
            } else {
                this.logic.updateRecordVersion(appealBody.getJid(), dateTime.longValue(), recordQueryRequest.attendance_version_latest);
                // When the versions match, only the original id -100 triggers a sync, and that
                // sync passes true as the sixth argument.
                if (originalRecdordId.intValue() == -100) {
                    AttendanceUtils.userKey = StringUtils.generateKey();
                    AttendanceUtils.settings.processAttendanceRecord(AttendanceUtils.userKey, AttendanceUtils.currentUserId, dateTime.longValue(), "0", 0L, true, false, null);
                }
            }
            recordQueryRequest.requestDate = dateTime;
            AttendanceEventPoster.postCommitAppealResult(0, 0, recordQueryRequest);
        }
    }

    /**
     * The permission ids are stored under config key 6, and the shared flag records that a fetch
     * succeeded.
     */
    public void onPermissions(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendancePermissions permissionsResponse = (AttendancePermissions) data;
            this.logic.saveConfigSafely(6, permissionsResponse.permission_ids);
            AttendanceUtils.isPermFetched = true;
            AttendanceEventPoster.postGetPermission(0, 0, permissionsResponse);
            return;
        }
        AttendanceEventPoster.postGetPermission(type, 0, (AttendancePermissions) null);
    }

    public void onResources(int type, SendDataBean parameter, Object data) {
        if (type != 0 || data == null) {
            AttendanceEventPoster.postGetResources(type, 0, (LocalizedResourceResponse) null);
            return;
        }
        LocalizedResourceResponse textResResult = (LocalizedResourceResponse) data;
        // The requested resource ids are a comma-separated list, and each one is searched for as a
        // key in the response.
        String[] keys = ((GetTextResBody) parameter.data).getResId().split(",");
        String locale = textResResult.locale;
        String version = textResResult.version;
        // The shared map collects locale-to-version pairs across calls. Once it holds two, they
        // are saved as JSON under config key 9 and the map is cleared. For example, a first call
        // adds one locale and nothing is saved; a second call with a different locale saves both.
        Map map = AttendanceUtils.getCustomParams();
        ((HashMap) map).put(locale, version);
        if (map.size() == 2) {
            String json = JsonHelper.getMapper().toJson(map);
            this.logic.saveConfig(9, json);
            map.clear();
        }
        for (String key : keys) {
            if (textResResult.res_list != null) {
                for (Map<String, List<List<String>>> map2 : textResResult.res_list) {
                    List<List<String>> arrayResult = (List) map2.get(key);
                    if (arrayResult != null) {
                        for (List<String> arrayResult2 : arrayResult) {
                            // Each entry is an [id, text] list, and shorter entries are skipped.
                            // For example, ["title", "Sign in"] stores "Sign in" for id "title"
                            // under the current key and locale.
                            if (arrayResult2.size() > 1) {
                                String stringId = arrayResult2.get(0);
                                String text = arrayResult2.get(1);
                                this.logic.replaceResource(key, stringId, locale, text);
                            }
                        }
                    }
                }
            }
        }
        AttendanceEventPoster.postGetResources(0, 0, textResResult);
    }

    /**
     * The next four handlers only forward the response, or null on failure, each to its own event.
     */
    public void onStatusResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postGetFSTokensOnCreate(0, 0, (EntityListRequest) data);
        } else {
            AttendanceEventPoster.postGetFSTokensOnCreate(type, 0, (EntityListRequest) null);
        }
    }

    public void onOperationResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postGetFSTokensQuery(0, 0, (EntityListResponse) data);
        } else {
            AttendanceEventPoster.postGetFSTokensQuery(type, 0, (EntityListResponse) null);
        }
    }

    public void onDataResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postGetFSTokensOnDownload(0, 0, (DownloadUrlResponse) data);
        } else {
            AttendanceEventPoster.postGetFSTokensOnDownload(type, 0, (DownloadUrlResponse) null);
        }
    }

    public void onInfoResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postGetFSTokensOnThumbnail(0, 0, (ThumbnailUrlResponse) data);
        } else {
            AttendanceEventPoster.postGetFSTokensOnThumbnail(type, 0, (ThumbnailUrlResponse) null);
        }
    }

    /**
     * Forwards the response unchanged, with nothing cached.
     */
    public void onDetailResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postNotifyAtteSign(0, 0, (WakeupRequest) data);
        } else {
            AttendanceEventPoster.postNotifyAtteSign(type, 0, (WakeupRequest) null);
        }
    }

    /**
     * Forwards the response unchanged, with nothing cached.
     */
    public void onListResult(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            AttendanceEventPoster.postAttesignNotifyPull(0, 0, (WakeupNotifyRequest) data);
        } else {
            AttendanceEventPoster.postAttesignNotifyPull(type, 0, (WakeupNotifyRequest) null);
        }
    }

    /**
     * The whole tree is stored as JSON before it is flattened. The first node's id is set to 0
     * before the flattened list is built from it. The list is posted even when empty, and a
     * failure posts result 24600 with the status.
     */
    public void onMembersInsert(int type, SendDataBean parameter, Object data) {
        if (type == 0 && data != null) {
            OrgTreeResult orgTreeResult = (OrgTreeResult) data;
            String responseStr = JsonHelper.getMapper().toJson(orgTreeResult);
            if (!TextUtils.isEmpty(responseStr)) {
                Logger.print("members insert result is " + this.logic.saveMembersList(responseStr));
            }
            ArrayList<Object> treeNodes = new ArrayList();
            List<OrgNode> nodes = orgTreeResult.getData();
            if (nodes != null && nodes.size() > 0) {
                nodes.get(0).setId(0);
                AttendanceUtils.buildAttendanceTree(nodes, null, 0, treeNodes);
            }
            AttendanceEventPoster.postGetMembers(treeNodes);
            return;
        }
        AttendanceEventPoster.postResultWithObject(24600, 0, type, null);
    }
}
