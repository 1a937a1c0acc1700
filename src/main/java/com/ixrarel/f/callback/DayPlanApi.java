/*
 * Sends the five day-plan requests (add, edit content, edit status, get detail, delete) to the
 * worklog service and hands each reply to WorklogResponseCallback. Every method follows the same
 * steps. It builds an endpoint URL, fills a request body, and uses createTask to wrap the body,
 * the record and the URL in a SendDataBean tagged with a type code. It then subscribes the service
 * call on the RxJava io scheduler. The callback branches on that type code, so codes 4 to 8 here
 * must stay in step with its handling.
 */
package com.ixrarel.f.callback;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.AddPlanBody;
import com.ixrarel.mobile.apiframework.model.log.DelPlanBody;
import com.ixrarel.mobile.apiframework.model.log.EditPlanContentBody;
import com.ixrarel.mobile.apiframework.model.log.EditPlanStatusBody;
import com.ixrarel.mobile.apiframework.model.log.ReqPlanDetailBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;

import bean.SendDataBean;

/**
 * 关于日计划的请求API
 */
public class DayPlanApi extends WorklogServiceBase {
    public DayPlanApi(WorklogApiService service, WorklogDatabase database) {
        super(service, database);
    }

    /**
     * 添加日计划
     */
    public void addDayPlan(CountdownRecord record, long curPlanDate) {
        // The URL is not given to the service call; it only travels inside the task built below.
        String url = buildUrl("worklog/AddDayPlanRequest.json");
        // Both millisecond values are sent as decimal strings, and the record's label is sent as
        // the plan text.
        AddPlanBody addPlanBody = new AddPlanBody(StringUtils.valueOf(curPlanDate), StringUtils.valueOf(record.targetMillis) , record.label);
        // If the request fails at the network level, the callback reads the task data for types 4
        // and 5 as a CountdownRecord and uses its state to find the pending message to mark as
        // failed. So record must not be null here.
        SendDataBean task = createTask(4, addPlanBody, record, url);
        service.addPlan(addPlanBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 修改日计划内容
     */
    public void editDayPlan(int replaceAll, CountdownRecord record, String content, long date, long reId) {
        String url = buildUrl("worklog/EditDayPlanRequest.json");
        EditPlanContentBody contentBody = new EditPlanContentBody();
        // recordName is sent as the record version alongside the record id.
        contentBody.setRecId(record.recordId);
        contentBody.setRecVer(record.recordName);
        contentBody.setReplace(replaceAll);
        contentBody.setContent(content);
        // The date argument fills the estimated-time field while reId fills the log-date field;
        // the status is always sent as 0 from this method.
        contentBody.setEstimatedTime(StringUtils.valueOf(date));
        contentBody.setStatus(0);
        contentBody.setLogDate(StringUtils.valueOf(reId));
        SendDataBean task = createTask(5, contentBody, record, url);
        service.editPlanContent(contentBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 修改日计划状态
     */
    public void editDayPlanStatus(CountdownRecord record, int status, long date) {
        String url = buildUrl("worklog/EditDayPlanStatusRequest.json");
        // For type 6, a failure code of 300 reaches the type's handler with the reply body; other
        // failure codes reach it with a null body.
        EditPlanStatusBody statusBody = new EditPlanStatusBody(StringUtils.valueOf(date), record.recordId, status);
        SendDataBean task = createTask(6, statusBody, record, url);
        service.editPlanStatus(statusBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 查询日计划信息
     *
     * @param record 主数据
     */
    public void getDayPlanDetail(String jid, CountdownRecord record) {
        String url = buildUrl("worklog/GetDayPlanDetailRequest.json");
        // No version is sent (third argument null), so the request identifies the plan only by jid
        // and record id.
        ReqPlanDetailBody detailBody = new ReqPlanDetailBody(jid, record.recordId, null);
        SendDataBean task = createTask(7, detailBody, record, url);
        service.getPlanDetail(detailBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 删除日计划
     */
    public void deleteDayPlan(CountdownRecord record, long currentPlanData) {
        String url = buildUrl("worklog/DelDayPlanRequest.json");
        DelPlanBody delPlanBody = new DelPlanBody(record.recordId, StringUtils.valueOf(currentPlanData));
        // For type 8, failure codes 300 and 10001 keep the reply body for the handler; any other
        // failure code passes null.
        SendDataBean task = createTask(8, delPlanBody, record, url);
        service.delPlan(delPlanBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }
}
