/*
 * Routes the outcome of each attendance request by the integer type in SendDataBean. onResult
 * hands results to the matching AttendanceResponseHandler method, first wrapping list data into a
 * response object for four of the types. onError derives an error code from the exception and
 * posts a failure event through AttendanceEventPoster, usually attaching the request's original
 * data as inParam. Type 24581 skips the handler on the result path and is posted directly. The two
 * paths treat unlisted types differently: onError falls back to a generic postResult, while
 * onResult drops them.
 */
package com.ixrarel.mobile.dispatch;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.AttendanceResponseHandler;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.DailyRecordRequest;
import com.ixrarel.attendance.model.DownloadUrlResponse;
import com.ixrarel.attendance.model.EntityListRequest;
import com.ixrarel.attendance.model.EntityListResponse;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.MemberListResponse;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.ThumbnailUrlResponse;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.attendance2.AttendanceEventPoster;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.apiframework.model.report.ApiResult;
import com.ixrarel.mobile.net.error.NetCoreException;

import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

public final class RequestDispatcher {

    /**
     * Set once in the constructor and never reassigned, so a null handler only fails when
     * routeResult reaches a case that calls it.
     */
    private AttendanceResponseHandler service;

    public RequestDispatcher(AttendanceResponseHandler service) {
        this.service = service;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Reports a failed request for its message type, with the error code taken from the exception when known
    public void onError(SendDataBean sendData, Throwable t) {

        // Prints the stack trace to stderr before any mapping, so every failure is written out
        // even for types that end in the generic default.
        t.printStackTrace(System.err);
        // Stays -1 when the throwable is neither an HttpException nor a NetCoreException, for
        // example a plain IOException.
        int errCode = -1;

        if (t instanceof HttpException) {
            // For HttpException this is the HTTP status of the response, such as 404.
            errCode = ((HttpException) t).code();
        } else if (t instanceof NetCoreException) {
            errCode = ((NetCoreException) t).getCode();
        }
        // In most cases sendData.data is wrapped as inParam in that type's model so listeners can
        // see which request failed, and 0 is always passed alongside errCode.
        switch (sendData.type) {
            case 24576:
                ReportRequest reportRequest = new ReportRequest();
                reportRequest.inParam = sendData.data;
                AttendanceEventPoster.postReportLocation(errCode, 0, reportRequest);
                break;
            case 24577:
                // The argument order differs from the other posts: the type comes first, then 0,
                // then errCode, with no payload.
                AttendanceEventPoster.postResultWithObject(24577,0,errCode,null);
                break;
            case 24578:
                MemberListResponse memberListResponse = new MemberListResponse();
                memberListResponse.inParam = sendData.data;
                AttendanceEventPoster.postFetchTeamMembers(errCode, 0, memberListResponse);
                break;
            case 24579:
                RecordUpdateRequest arrivedRequest = new RecordUpdateRequest();
                arrivedRequest.inParam = sendData.data;
                AttendanceEventPoster.postReportArrive(errCode, 0, arrivedRequest);
                break;

            case 24580:
                final RecordQueryRequest appealStatusRequest
                    = new RecordQueryRequest();
                appealStatusRequest.inParam = sendData.data;

                AttendanceEventPoster.postCommitAppealResult(errCode, 0,
                    appealStatusRequest);
                break;
            case 24582:
                AttendanceShiftResponse shiftResponse = new AttendanceShiftResponse();
                shiftResponse.inParam = sendData.data;
                AttendanceEventPoster.postFetchShiftSetting(errCode, 0, shiftResponse);
                break;
            case 24583:
                final AttendanceConfigResponse configRequest = new AttendanceConfigResponse();
                configRequest.inParam = sendData.data;

                AttendanceEventPoster.postFetchConfig(errCode, 0, configRequest);
                break;
            case 24584:
                final DailyRecordRequest dailyRecordRequest = new DailyRecordRequest();
                dailyRecordRequest.inParam = sendData.data;

                AttendanceEventPoster.postFetchAttendanceResult(errCode, 0, dailyRecordRequest);
                break;

            case 24585:
                final AttendanceRecordSet recordListRequest =
                    new AttendanceRecordSet();
                recordListRequest.inParam = sendData.data;
                // Reads the static AttendanceUtils.startTimeMillis at the time of failure, so the
                // date reflects whatever that shared value holds then, not a value stored with the
                // request.
                recordListRequest.date = AttendanceUtils.startTimeMillis;

                AttendanceEventPoster.postFetchUserAttendanceRecords(errCode,
                    0, recordListRequest);
                break;

            case 24592:
                final AttendancePermissions permissionRequest =
                    new AttendancePermissions();
                permissionRequest.inParam = sendData.data;

                AttendanceEventPoster.postGetPermission(errCode, 0,
                    permissionRequest);
                break;

            case 24593:
                final LocalizedResourceResponse resourceRequest =
                    new LocalizedResourceResponse();
                resourceRequest.inParam = sendData.data;

                AttendanceEventPoster.postGetResources(errCode, 0, resourceRequest);
                break;

            case 24594:
                EntityListRequest getFsTokensRequest = new EntityListRequest();
                getFsTokensRequest.inParam = sendData.data;
                AttendanceEventPoster.postGetFSTokensOnCreate(errCode, 0, getFsTokensRequest);
                break;

            case 24595:
                EntityListResponse getFsTokensResponse = new EntityListResponse();
                getFsTokensResponse.inParam = sendData.data;
                AttendanceEventPoster.postGetFSTokensQuery(errCode, 0, getFsTokensResponse);
                break;

            case 24596:
                DownloadUrlResponse downloadUrlResponse = new DownloadUrlResponse();
                downloadUrlResponse.inParam = sendData.data;
                AttendanceEventPoster.postGetFSTokensOnDownload(errCode, 0, downloadUrlResponse);
                break;

            case 24597:
                ThumbnailUrlResponse thumbnailUrlResponse = new ThumbnailUrlResponse();
                thumbnailUrlResponse.inParam = sendData.data;
                AttendanceEventPoster.postGetFSTokensOnThumbnail(errCode, 0, thumbnailUrlResponse);
                break;

            case 24598:
                // Posts no request object, and the cast gives null a static type so the call binds
                // to the WakeupRequest signature.
                AttendanceEventPoster.postNotifyAtteSign(errCode, 0, (WakeupRequest) null);
                break;

            case 24599:
                // Likewise posts no request object, and the cast binds null to the
                // WakeupNotifyRequest signature.
                AttendanceEventPoster.postAttesignNotifyPull(errCode, 0, (WakeupNotifyRequest) null);
                break;

            case 24600:
                AttendanceEventPoster.postResultWithObject(24600,0,errCode,null);
                break;

            // Catches every type not listed above, including 24581, which then posts
            // postResult(24581, errCode, 0).
            default:
                AttendanceEventPoster.postResult(sendData.type, errCode, 0);
                break;


        }
    }

    /**
     * Adds nothing of its own and only delegates, so the routing rules live in routeResult.
     */
    public void onResult(int errorCode, SendDataBean sendData, Object data) {
        routeResult(errorCode, sendData, data);

    }

    // Passes a result to the handler method for the request's message type
    private void routeResult(int errorCode, SendDataBean sendData, Object data) {
        // There is no default branch, so a type without a case here is silently dropped and no
        // handler or event sees it.
        switch (sendData.type) {
            case 24576:
                service.onTimeSync(errorCode, sendData, data);
                break;
            case 24577:
                service.onRecordSubmit(errorCode, sendData, data);
                break;
            case 24578:
                service.onMembersFetched(errorCode, sendData, data);
                break;
            case 24579:
                service.onAttendanceSubmit(errorCode, sendData,data);
                break;
            case 24580:
                service.onRecordRequest(errorCode, sendData, data);
                break;
            // Never reaches the service and ignores errorCode, so when data is not an ApiResult,
            // null included, a null body is posted.
            case 24581:
                ApiResult bindingBody = null;
                if (data instanceof ApiResult) {
                    bindingBody = (ApiResult) data;

                }
                AttendanceEventPoster.postBindingDevice(bindingBody);
                break;
            case 24582:
                service.onShiftList(errorCode, sendData, data);
                break;
            case 24583:
                service.onRuleConfig(errorCode, sendData, data);
                break;
            case 24584:
                service.onSimpleResult(errorCode, sendData, data);
                break;
            case 24585:
                service.onRecordsFetched(errorCode, sendData, data);
                break;
            case 24592:
                service.onPermissions(errorCode, sendData, data);
                break;
            case 24593:
                service.onResources(errorCode, sendData, data);
                break;

            // The raw List cast is unchecked, so non-list data throws ClassCastException here,
            // while null passes through as a null entifyList.
            case 24594: {
                EntityListRequest request = new EntityListRequest();
                request.entifyList = (List) data;
                service.onStatusResult(errorCode, sendData, request);
                break;
            }

            // Same unchecked cast as 24594, but the result goes to onOperationResult.
            case 24595: {
                EntityListResponse request = new EntityListResponse();
                request.entifyList = (List) data;
                service.onOperationResult(errorCode, sendData, request);
                break;
            }

            case 24596: {
                DownloadUrlResponse request = new DownloadUrlResponse();
                // Same unchecked cast, so anything but a List or null fails before onDataResult is
                // called.
                request.downloadUrlList = (List) data;
                service.onDataResult(errorCode, sendData, request);
                break;
            }

            // The only list case guarded by instanceof, so data that is not a List leaves
            // thumbnailUrlList unset instead of throwing.
            case 24597: {
                ThumbnailUrlResponse thumbnailUrlResponse = new ThumbnailUrlResponse();
                if (data instanceof List) {
                    thumbnailUrlResponse.thumbnailUrlList = (List) data;
                }
                service.onInfoResult(errorCode, sendData, thumbnailUrlResponse);
                break;
            }

            case 24598:
                service.onDetailResult(errorCode, sendData, data);
                break;

            case 24599:
                service.onListResult(errorCode, sendData, data);
                break;

            // Type 24600 reaches onMembersInsert here, while its failure path posts a bare
            // postResultWithObject.
            case 24600:
                service.onMembersInsert(errorCode, sendData, data);
                break;

        }

    }




}
