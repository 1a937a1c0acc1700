/*
 * Receives the outcome of one worklog request, identified by the type code in its SendDataBean,
 * and routes it. On a reply, it picks a path by the response code (0, 200 or anything else) and
 * then by type: plan types 1, 2, 3 and 24 go to PlanResponseHandler, transfer types go to
 * TransferHandler, and the rest go to the per-type handler that HandlerFactory builds in the
 * constructor. Some paths pass the reply body and others pass null. On a network error, it marks
 * the locally stored pending message for that request as failed, saves it and posts an EventBus
 * event. A 200 reply also sets the shared static WorkLogState flags.
 */
package com.ixrarel.f.callback;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mapper2.HandlerFactory;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.download.task.DownloadManager;
import com.ixrarel.worklog.task.background.BGImageDownloadHandler;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import app.channel.ChannelCallback;
import bean.SendDataBean;

/**
 * 工作日志请求结果的处理
 */
public class WorklogResponseCallback extends SuccessSubscriber {

    /**
     * 跟发送相关的信息都收入此类中
     */
    private SendDataBean request;

    /**
     * 数据库管理类
     */
    private WorklogDatabase session;
    /**
     * 回调结果的分发转让器
     */
    private ChannelCallback dispatcher;

    /**
     * Both listeners start null and are handed to the handlers' getInstance calls when a reply
     * arrives, so a setter must run before the reply comes in to have any effect.
     */
    private DownloadManager reviewListener=null;
    private BGImageDownloadHandler recordListener=null;

    public WorklogResponseCallback(SendDataBean request,WorklogDatabase session) {
        this.session=session;
        this.request=request;
        int tid=request.type;
        // The per-type handler is built once per request from the type code narrowed to short; for
        // transfer types it is null.
        dispatcher = HandlerFactory.create((short)tid, session);
    }

    public void setReviewListener(DownloadManager reviewListener){
        this.reviewListener=reviewListener;
    }
    public void setRecordListener(BGImageDownloadHandler recordListener){
        this.recordListener=recordListener;
    }

    @Override
    protected void onSuccess(Object r) {
        // Every successful emission is expected to be an MgtBaseResult; anything else fails the
        // cast.
        MgtBaseResult result = (MgtBaseResult) r;
        handleResponse(result);
    }


    /**
     * 回调入口
     *
     * @param r   结果数据
     */
    protected void handleResponse(MgtBaseResult r) {
        // A null result is reported like a failed request: an event for the request type with -1
        // and the original task data, and no handler call.
        if (r == null) {
            EventBus.getInstance().post((short)request.type, null, -1, 0, request.data);
            return;
        }
        int code = r.getCode();
        Object body = r.getBody();
        int sendid = request.type;
        // Code 0 is success, 200 gets its own path, and every other code is treated as a failure
        // with per-type exceptions.
        switch (code) {
            case 0:
                switch (sendid) {
                    case 1:
                    case 2:
                    case 3:
                    case 24:
                        // Plan types are handled only by PlanResponseHandler and return here, so
                        // their HandlerFactory handler is never called on success.
                        PlanResponseHandler.getInstance(session,recordListener).onResult(request,code,body);
                        return;
                    case 34:
                    case 35:
                    case 37:
                    case 38:
                    case 47:
                    case 48:
                        // 此处之后仍交由dispatcher处理
                        TransferHandler.getInstance(session,reviewListener).onResult(request, code, body);
                        break;
                    default:
                        break;
                }
                // The transfer types have no handler of their own (HandlerFactory gives null).
                if (dispatcher != null) {
                    dispatcher.onResult(request, code, body);
                }
                break;
            case 200:
                // For type 34, a 200 reply is passed on as code 0 with its body, so the transfer
                // handler treats it as success.
                if (sendid == 34) {
                    TransferHandler.getInstance(session,reviewListener).onResult(request, 0, body);
                    return;
                }

                // Every other 200 reply except type 19 sets both WorkLogState flags before it is
                // dispatched; the body is then dropped (null) on all the branches below.
                if (sendid != 19) {
                    WorkLogState.uploading = true;
                    WorkLogState.paused = true;
                }
                switch (sendid) {
                    case 1:
                    case 2:
                    case 3:
                    case 24:{
                        PlanResponseHandler.getInstance(session,recordListener).onResult(request, code, null);
                        break;
                    }
                    case 35:
                    case 37:
                    case 38:
                    case 47:
                    case 48:{
                        TransferHandler.getInstance(session,reviewListener).onResult(request, code, null);
                        break;
                    }
                    default:
                        //普通处理
                        dispatcher.onResult(request, code, null);
                }
                break;
            default:
                // Only a few type and code pairs keep the body on failure: type 8 with 300 or
                // 10001, type 6 with 300, and transfer types 34, 35 and 47 with any code.
                if (sendid == 8){
                    if (code==300||code==10001){
                        dispatcher.onResult(request,code,body);
                        return;
                    }
                }
                if (sendid==6){
                    //更改状态
                    if (code==300){
                        dispatcher.onResult(request,code,body);
                        return;
                    }
                }

                if (sendid == 34){
                    TransferHandler.getInstance(session,reviewListener).onResult(request, code, body);
                    return;

                }
                if(sendid==35){
                    TransferHandler.getInstance(session,reviewListener).onResult(request, code, body);
                    return;
                }

                if (sendid==47){
                    TransferHandler.getInstance(session,reviewListener).onResult(request, code, body);
                    return;
                }
                if(sendid==1||
                        sendid==2||
                        sendid==3||
                        sendid==24){
                    PlanResponseHandler handler=PlanResponseHandler.getInstance(session,recordListener);
                    // Type 2 with code 300 or 10001 gives the plan handler the reply body. For
                    // example, type 2 with code 500, or type 1 with code 300, passes null instead.
                    if (sendid==2&&(code==300||code==10001)) {
                        handler.onResult(request, code, body);
                        return;
                    }
                    handler.onResult(request, code, null);
                    return;
                }
                // The remaining transfer types 37, 38 and 48 get the code without a body; all
                // other types fall back to the per-type handler.
                switch (sendid){
                    case 37:
                    case 38:
                    case 48:{
                        TransferHandler.getInstance(session,reviewListener).onResult(request, code, null);
                        break;
                    }
                    default:
                        dispatcher.onResult(request, code, null);
                        break;
                }
                break;
        }
    }


    @Override
    public void onError(Throwable t) {

        if (t instanceof retrofit2.adapter.rxjava.HttpException) {
            ((retrofit2.adapter.rxjava.HttpException) t).code();
        }


        // Each case recovers the model object put in the task data by the matching Api method,
        // reads its state, and looks up the pending message with WorkLogUtils.findItem under a
        // fixed second argument for that message kind.
        int sendId=request.type;
        switch (sendId) {
            case 10:
            case 11:
                int pid = ((ResultStatus) request.data).state;
                ShortPollMessage shortPollMessage = (ShortPollMessage) WorkLogUtils.findItem(pid,
                        20);
                // If a message is found, it gets result -1 and status 3, is saved through session
                // and is announced with event 31; if none is found, nothing is posted for this
                // error.
                if (shortPollMessage != null) {
                    shortPollMessage.result = -1;
                    shortPollMessage.status = 3;
                    session.updateMessage(shortPollMessage);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, shortPollMessage);
                }
                break;
            case 20:
                int piid = ((GroupInfo) request.data).state;
                LongPollMessage longPollMessage = (LongPollMessage) WorkLogUtils.findItem(piid,
                        60);
                if (longPollMessage != null) {
                    longPollMessage.result = -1;
                    longPollMessage.status = 3;
                    session.updateMessage(longPollMessage);
                    EventBus.getInstance().post((short) 31, 2, 0, 0
                            , longPollMessage);
                }
                break;
            case 15:
                int pig = ((TimeRange) request.data).state;
                NotifyMessage notifyMessage = (NotifyMessage) WorkLogUtils.findItem(pig,
                        40);
                if (notifyMessage != null) {
                    notifyMessage.result = -1;
                    notifyMessage.status = 3;
                    session.updateMessage(notifyMessage);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, notifyMessage);
                }
                break;
            case 13:
                int pi = ((ReadyEntries) request.data).state;
                //约定
                ReminderMessage appointMessage = (ReminderMessage) WorkLogUtils.findItem(pi,
                        30);
                if (appointMessage != null) {
                    appointMessage.result = -1;
                    appointMessage.status = 3;
                    session.updateMessage(appointMessage);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, appointMessage);
                }
                break;
            case 4:
            case 5:
                int p = ((CountdownRecord) request.data).state;
                TimedMessage timedMessage = (TimedMessage) WorkLogUtils.findItem(p,
                        10);
                if (timedMessage != null) {
                    timedMessage.result = -1;
                    timedMessage.status = 3;
                    session.updateMessage(timedMessage);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, timedMessage);
                }
                break;

            case 34:
            case 35:
            case 37:
            case 47:
                // The transfer types carry a ComplexMessage directly as task data, which is set to
                // kind 4 and result -1, saved and posted without any lookup. Types 38 and 48 are
                // not in this group and take the default branch.
                ComplexMessage cpm = (ComplexMessage) request.data;
                cpm.kind = 4;
                cpm.result = -1;


                session.updateComplexMessage(cpm);

                EventBus.getInstance().post((short) 31, 2, 0, 0, cpm );
                break;

            // Other types, including those with null data, post the same failure event as a null
            // reply: the request type, -1 and the task data.
            default:
                //普通返回的总事件
                EventBus.getInstance().post((short)sendId, null, -1, 0, request.data);
                break;
        }
    }
}
