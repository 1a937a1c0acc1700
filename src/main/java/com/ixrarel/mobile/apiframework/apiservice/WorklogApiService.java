/*
 * Declares the worklog endpoints as a Retrofit interface. Each method maps to one path relative to
 * the Retrofit base URL, and calling it only builds a cold RxJava 1 Observable, so nothing is sent
 * until a subscriber arrives. Most methods are POSTs whose body object or string map is serialized
 * by the configured converter, and all but one reply are parsed into MgtBaseResult around a
 * worklog model. The two getSendFileOffset methods take their full URL from the caller instead.
 */
package com.ixrarel.mobile.apiframework.apiservice;

import com.ixrarel.mobile.apiframework.model.ChunkResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.worklog.FileTaskInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddReview;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogBGImage;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogConfig;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogCurSegInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDateList;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDelFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDelPlan;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDownloadFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanStatus;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSummary;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEdtSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogFileThumbnail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogList;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadReviewFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadSummaryFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogPlanDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewedUserInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogRevieweUnReadMsgUsers;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSegDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSetReviewAwoke;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSummaryDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSupplementDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogUnReadMsgDate;
import com.ixrarel.mobile.apiframework.model.log.AddPlanBody;
import com.ixrarel.mobile.apiframework.model.log.AddReviewBody;
import com.ixrarel.mobile.apiframework.model.log.AddSupplementBody;
import com.ixrarel.mobile.apiframework.model.log.DelFileBody;
import com.ixrarel.mobile.apiframework.model.log.DelPlanBody;
import com.ixrarel.mobile.apiframework.model.log.DownloadFileBody;
import com.ixrarel.mobile.apiframework.model.log.EditPlanContentBody;
import com.ixrarel.mobile.apiframework.model.log.EditPlanStatusBody;
import com.ixrarel.mobile.apiframework.model.log.EditSegmentBody;
import com.ixrarel.mobile.apiframework.model.log.EditSegmentFullBody;
import com.ixrarel.mobile.apiframework.model.log.FileThumbnailBody;
import com.ixrarel.mobile.apiframework.model.log.NotifyFinishUploadReviewFileBody;
import com.ixrarel.mobile.apiframework.model.log.NotifyFinishUploadSummaryBody;
import com.ixrarel.mobile.apiframework.model.log.ReqLogBGImageBody;
import com.ixrarel.mobile.apiframework.model.log.ReqLogDateListBody;
import com.ixrarel.mobile.apiframework.model.log.ReqLogInfoBody;
import com.ixrarel.mobile.apiframework.model.log.ReqPlanDetailBody;
import com.ixrarel.mobile.apiframework.model.log.ReqReviewDetailBody;
import com.ixrarel.mobile.apiframework.model.log.ReqReviewedUsersBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSegDetailBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSummaryDetailBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSupplementDetailBody;
import com.ixrarel.mobile.apiframework.model.log.SetMsgReadBody;
import com.ixrarel.mobile.apiframework.model.log.SetReviewAwokeBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface WorklogApiService {
    /**
     * Reads work records from the all-records path, filtered by whatever fields ReqSegDetailBody
     * carries.
     */
    @POST("worklog/GetAllWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogSegDetail>> getSegDetail(@Body ReqSegDetailBody body);

    /**
     * The plan methods from here through delPlan each post their own body type and get their own
     * result type, so changing one plan call does not alter the others.
     */
    @POST("worklog/GetDayPlanDetailRequest.json")
    Observable<MgtBaseResult<WorklogPlanDetail>> getPlanDetail(@Body ReqPlanDetailBody body);

    @POST("worklog/GetCurrentWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogCurSegInfo>> getCurSegInfo();

    /**
     * Declared with the raw MgtBaseResult, so subscribers get the wrapper with no typed payload.
     */
    @POST("worklog/SetReadRequest.json")
    Observable<MgtBaseResult> setMsgRead(@Body SetMsgReadBody body);

    /**
     * The only GET here with a fixed path; it takes no arguments.
     */
    @GET("worklog/GetLimitRequest.json")
    Observable<MgtBaseResult<WorklogConfig>> getConfigLimit();

    @POST("worklog/AddDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogAddPlanResult>> addPlan(@Body AddPlanBody body);

    @POST("worklog/EditDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogEditPlanResult>> editPlanContent(@Body EditPlanContentBody body);

    /**
     * Status changes go through their own path and EditPlanStatusBody, separate from the content
     * edits above.
     */
    @POST("worklog/EditDayPlanStatusRequest.json")
    Observable<MgtBaseResult<WorklogEditPlanStatus>> editPlanStatus(@Body EditPlanStatusBody body);

    @POST("worklog/DelDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogDelPlan>> delPlan(@Body DelPlanBody body);

    /**
     * Takes a plain string map as body, so the key names are chosen by the caller and are not
     * checked at compile time.
     */
    @POST("worklog/GetUserDayListUnreadMsgRequest.json")
    Observable<MgtBaseResult<WorklogUnReadMsgDate>> getUserDateUnMsg(@Body Map<String, String> postBody);

    /**
     * Despite the set prefix, this posts to the Get path for reviewable users' unread messages and
     * also takes a free string map.
     */
    @POST("worklog/GetReviewableUsersUnreadMsgRequest.json")
    Observable<MgtBaseResult<WorklogRevieweUnReadMsgUsers>> setReviewUserUnMsg(@Body Map<String, String> postBody);

    /**
     * Summary and review details are read from separate endpoints, each keyed by its own request
     * body.
     */
    @POST("worklog/GetWorkLogSummaryRequest.json")
    Observable<MgtBaseResult<WorklogSummaryDetail>> getSummaryDetail(@Body ReqSummaryDetailBody body);

    @POST("worklog/GetWorkLogCommentRequest.json")
    Observable<MgtBaseResult<WorklogReviewDetail>> getReviewDetail(@Body ReqReviewDetailBody body);

    /**
     * Writes a review to the Add comment path; getReviewDetail above reads from the matching Get
     * path.
     */
    @POST("worklog/AddWorkLogCommentRequest.json")
    Observable<MgtBaseResult<WorklogAddReview>> addReview(@Body AddReviewBody body);

    /**
     * Reports a finished summary file upload; the review counterpart below uses its own body and
     * result types.
     */
    @POST("worklog/FinishUploadSummaryFileRequest2.json")
    Observable<MgtBaseResult<WorklogNotifyFinishUploadSummaryFile>> sendSummaryUploadFinsh(@Body NotifyFinishUploadSummaryBody body);

    @POST("worklog/FinishUploadReviewFileRequest2.json")
    Observable<MgtBaseResult<WorklogNotifyFinishUploadReviewFile>> sendReviewUploadFinish(@Body NotifyFinishUploadReviewFileBody body);

    @POST("worklog/DownloadFileRequest.json")
    Observable<MgtBaseResult<WorklogDownloadFile>> getFileServerUrl(@Body DownloadFileBody body);

    /**
     * The list read and the day-list read below share the worklog prefix but take different
     * bodies.
     */
    @POST("worklog/GetWorkLogInfoRequest.json")
    Observable<MgtBaseResult<WorklogList>> getWorklogList(@Body ReqLogInfoBody body);

    @POST("worklog/GetWorkLogDayListRequest.json")
    Observable<MgtBaseResult<WorklogDateList>> getDateList(@Body ReqLogDateListBody body);

    @POST("worklog/DeleteFileRequest.json")
    Observable<MgtBaseResult<WorklogDelFile>> delAttachmentFromMGT(@Body DelFileBody body);

    @POST("worklog/GetFileThumbnailRequest.json")
    Observable<MgtBaseResult<WorklogFileThumbnail>> getFileThumbnail(@Body FileThumbnailBody body);

    @POST("worklog/AddSupplementRequest.json")
    Observable<MgtBaseResult<WorklogAddSupplement>> addSupplement(@Body AddSupplementBody body);

    /**
     * Takes EditSegmentBody, the same body type editSummary uses, so a change to that class
     * affects both endpoints.
     */
    @POST("worklog/EditSupplementRequest.json")
    Observable<MgtBaseResult<WorklogEdtSupplement>> editSupplement(@Body EditSegmentBody body);

    @POST("worklog/GetSupplementDetailRequest.json")
    Observable<MgtBaseResult<WorklogSupplementDetail>> getSupplementDetail(@Body ReqSupplementDetailBody body);

    /**
     * Among the record writes, only this one takes a string map; editSegment below uses the typed
     * EditSegmentFullBody.
     */
    @POST("worklog/AddWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogAddSegment>> addSegment(@Body Map<String, String> body);

    @POST("worklog/EditWorkLogRecordRequest.json")
    Observable<MgtBaseResult<WorklogEditSegment>> editSegment(@Body EditSegmentFullBody body);

    /**
     * Shares EditSegmentBody with editSupplement but posts to the summary edit path.
     */
    @POST("worklog/EditWorkLogSummaryRequest.json")
    Observable<MgtBaseResult<WorklogEditSummary>> editSummary(@Body EditSegmentBody body);

    @POST("worklog/GetReviewedUsersRequest.json")
    Observable<MgtBaseResult<WorklogReviewedUserInfo>> getReviewUsers(@Body ReqReviewedUsersBody body);

    @GET
    Observable<MgtBaseResult<FileTaskInfo>> getSendFileOffset(@Url String url, @Query("action") String action, @Query("taskid") String taskId);

    @POST("worklog/GetImagesRequest.json")
    Observable<MgtBaseResult<WorklogBGImage>> getBGImage(@Body ReqLogBGImageBody body);

    @POST("worklog/SetReviewAwokeRequest.json")
    Observable<MgtBaseResult<WorklogSetReviewAwoke>> setReviewAwoke(@Body SetReviewAwokeBody body);

    /**
     * Carries a fixed auth header of 0 and is the only method whose reply is ChunkResult instead
     * of an MgtBaseResult; the caller supplies the whole URL, query included.
     */
    @Headers("auth:0")
    @GET
    Observable<ChunkResult> getSendFileOffset2(@Url String url);

}
