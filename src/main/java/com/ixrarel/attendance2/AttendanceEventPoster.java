/*
 * Publishes attendance results on one shared event bus. Most methods take an execution status, an
 * error code and a payload. They substitute a fresh payload for null, write the two codes onto it
 * in place and post it under a fixed string tag. postResult and postResultWithObject instead wrap
 * a type and codes in a BaseResult and post it with no tag. The bus sits in a static field that
 * only getEventBus fills. getEventBus must therefore run before any post method, since every post
 * calls eventBus.post directly.
 */
package com.ixrarel.attendance2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.model.AttendanceChangeEvent;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.BaseResult;
import com.ixrarel.attendance.model.DailyRecordRequest;
import com.ixrarel.attendance.model.DownloadUrlResponse;
import com.ixrarel.attendance.model.EntityListRequest;
import com.ixrarel.attendance.model.EntityListResponse;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.MemberListResponse;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.RequestResult;
import com.ixrarel.attendance.model.ThumbnailUrlResponse;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.mobile.apiframework.model.report.ApiResult;

import control.EBEventBus;

import java.util.List;

public class AttendanceEventPoster
{
  /**
   * Stays null until getEventBus runs. No post method calls getEventBus itself.
   */
  public static EBEventBus eventBus = null;

  public AttendanceEventPoster()
  {
    // Never executed; only keeps a reference to Hack.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  /**
   * Creates the bus with the argument true on the first call and returns that same instance on
   * later calls.
   */
  public static EBEventBus getEventBus()
  {
    if (eventBus == null)
      eventBus = EBEventBus.createEventBus(true);
    return eventBus;
  }

  /**
   * For example, postReportLocation(1, 0, null) posts a new ReportRequest with execStatus 1 and
   * errorCode 0 under "ad_uireportlocation". A null payload still yields an event carrying the
   * codes.
   */
  public static void postReportLocation(int paramInt1, int paramInt2, ReportRequest paramReportRequest)
  {
    if (paramReportRequest == null)
      paramReportRequest = new ReportRequest();
    paramReportRequest.execStatus = paramInt1;
    paramReportRequest.errorCode = paramInt2;
    eventBus.post(paramReportRequest, "ad_uireportlocation");
  }

  /**
   * Wraps the record instead of stamping it. The first int becomes errorState and the second
   * errorCode, and a null record is posted as a null entity.
   */
  public static void postCommitAttendanceRecord(int paramInt1, int paramInt2, AttendanceRecord paramAttendanceRecord)
  {
    RequestResult localRequestResult = new RequestResult();
    localRequestResult.entity = paramAttendanceRecord;
    localRequestResult.errorCode = paramInt2;
    localRequestResult.errorState = paramInt1;
    eventBus.post(localRequestResult, "ad_uicommitattendancerecord");
  }

  /**
   * Argument order differs from field order: the first int goes to type, the second to errorState
   * and the third to errorCode. The result is posted without a tag.
   */
  public static void postResult(int paramInt1, int paramInt2, int paramInt3)
  {
    BaseResult localBaseResult = new BaseResult();
    localBaseResult.type = paramInt1;
    localBaseResult.errorCode = paramInt3;
    localBaseResult.errorState = paramInt2;
    eventBus.post(localBaseResult);
  }

  /**
   * Same as postResult, and also attaches the given object in obj.
   */
  public static void postResultWithObject(int paramInt1, int paramInt2, int paramInt3, Object paramObject)
  {
    BaseResult localBaseResult = new BaseResult();
    localBaseResult.type = paramInt1;
    localBaseResult.errorCode = paramInt3;
    localBaseResult.errorState = paramInt2;
    localBaseResult.obj = paramObject;
    eventBus.post(localBaseResult);
  }

  /**
   * Standard pattern: null becomes an empty MemberListResponse, and the status and error code are
   * written onto the object the caller passed.
   */
  public static void postFetchTeamMembers(int paramInt1, int paramInt2, MemberListResponse paramMemberListResponse)
  {
    if (paramMemberListResponse == null)
      paramMemberListResponse = new MemberListResponse();
    paramMemberListResponse.execStatus = paramInt1;
    paramMemberListResponse.errorCode = paramInt2;
    eventBus.post(paramMemberListResponse, "ad_uifetchteammembers");
  }

  public static void postReportArrive(int paramInt1, int paramInt2, RecordUpdateRequest paramRecordUpdateRequest)
  {
    if (paramRecordUpdateRequest == null)
      paramRecordUpdateRequest = new RecordUpdateRequest();
    paramRecordUpdateRequest.execStatus = paramInt1;
    paramRecordUpdateRequest.errorCode = paramInt2;
    eventBus.post(paramRecordUpdateRequest, "ad_uireportarrive");
  }

  /**
   * Posts the ApiResult unchanged, with no null substitution and no codes written.
   */
  public static void postBindingDevice(ApiResult paramApiResult)
  {
    eventBus.post(paramApiResult, "ad_uibindingdevice");
  }

  public static void postFetchShiftSetting(int paramInt1, int paramInt2, AttendanceShiftResponse paramAttendanceShiftResponse)
  {
    if (paramAttendanceShiftResponse == null)
      paramAttendanceShiftResponse = new AttendanceShiftResponse();
    paramAttendanceShiftResponse.execStatus = paramInt1;
    paramAttendanceShiftResponse.errorCode = paramInt2;
    eventBus.post(paramAttendanceShiftResponse, "ad_uifetchshiftsetting");
  }

  public static void postFetchConfig(int paramInt1, int paramInt2, AttendanceConfigResponse paramAttendanceConfigResponse)
  {
    if (paramAttendanceConfigResponse == null)
      paramAttendanceConfigResponse = new AttendanceConfigResponse();
    paramAttendanceConfigResponse.execStatus = paramInt1;
    paramAttendanceConfigResponse.errorCode = paramInt2;
    eventBus.post(paramAttendanceConfigResponse, "ad_uifetchconfig");
  }

  /**
   * The payload type here is DailyRecordRequest, stamped and posted under the attendance-result
   * tag.
   */
  public static void postFetchAttendanceResult(int paramInt1, int paramInt2, DailyRecordRequest paramDailyRecordRequest)
  {
    if (paramDailyRecordRequest == null)
      paramDailyRecordRequest = new DailyRecordRequest();
    paramDailyRecordRequest.execStatus = paramInt1;
    paramDailyRecordRequest.errorCode = paramInt2;
    eventBus.post(paramDailyRecordRequest, "ad_uifetchattendanceresult");
  }

  public static void postFetchUserAttendanceRecords(int paramInt1, int paramInt2, AttendanceRecordSet paramAttendanceRecordSet)
  {
    if (paramAttendanceRecordSet == null)
      paramAttendanceRecordSet = new AttendanceRecordSet();
    paramAttendanceRecordSet.execStatus = paramInt1;
    paramAttendanceRecordSet.errorCode = paramInt2;
    eventBus.post(paramAttendanceRecordSet, "ad_uifetchuserattendancerecords");
  }

  /**
   * The payload type is RecordQueryRequest. The tag contains mixed case, and a subscriber must
   * spell it exactly.
   */
  public static void postCommitAppealResult(int paramInt1, int paramInt2, RecordQueryRequest paramRecordQueryRequest)
  {
    if (paramRecordQueryRequest == null)
      paramRecordQueryRequest = new RecordQueryRequest();
    paramRecordQueryRequest.execStatus = paramInt1;
    paramRecordQueryRequest.errorCode = paramInt2;
    eventBus.post(paramRecordQueryRequest, "ad_uicommitappealInforesult");
  }

  /**
   * Wraps the change code and object in a new AttendanceChangeEvent rather than stamping an
   * existing object.
   */
  public static void postDataChange(int paramInt, Object paramObject)
  {
    eventBus.post(new AttendanceChangeEvent(paramInt, paramObject), "Change_UIDataChangeNotification");
  }

  public static void postGetPermission(int paramInt1, int paramInt2, AttendancePermissions paramAttendancePermissions)
  {
    if (paramAttendancePermissions == null)
      paramAttendancePermissions = new AttendancePermissions();
    paramAttendancePermissions.execStatus = paramInt1;
    paramAttendancePermissions.errorCode = paramInt2;
    eventBus.post(paramAttendancePermissions, "ad_uigetpermission");
  }

  public static void postGetResources(int paramInt1, int paramInt2, LocalizedResourceResponse paramLocalizedResourceResponse)
  {
    if (paramLocalizedResourceResponse == null)
      paramLocalizedResourceResponse = new LocalizedResourceResponse();
    paramLocalizedResourceResponse.execStatus = paramInt1;
    paramLocalizedResourceResponse.errorCode = paramInt2;
    eventBus.post(paramLocalizedResourceResponse, "ad_uigetresources");
  }

  /**
   * Together with the three methods below, follows the null-fill-and-stamp pattern, each with its
   * own payload type and tag.
   */
  public static void postGetFSTokensOnCreate(int paramInt1, int paramInt2, EntityListRequest paramEntityListRequest)
  {
    if (paramEntityListRequest == null)
      paramEntityListRequest = new EntityListRequest();
    paramEntityListRequest.execStatus = paramInt1;
    paramEntityListRequest.errorCode = paramInt2;
    eventBus.post(paramEntityListRequest, "ad_uigetfstokensoncreate");
  }

  public static void postGetFSTokensQuery(int paramInt1, int paramInt2, EntityListResponse paramEntityListResponse)
  {
    if (paramEntityListResponse == null)
      paramEntityListResponse = new EntityListResponse();
    paramEntityListResponse.execStatus = paramInt1;
    paramEntityListResponse.errorCode = paramInt2;
    eventBus.post(paramEntityListResponse, "ad_uigetfstokensquery");
  }

  public static void postGetFSTokensOnDownload(int paramInt1, int paramInt2, DownloadUrlResponse paramDownloadUrlResponse)
  {
    if (paramDownloadUrlResponse == null)
      paramDownloadUrlResponse = new DownloadUrlResponse();
    paramDownloadUrlResponse.execStatus = paramInt1;
    paramDownloadUrlResponse.errorCode = paramInt2;
    eventBus.post(paramDownloadUrlResponse, "ad_uigetfstokensondownload");
  }

  public static void postGetFSTokensOnThumbnail(int paramInt1, int paramInt2, ThumbnailUrlResponse paramThumbnailUrlResponse)
  {
    if (paramThumbnailUrlResponse == null)
      paramThumbnailUrlResponse = new ThumbnailUrlResponse();
    paramThumbnailUrlResponse.execStatus = paramInt1;
    paramThumbnailUrlResponse.errorCode = paramInt2;
    eventBus.post(paramThumbnailUrlResponse, "ad_uigetfstokensonthumbnail");
  }

  /**
   * This tag is upper-case "AD_UINotifyAtteSign", while the pull variant below uses lower case.
   * Tags are distinct strings and must match exactly.
   */
  public static void postNotifyAtteSign(int paramInt1, int paramInt2, WakeupRequest paramWakeupRequest)
  {
    if (paramWakeupRequest == null)
      paramWakeupRequest = new WakeupRequest();
    paramWakeupRequest.execStatus = paramInt1;
    paramWakeupRequest.errorCode = paramInt2;
    eventBus.post(paramWakeupRequest, "AD_UINotifyAtteSign");
  }

  public static void postAttesignNotifyPull(int paramInt1, int paramInt2, WakeupNotifyRequest paramWakeupNotifyRequest)
  {
    if (paramWakeupNotifyRequest == null)
      paramWakeupNotifyRequest = new WakeupNotifyRequest();
    paramWakeupNotifyRequest.execStatus = paramInt1;
    paramWakeupNotifyRequest.errorCode = paramInt2;
    eventBus.post(paramWakeupNotifyRequest, "ad_uiattesignnotify_pull");
  }

  /**
   * Posts the list as given, with no null substitution and no codes.
   */
  public static void postGetMembers(List<Object> paramList)
  {
    eventBus.post(paramList, "AD_UIGetMembers");
  }
}
