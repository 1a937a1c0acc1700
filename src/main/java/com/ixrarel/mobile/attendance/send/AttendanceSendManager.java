/*
 * Sends attendance requests through an AttendanceService and routes each reply to a
 * RequestDispatcher built over the session's response handler. Most public methods build a
 * SendDataBean with createRequest, sometimes replace its data with an array that carries caller
 * context, then subscribe a ResultCallback on the RxJava io scheduler. On success the callback
 * converts the raw BaseResult, usually with AttendanceMapper, and passes the code, the request and
 * the converted value to the dispatcher; on error it passes the request and the throwable.
 * setSession must run before these methods, because each callback captures the sender field when
 * it is constructed.
 */
package com.ixrarel.mobile.attendance.send;

import android.text.TextUtils;

import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.AttendanceResponseHandler;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendancePermissions;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceResult;
import com.ixrarel.attendance.model.AttendanceShiftResponse;
import com.ixrarel.attendance.model.AttendanceSubmitRequest;
import com.ixrarel.attendance.model.LocalizedResourceResponse;
import com.ixrarel.attendance.model.RecordQueryRequest;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ReportRequest;
import com.ixrarel.attendance.model.WakeupNotifyRequest;
import com.ixrarel.attendance.model.WakeupRequest;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.AttendanceService;
import com.ixrarel.mobile.apiframework.model.BaseResult;
import com.ixrarel.mobile.apiframework.model.attendance.AttendanceRecordDetail;
import com.ixrarel.mobile.apiframework.model.attendance.FileToken;
import com.ixrarel.mobile.apiframework.model.attendance.RecordVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.FetchConfigResult;
import com.ixrarel.mobile.apiframework.model.attendance.SizedFileToken;
import com.ixrarel.mobile.apiframework.model.attendance.PlainFileToken;
import com.ixrarel.mobile.apiframework.model.attendance.PermissionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.WakeUpInfo;
import com.ixrarel.mobile.apiframework.model.attendance.LocationVersionInfo;
import com.ixrarel.mobile.apiframework.model.attendance.ShiftListResult;
import com.ixrarel.mobile.apiframework.model.attendance.SignActionResult;
import com.ixrarel.mobile.apiframework.model.attendance.TextResource;
import com.ixrarel.mobile.apiframework.model.report.ApiResult;
import com.ixrarel.mobile.apiframework.model.report.BindDeviceBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAppealBody;
import com.ixrarel.mobile.apiframework.model.report.CommitAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.DealAttendRemindBody;
import com.ixrarel.mobile.apiframework.model.report.FetchConfigBody;
import com.ixrarel.mobile.apiframework.model.report.FetchFSDownloadBody;
import com.ixrarel.mobile.apiframework.model.report.FetchFSTokensBody;
import com.ixrarel.mobile.apiframework.model.report.FetchShiftSettingBody;
import com.ixrarel.mobile.apiframework.model.report.FetchUserAttRecBody;
import com.ixrarel.mobile.apiframework.model.report.GetPermBody;
import com.ixrarel.mobile.apiframework.model.report.GetTextResBody;
import com.ixrarel.mobile.apiframework.model.report.OrgTreeResult;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;
import com.ixrarel.mobile.apiframework.model.report.ReportLocationBody;
import com.ixrarel.mobile.dispatch.RequestDispatcher;
import com.ixrarel.mobile.attendance.AttendanceMapper;

import app.data.GlobalConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AttendanceSendManager {

    /**
     * Remote API whose observables every method here calls; it is set once in the constructor.
     */
    private AttendanceService service;
    /**
     * Response handler given to setSession; it is kept here and also wrapped by sender.
     */
    private AttendanceResponseHandler session;
    /**
     * Stays null until setSession runs, so a send method called earlier hands its callback a null
     * dispatcher.
     */
    private RequestDispatcher sender;

    public AttendanceSendManager(AttendanceService attendanceService) {
        service = attendanceService;
        // hotfix class reference, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call builds a fresh dispatcher, but callbacks created before the call keep the
     * dispatcher they captured.
     */
    public void setSession(AttendanceResponseHandler responseHandler) {
        session = responseHandler;
        sender = new RequestDispatcher(session);
    }

    /**
     * The bean's data field is filled from body. Count is fixed at 1, url is empty and isJSON is
     * true, so callers only vary the method, the type and the data, and one caller also sets id.
     */
    private SendDataBean createRequest(String method, int type, Object data, Object body) {
        SendDataBean request = new SendDataBean();
        request.method = method;
        request.type = type;
        request.data = body;
        request.count = 1;
        request.url = "";
        request.isJSON = true;
        return request;
    }

    public void sendLocationReport(int userId, ReportLocationBody reportLocationInfo,
            int openId, List<File> fileListPath, String jid, AttendanceRecordSet attRecordSet) {

        // Each send method passes its own numeric type, and that type goes with the request to the
        // dispatcher.
        final SendDataBean request = createRequest("post", 24576, reportLocationInfo, reportLocationInfo);
        // This is the only method that sets the request id; the others leave it at the bean's
        // default.
        request.id = userId;
        // The data becomes an array: the report body at index 0, then the files, jid, record set
        // and openId in that order. The dispatcher later receives this exact array inside the
        // request.
        request.data = new Object[] {request.data, fileListPath, jid, attRecordSet, openId};
        // subscribeOn moves the service call onto the io scheduler and no observeOn follows, so
        // the callback runs on whatever thread the observable emits on, not on the caller's
        // thread.
        service.reportLocation(reportLocationInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<SignActionResult>, ReportRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected ReportRequest convert(BaseResult<SignActionResult> result) {
                        // The whole BaseResult is passed to the mapper, unlike the other
                        // callbacks, which pass result.getValue().
                        return AttendanceMapper.toActionResult(result);
                    }
                });
    }

    public void sendAttendanceRecord(CommitAttRecBody commitAttRecInfo, String taskId, AttendanceResult value) {
        final SendDataBean request = createRequest("post", 24577, commitAttRecInfo, commitAttRecInfo);
        // The body stays at index 0, followed by taskId and the caller's result object.
        request.data = new Object[] {request.data, taskId, value};
        service.commitAttendanceRecord(commitAttRecInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<RecordVersionInfo>, AttendanceSubmitRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected AttendanceSubmitRequest convert(BaseResult<RecordVersionInfo> result) {
                        // Only the payload is mapped; the callback's deliver still reads the code
                        // from the unconverted result.
                        return AttendanceMapper.toAttendanceRecord(result.getValue());
                    }
                });
    }

    public void sendArriveReport(final ReportArriveBody reportArriveInfo, String taskId, Object value) {
        // The log calls mark the stages of this method; because the request is asynchronous, they
        // do not all happen in the order they appear.
        Logger.log("AttendanceSendManager", "make report data");
        final SendDataBean request = createRequest("post", 24579, reportArriveInfo, reportArriveInfo);
        request.data = new Object[] {request.data, taskId, value};
        Logger.log("AttendanceSendManager", "start report location");
        service.reportArrive(reportArriveInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<LocationVersionInfo>, RecordUpdateRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected RecordUpdateRequest convert(BaseResult<LocationVersionInfo> result) {
                        // Logged only after a successful reply, just before mapping; an error
                        // reaches onError and skips this line.
                        Logger.log("AttendanceSendManager", "report finished");
                        return AttendanceMapper.toLocationRecord(result.getValue());
                    }
                });

        // Runs as soon as subscribe returns, which is usually before the report has finished.
        Logger.log("AttendanceSendManager", "done");
    }

    public void sendAppeal(CommitAppealBody commitAppealInfo, int position, long recordId) {
        final SendDataBean request = createRequest("post", 24580, commitAppealInfo, commitAppealInfo);
        // The array holds recordId before position, the reverse of the parameter order.
        request.data = new Object[] {request.data, recordId, position};
        service.commitAppeal(commitAppealInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<Map>, RecordQueryRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected RecordQueryRequest convert(BaseResult<Map> result) {
                        return AttendanceMapper.toVersionInfo(result.getValue());
                    }
                });
    }

    public void bindDevice(BindDeviceBody bindDeviceInfo, Object value) {
        // The caller's value is captured for the callback and is not added to the request's data,
        // which stays the plain body.
        final Object bindingObject = value;
        final SendDataBean request = createRequest("post", 24581, bindDeviceInfo, bindDeviceInfo);
        service.bindingDevice(bindDeviceInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<Map>, ApiResult>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected ApiResult convert(BaseResult<Map> result) {
                        Map data = result.getValue();
                        String vercode = null;
                        // The code only checks that the map and its "v" entry are non-null, then
                        // turns the entry into a string. For example, {"v": 12} gives "12", while
                        // a missing map or a missing "v" falls through to a null code.
                        if (data != null && data.get("v") != null && (vercode = String.valueOf(data.get("v"))) != null) {
                            return new ApiResult(bindingObject, result.getCode(), vercode);
                        }
                        // The binding object and the result code are passed back even when no
                        // version code is present.
                        return new ApiResult(bindingObject, result.getCode(), null);
                    }
                });
    }

    public void fetchShiftSetting(FetchShiftSettingBody shiftSettingInfo) {
        Object body = shiftSettingInfo;
        // The request carries the body as its data, with no extra context added.
        final SendDataBean request = createRequest("post", 24582, body, body);
        service.fetchShiftSetting(shiftSettingInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<ShiftListResult>, AttendanceShiftResponse>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected AttendanceShiftResponse convert(BaseResult<ShiftListResult> result) {
                        return AttendanceMapper.toShiftList(result.getValue());
                    }

                });
    }

    public void fetchConfig(FetchConfigBody fetchConfigInfo, boolean obj, String jid, boolean b) {
        final SendDataBean request = createRequest("post", 24583, fetchConfigInfo, fetchConfigInfo);
        // The jid from the body and the jid argument are both stored, at indexes 2 and 3, with the
        // two flags at indexes 1 and 4.
        request.data = new Object[] {request.data, obj, fetchConfigInfo.getJid(), jid, b};
        service.fetchConfig(fetchConfigInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<FetchConfigResult>, AttendanceConfigResponse>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected AttendanceConfigResponse convert(BaseResult<FetchConfigResult> result) {
                        return AttendanceMapper.toRuleConfig(result.getValue());
                    }
                });
    }

    public void fetchUserRecords(FetchUserAttRecBody fetchUserAttRecInfo, String baseUrl, Object value) {
        final SendDataBean request = createRequest("post", 24585, fetchUserAttRecInfo, fetchUserAttRecInfo);
        // The global server list is replaced synchronously, from the body's jid, before the
        // request is issued; it stays set even if the request later fails.
        GlobalConfig.serverList = StringUtils.getServerList(fetchUserAttRecInfo.getJid());
        // The base URL and the caller's value follow the body at indexes 1 and 2.
        request.data = new Object[] {request.data, baseUrl, value};
        service.fetchUserAttendanceRecords(fetchUserAttRecInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<AttendanceRecordDetail>, AttendanceRecordSet>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected AttendanceRecordSet convert(BaseResult<AttendanceRecordDetail> result) {
                        return AttendanceMapper.toAttendanceDetail(result.getValue());
                    }
                });
    }

    public void fetchPermission(GetPermBody getPermInfo) {
        final SendDataBean request = createRequest("post", 24592, getPermInfo, getPermInfo);
        // Same global side effect as in fetchUserRecords, done before the request is sent.
        GlobalConfig.serverList = StringUtils.getServerList(getPermInfo.getJid());
        service.getPermission(getPermInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<PermissionInfo>, AttendancePermissions>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected AttendancePermissions convert(BaseResult<PermissionInfo> result) {
                        return AttendanceMapper.toPermissions(result.getValue());
                    }
                });
    }

    public void fetchResources(GetTextResBody getResInfo) {
        // TextUtils.isEmpty is true for both null and "", so either one becomes "0". The caller's
        // body object is changed in place before it is sent.
        if (TextUtils.isEmpty(getResInfo.getVersion())) {
            getResInfo.setVersion("0");
        }
        final SendDataBean request = createRequest("post", 24593, getResInfo, getResInfo);
        service.getResources(getResInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<TextResource>, LocalizedResourceResponse>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected LocalizedResourceResponse convert(BaseResult<TextResource> result) {
                        return AttendanceMapper.toResourceInfo(result.getValue());
                    }
                });
    }

    /**
     * Returns the service observable without subscribing, scheduling or dispatching anything; the
     * caller must subscribe to it and handle the result.
     */
    public rx.Observable<BaseResult<List<FileToken>>> fetchTokensOnCreate(FetchFSTokensBody fetchFSTokensInfo) {
        return service.getFSTokensOnCreate(fetchFSTokensInfo);
    }

    /**
     * Same as fetchTokensOnCreate: the observable is returned unsubscribed and never passes
     * through the dispatcher.
     */
    public rx.Observable<BaseResult<List<SizedFileToken>>> fetchTokensOnDownload(FetchFSDownloadBody fetchFSDownloadInfo) {
        return service.getFSTokensOnDownload(fetchFSDownloadInfo);
    }

    public void handleAttendRemind(DealAttendRemindBody dealAttendRemindInfo) {
        // The body goes out unchanged, and the reply is mapped from its WakeUpInfo payload.
        final SendDataBean request = createRequest("post", 24598, dealAttendRemindInfo, dealAttendRemindInfo);
        service.dealAttendRemind(dealAttendRemindInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<WakeUpInfo>, WakeupRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected WakeupRequest convert(BaseResult<WakeUpInfo> result) {
                        WakeUpInfo data = result.getValue();
                        return AttendanceMapper.toRoleInfo(data);
                    }
                });
    }

    public void fetchAttendRemind() {
        // A GET with no body, so the request's data is null and the service call takes no
        // arguments.
        final SendDataBean request = createRequest("get", 24599, null, null);
        service.getDealAttendRemind()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<Integer>, WakeupNotifyRequest>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected WakeupNotifyRequest convert(BaseResult<Integer> result) {
                        // The integer payload is passed to the mapper as it is, including null if
                        // the result has no value.
                        return AttendanceMapper.toRoleInfoFromId(result.getValue());
                    }
                });
    }

    /**
     * Like the other token fetchers, this leaves subscription and threading to the caller.
     */
    public rx.Observable<BaseResult<List<PlainFileToken>>> fetchTokensOnThumbnail(
            FetchFSDownloadBody fetchFSDownloadInfo) {
        return service.getFSTokensOnThumbnail(fetchFSDownloadInfo);
    }

    public void fetchMembers() {
        // A GET with null data, like fetchAttendRemind.
        final SendDataBean request = createRequest("get", 24600, null, null);
        service.getMembers()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResultCallback<BaseResult<OrgTreeResult>, OrgTreeResult>(request, sender) {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected OrgTreeResult convert(BaseResult<OrgTreeResult> result) {
                        // No mapping happens here: the payload is dispatched as it came from the
                        // service.
                        return result.getValue();
                    }
                });
    }

    /**
     * Ties one request bean and one dispatcher to a single subscription. T is the raw response
     * type and R is what convert produces for the dispatcher. Each anonymous subclass supplies
     * only convert.
     */
    private abstract static class ResultCallback<T extends BaseResult, R> extends SuccessSubscriber {

        private SendDataBean request;
        private RequestDispatcher dispatcher;

        /**
         * The cast is unchecked; after erasure it only checks for BaseResult, and the narrower
         * type is applied when convert is called.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            deliver((T) result);
        }

        ResultCallback(SendDataBean request, RequestDispatcher dispatcher) {
            this.request = request;
            this.dispatcher = dispatcher;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Conversion runs first, so an exception thrown by convert stops before the dispatcher
         * sees a result.
         */
        public void deliver(T result) {
            R realResult = convert(result);
            // The code comes from the raw response, not from the converted value, so it reaches
            // the dispatcher even when convert returns null.
            dispatcher.onResult(result.getCode(), request, realResult);
        }

        @Override
        public void onError(Throwable t) {
            // Failures reach the dispatcher with the same request bean, so it can tell which call
            // failed by the bean's type and data.
            dispatcher.onError(request, t);
        }

        /**
         * Runs on the thread that delivers the result and may return null; the dispatcher receives
         * whatever it returns.
         */
        protected abstract R convert(T result);

    }

}
