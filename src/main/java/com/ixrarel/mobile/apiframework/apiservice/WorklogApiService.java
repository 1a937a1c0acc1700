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

import q.c.a_2;
import q.c.f_2;
import q.c.k_2;
import q.c.o_2;
import q.c.t_2;
import q.c.w;

import rx.Observable;

public interface WorklogApiService {
    @o_2(a = "worklog/GetAllWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogSegDetail>> getSegDetail(@a_2 ReqSegDetailBody body);

    @o_2(a = "worklog/GetDayPlanDetailRequest.json")
    Observable<MgtBaseResult<WorklogPlanDetail>> getPlanDetail(@a_2 ReqPlanDetailBody body);

    @o_2(a = "worklog/GetCurrentWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogCurSegInfo>> getCurSegInfo();

    @o_2(a = "worklog/SetReadRequest.json")
    Observable<MgtBaseResult> setMsgRead(@a_2 SetMsgReadBody body);

    @f_2(a = "worklog/GetLimitRequest.json")
    Observable<MgtBaseResult<WorklogConfig>> getConfigLimit();

    @o_2(a = "worklog/AddDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogAddPlanResult>> addPlan(@a_2 AddPlanBody body);

    @o_2(a = "worklog/EditDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogEditPlanResult>> editPlanContent(@a_2 EditPlanContentBody body);

    @o_2(a = "worklog/EditDayPlanStatusRequest.json")
    Observable<MgtBaseResult<WorklogEditPlanStatus>> editPlanStatus(@a_2 EditPlanStatusBody body);

    @o_2(a = "worklog/DelDayPlanRequest.json")
    Observable<MgtBaseResult<WorklogDelPlan>> delPlan(@a_2 DelPlanBody body);

    @o_2(a = "worklog/GetUserDayListUnreadMsgRequest.json")
    Observable<MgtBaseResult<WorklogUnReadMsgDate>> getUserDateUnMsg(@a_2 Map<String, String> postBody);

    @o_2(a = "worklog/GetReviewableUsersUnreadMsgRequest.json")
    Observable<MgtBaseResult<WorklogRevieweUnReadMsgUsers>> setReviewUserUnMsg(@a_2 Map<String, String> postBody);

    @o_2(a = "worklog/GetWorkLogSummaryRequest.json")
    Observable<MgtBaseResult<WorklogSummaryDetail>> getSummaryDetail(@a_2 ReqSummaryDetailBody body);

    @o_2(a = "worklog/GetWorkLogCommentRequest.json")
    Observable<MgtBaseResult<WorklogReviewDetail>> getReviewDetail(@a_2 ReqReviewDetailBody body);

    @o_2(a = "worklog/AddWorkLogCommentRequest.json")
    Observable<MgtBaseResult<WorklogAddReview>> addReview(@a_2 AddReviewBody body);

    @o_2(a = "worklog/FinishUploadSummaryFileRequest2.json")
    Observable<MgtBaseResult<WorklogNotifyFinishUploadSummaryFile>> sendSummaryUploadFinsh(@a_2 NotifyFinishUploadSummaryBody body);

    @o_2(a = "worklog/FinishUploadReviewFileRequest2.json")
    Observable<MgtBaseResult<WorklogNotifyFinishUploadReviewFile>> sendReviewUploadFinish(@a_2 NotifyFinishUploadReviewFileBody body);

    @o_2(a = "worklog/DownloadFileRequest.json")
    Observable<MgtBaseResult<WorklogDownloadFile>> getFileServerUrl(@a_2 DownloadFileBody body);

    @o_2(a = "worklog/GetWorkLogInfoRequest.json")
    Observable<MgtBaseResult<WorklogList>> getWorklogList(@a_2 ReqLogInfoBody body);

    @o_2(a = "worklog/GetWorkLogDayListRequest.json")
    Observable<MgtBaseResult<WorklogDateList>> getDateList(@a_2 ReqLogDateListBody body);

    @o_2(a = "worklog/DeleteFileRequest.json")
    Observable<MgtBaseResult<WorklogDelFile>> delAttachmentFromMGT(@a_2 DelFileBody body);

    @o_2(a = "worklog/GetFileThumbnailRequest.json")
    Observable<MgtBaseResult<WorklogFileThumbnail>> getFileThumbnail(@a_2 FileThumbnailBody body);

    @o_2(a = "worklog/AddSupplementRequest.json")
    Observable<MgtBaseResult<WorklogAddSupplement>> addSupplement(@a_2 AddSupplementBody body);

    @o_2(a = "worklog/EditSupplementRequest.json")
    Observable<MgtBaseResult<WorklogEdtSupplement>> editSupplement(@a_2 EditSegmentBody body);

    @o_2(a = "worklog/GetSupplementDetailRequest.json")
    Observable<MgtBaseResult<WorklogSupplementDetail>> getSupplementDetail(@a_2 ReqSupplementDetailBody body);

    @o_2(a = "worklog/AddWorkRecordRequest.json")
    Observable<MgtBaseResult<WorklogAddSegment>> addSegment(@a_2 Map<String, String> body);

    @o_2(a = "worklog/EditWorkLogRecordRequest.json")
    Observable<MgtBaseResult<WorklogEditSegment>> editSegment(@a_2 EditSegmentFullBody body);

    @o_2(a = "worklog/EditWorkLogSummaryRequest.json")
    Observable<MgtBaseResult<WorklogEditSummary>> editSummary(@a_2 EditSegmentBody body);

    @o_2(a = "worklog/GetReviewedUsersRequest.json")
    Observable<MgtBaseResult<WorklogReviewedUserInfo>> getReviewUsers(@a_2 ReqReviewedUsersBody body);

    @f_2
    Observable<MgtBaseResult<FileTaskInfo>> getSendFileOffset(@w String url, @t_2(a = "action") String action, @t_2(a = "taskid") String taskId);

    @o_2(a = "worklog/GetImagesRequest.json")
    Observable<MgtBaseResult<WorklogBGImage>> getBGImage(@a_2 ReqLogBGImageBody body);

    @o_2(a = "worklog/SetReviewAwokeRequest.json")
    Observable<MgtBaseResult<WorklogSetReviewAwoke>> setReviewAwoke(@a_2 SetReviewAwokeBody body);

    @k_2(a = "auth:0")
    @f_2
    Observable<ChunkResult> getSendFileOffset2(@w String url);

}
