/*
 * Sends work-record (log segment) requests to the worklog service: the current record, adding a
 * record, editing one, and reading all records. Each method tags a SendDataBean with type 9 to 12
 * through createTask and subscribes the service call on the io scheduler with a
 * WorklogResponseCallback. On a network error the callback reads the data of types 10 and 11 as a
 * ResultStatus to mark the matching pending message as failed.
 */
package com.ixrarel.f.callback;

import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.EditSegmentFullBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSegDetailBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;

import java.util.HashMap;
import java.util.Map;

import bean.SendDataBean;

/**
 * 工作记录
 */
public class WorkRecordApi extends WorklogServiceBase {
    public WorkRecordApi(WorklogApiService service,WorklogDatabase database) {
        super(service,database);
    }

    /***
     * 查看当前日志
     */
    public void getCurrentSegment() {
        String url = buildUrl("worklog/GetCurrentWorkRecordRequest.json");
        // Neither a body nor model data is attached, so on a network error the generic type-9
        // event carries null.
        SendDataBean task = createTask(9, null, null, url);
        service.getCurSegInfo()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }


    /**
     * 添加日志
     *
     * @param statusRecord 主数据
     */
    public void addSegment(ResultStatus statusRecord) {
        String url = buildUrl("worklog/AddWorkRecordRequest.json");
        // The body is a one-entry map holding the record's detail text under "content"; the same
        // map becomes the task body.
        Map<String, String> commentMap = new HashMap<>(1);
        commentMap.put("content", statusRecord.detail);
        // statusRecord must not be null, because the type-10 error path casts the task data to
        // ResultStatus and reads its state.
        SendDataBean task = createTask(10, commentMap, statusRecord, url);
        service.addSegment(commentMap)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }


    /***
     *  修改日志
     *
     * @param replaceAll 修改是否覆盖
     * @param result 主数据
     * @param content 修改的内容
     */
    public void editSegment(int replaceAll, ResultStatus result, String content) {
        String url = buildUrl("worklog/EditWorkLogRecordRequest.json");
        // Record id, recordName as version, the replace flag and the new content all go into the
        // constructor in that order.
        EditSegmentFullBody contentBody = new EditSegmentFullBody(result.recordId, result.recordName, replaceAll, content);
        SendDataBean task = createTask(11, contentBody, result, url);
        service.editSegment(contentBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /***
     * 查看工作日志详情
     *
     * @param statusRecord 主数据
     */
    public void getSegmentDetail(String jid, ResultStatus statusRecord) {
        String url = buildUrl("worklog/GetAllWorkRecordRequest.json");
        // No version is sent (null), and the task is tagged 12, which the callback sends through
        // its generic dispatcher.
        ReqSegDetailBody detailBody = new ReqSegDetailBody(jid, statusRecord.recordId, null);
        SendDataBean task = createTask(12, detailBody, statusRecord, url);
        service.getSegDetail(detailBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }
}
