/*
 * Declares the Retrofit contract for the attendance endpoints under attendance/v8. They cover
 * configuration, shift settings, record and appeal submission, location and device reports,
 * file-storage tokens, permissions, reminders and text resources. Retrofit builds the
 * implementation, and each method returns a cold RxJava 1 Observable, so no request is sent until
 * it is subscribed. POST methods serialize their body object with the Retrofit instance's
 * converter, while the GET methods send no body. Every reply is wrapped in BaseResult, whose type
 * argument fixes how the payload is parsed; where it is Object or a raw Map, the caller must walk
 * the parsed structure itself.
 */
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Attendance Service
 */
public interface AttendanceService {
    /* 策略相关 */
    @POST("attendance/v8/fetchConfig.json")
    Observable<BaseResult<FetchConfigResult>> fetchConfig(@Body FetchConfigBody body);

    /**
     * Sent as a GET with no body or query, so the call takes no per-request input; the payload
     * parses to OrgTreeResult.
     */
    @GET("attendance/v8/getAttendTree.json")
    Observable<BaseResult<OrgTreeResult>> getMembers();

    /**
     * The payload type is Object, so the converter yields an untyped structure and callers must
     * cast or walk it themselves.
     */
    @POST("attendance/v8/fetchTeamMembers.json")
    Observable<BaseResult<Object>> fetchTeamMembers(@Body FetchTeamMembersBody body);


    /**
     * The filter travels in FetchShiftSettingBody and the reply is typed as ShiftListResult.
     */
    @POST("attendance/v8/fetchShiftSetting.json")
    Observable<BaseResult<ShiftListResult>> fetchShiftSetting(@Body FetchShiftSettingBody body);

    /* 提交考勤记录及考勤结果再获取相关 */
    @POST("attendance/v8/commitAttendanceRecord.json")
    Observable<BaseResult<RecordVersionInfo>> commitAttendanceRecord(@Body CommitAttRecBody body);

    /**
     * As with fetchTeamMembers, the payload is untyped Object, which leaves interpreting the
     * attendance result to the caller.
     */
    @POST("attendance/v8/fetchAttendanceResult.json")
    Observable<BaseResult<Object>> fetchAttendanceResult(@Body FetchAttDealRetBody body);

    /**
     * Each call yields a single AttendanceRecordDetail, selected by the fields of
     * FetchUserAttRecBody.
     */
    @POST("attendance/v8/fetchUserAttendanceRecords.json")
    Observable<BaseResult<AttendanceRecordDetail>> fetchUserAttendanceRecords(@Body FetchUserAttRecBody body);

    /**
     * The payload is a raw Map, so its keys and value types are not checked at compile time.
     */
    @POST("attendance/v8/commitAppeal.json")
    Observable<BaseResult<Map>> commitAppeal(@Body CommitAppealBody body);

    /* Location & Device */
    @POST("attendance/v8/reportLocation.json")
    Observable<BaseResult<SignActionResult>> reportLocation(@Body ReportLocationBody body);

    /**
     * Answers with LocationVersionInfo rather than the SignActionResult that reportLocation
     * returns, so the two location calls cannot be swapped by callers.
     */
    @POST("attendance/v8/reportArrive.json")
    Observable<BaseResult<LocationVersionInfo>> reportArrive(@Body ReportArriveBody body);

    /**
     * Raw Map payload, as with commitAppeal.
     */
    @POST("attendance/v8/bindingDevice.json")
    Observable<BaseResult<Map>> bindingDevice(@Body BindDeviceBody body);

    /* 文件相关 */
    @POST("attendance/v8/getFSTokensOnCreate.json")
    Observable<BaseResult<List<FileToken>>> getFSTokensOnCreate(@Body FetchFSTokensBody body);

    /**
     * Unlike the create, download and thumbnail token calls, the list element type here is Object,
     * so each token entry arrives untyped.
     */
    @POST("attendance/v8/getFSTokensOnContinue.json")
    Observable<BaseResult<List<Object>>> getFSTokensOnContinue(@Body FetchFSQueryBody body);

    /**
     * Takes the same FetchFSDownloadBody as getFSTokensOnThumbnail but parses each token as
     * SizedFileToken instead of PlainFileToken.
     */
    @POST("attendance/v8/getFSTokensOnDownload.json")
    Observable<BaseResult<List<SizedFileToken>>> getFSTokensOnDownload(@Body FetchFSDownloadBody body);

    @POST("attendance/v8/getFSTokensOnThumbnail.json")
    Observable<BaseResult<List<PlainFileToken>>> getFSTokensOnThumbnail(@Body FetchFSDownloadBody body);

    /* 权限 */
    @POST("attendance/v8/getPermission.json")
    Observable<BaseResult<PermissionInfo>> getPermission(@Body GetPermBody body);

    /* 提醒 */
    @GET("attendance/v8/getAwokeRole.json")
    Observable<BaseResult<Integer>> getDealAttendRemind();

    /**
     * Method names and paths do not line up: getDealAttendRemind reads getAwokeRole.json as an
     * Integer, while this call posts to dealAttendRemind.json and returns WakeUpInfo.
     */
    @POST("attendance/v8/dealAttendRemind.json")
    Observable<BaseResult<WakeUpInfo>> dealAttendRemind(@Body DealAttendRemindBody body);

    /* Locale & Resources */
    @POST("attendance/v8/getResources.json")
    Observable<BaseResult<TextResource>> getResources(@Body GetTextResBody body);
}
