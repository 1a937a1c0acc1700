package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.attendance.AttendanceRecordDetail;
import com.ixrarel.mobile.apiframework.model.attendance.FetchConfigResult;
import com.ixrarel.mobile.apiframework.model.attendance.FileToken;
import com.ixrarel.mobile.apiframework.model.attendance.LocationVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.PermissionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.PlainFileToken;
import com.ixrarel.mobile.apiframework.model.attendance.RecordVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.ShiftListResult;
import com.ixrarel.mobile.apiframework.model.attendance.SignActionResult;
import com.ixrarel.mobile.apiframework.model.attendance.SizedFileToken;
import com.ixrarel.mobile.apiframework.model.attendance.TextResource;
import com.ixrarel.mobile.apiframework.model.attendance.WakeUpInfo;
import com.ixrarel.mobile.apiframework.model.report.BindDeviceBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.DealAttendRemindBody;
import com.ixrarel.mobile.apiframework.model.report.FetchAttDealRetBody;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.FetchFSDownloadBody;
import com.ixrarel.mobile.apiframework.model.report.FetchFSQueryBody;
import com.ixrarel.mobile.apiframework.model.report.FetchFSTokensBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;
import com.ixrarel.mobile.apiframework.model.report.FetchTeamMembersBody;
import com.ixrarel.mobile.apiframework.model.report.FetchUserAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.GetPermBody;
import com.ixrarel.mobile.apiframework.model.report.GetTextResBody;
import com.ixrarel.mobile.apiframework.model.report.OrgTreeResult;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;

import java.util.List;
import java.util.Map;

import q.c.a_2;
import q.c.f_2;
import q.c.o_2;

import rx.Observable;

/**
 * Attendance Service
 */
public interface AttendanceService {
    /* 策略相关 */
    @o_2(a = "attendance/v8/fetchConfig.json")
    Observable<BaseResult<FetchConfigResult>> fetchConfig(@a_2 FetchConfigBody body);

    /**
     * The annotation f_2 marks a request without a body, so this endpoint takes no arguments.
     */
    @f_2(a = "attendance/v8/getAttendTree.json")
    Observable<BaseResult<OrgTreeResult>> getMembers();

    /**
     * The payload is untyped, so callers must convert it themselves.
     */
    @o_2(a = "attendance/v8/fetchTeamMembers.json")
    Observable<BaseResult<Object>> fetchTeamMembers(@a_2 FetchTeamMembersBody body);


    /**
     * All attendance endpoints share the v8 path prefix; a change of version must be applied to
     * every entry.
     */
    @o_2(a = "attendance/v8/fetchShiftSetting.json")
    Observable<BaseResult<ShiftListResult>> fetchShiftSetting(@a_2 FetchShiftSettingBody body);

    /* 提交考勤记录及考勤结果再获取相关 */
    @o_2(a = "attendance/v8/commitAttendanceRecord.json")
    Observable<BaseResult<RecordVersionInfo>> commitAttendanceRecord(@a_2 CommitAttRecBody body);

    /**
     * Returns an untyped payload, which callers have to interpret themselves.
     */
    @o_2(a = "attendance/v8/fetchAttendanceResult.json")
    Observable<BaseResult<Object>> fetchAttendanceResult(@a_2 FetchAttDealRetBody body);

    /**
     * Records are returned as a single detail object, not as a list.
     */
    @o_2(a = "attendance/v8/fetchUserAttendanceRecords.json")
    Observable<BaseResult<AttendanceRecordDetail>> fetchUserAttendanceRecords(@a_2 FetchUserAttRecBody body);

    /**
     * The result is a raw Map, so its keys are not checked at compile time.
     */
    @o_2(a = "attendance/v8/commitAppeal.json")
    Observable<BaseResult<Map>> commitAppeal(@a_2 CommitAppealBody body);

    /* Location & Device */
    @o_2(a = "attendance/v8/reportLocation.json")
    Observable<BaseResult<SignActionResult>> reportLocation(@a_2 ReportLocationBody body);

    /**
     * Returns version info for the location data, so the client can compare it with what it holds.
     */
    @o_2(a = "attendance/v8/reportArrive.json")
    Observable<BaseResult<LocationVersionInfo>> reportArrive(@a_2 ReportArriveBody body);

    /**
     * The result is a raw Map, like commitAppeal.
     */
    @o_2(a = "attendance/v8/bindingDevice.json")
    Observable<BaseResult<Map>> bindingDevice(@a_2 BindDeviceBody body);

    /* 文件相关 */
    @o_2(a = "attendance/v8/getFSTokensOnCreate.json")
    Observable<BaseResult<List<FileToken>>> getFSTokensOnCreate(@a_2 FetchFSTokensBody body);

    /**
     * Unlike the other token endpoints, this one returns a list of untyped elements.
     */
    @o_2(a = "attendance/v8/getFSTokensOnContinue.json")
    Observable<BaseResult<List<Object>>> getFSTokensOnContinue(@a_2 FetchFSQueryBody body);

    /**
     * The download and thumbnail token requests share FetchFSDownloadBody but return different
     * token types.
     */
    @o_2(a = "attendance/v8/getFSTokensOnDownload.json")
    Observable<BaseResult<List<SizedFileToken>>> getFSTokensOnDownload(@a_2 FetchFSDownloadBody body);

    /**
     * Uses the same body type as the download token request.
     */
    @o_2(a = "attendance/v8/getFSTokensOnThumbnail.json")
    Observable<BaseResult<List<PlainFileToken>>> getFSTokensOnThumbnail(@a_2 FetchFSDownloadBody body);

    /* 权限 */
    @o_2(a = "attendance/v8/getPermission.json")
    Observable<BaseResult<PermissionInfo>> getPermission(@a_2 GetPermBody body);

    /* 提醒 */
    @f_2(a = "attendance/v8/getAwokeRole.json")
    Observable<BaseResult<Integer>> getDealAttendRemind();

    /**
     * Pairs with getDealAttendRemind, which returns the reminder setting as a bare Integer.
     */
    @o_2(a = "attendance/v8/dealAttendRemind.json")
    Observable<BaseResult<WakeUpInfo>> dealAttendRemind(@a_2 DealAttendRemindBody body);

    /* Locale & Resources */
    @o_2(a = "attendance/v8/getResources.json")
    Observable<BaseResult<TextResource>> getResources(@a_2 GetTextResBody body);
}
