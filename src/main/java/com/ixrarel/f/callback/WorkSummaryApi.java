/*
 * Sends the work-summary requests, edit and view detail, to the worklog service, using
 * ReadyEntries as the model object. Each method builds its URL and body, tags a SendDataBean with
 * type 13 or 14 via createTask, and subscribes the service call on the io scheduler with a
 * WorklogResponseCallback.
 */
package com.ixrarel.f.callback;

import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.EditSegmentBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSummaryDetailBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;

import bean.SendDataBean;

/**
 * 关于总结的接口
 */
public class WorkSummaryApi extends WorklogServiceBase {
    public WorkSummaryApi(WorklogApiService service, WorklogDatabase database) {
        super(service,database);
    }

    /***
     * 修改总结
     *
     * @param replaceAll 修改是否覆盖
     * @param readyEntry 主数据
     * @param content 内容
     */
    public void editSummary(int replaceAll, ReadyEntries readyEntry, String content) {
        String url = buildUrl("worklog/EditWorkLogSummaryRequest.json");
        // The body takes the record id first, then recordName as version, the replace flag and the
        // new content.
        EditSegmentBody contentBody = new EditSegmentBody(readyEntry.recordId);
        contentBody.setRecVer(readyEntry.recordName);
        contentBody.setReplace(replaceAll);
        contentBody.setContent(content);
        // On a network error, type 13 reads the data as ReadyEntries and uses its state to locate
        // and mark the matching pending message as failed.
        SendDataBean task = createTask(13, contentBody, readyEntry, url);
        service.editSummary(contentBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /***
     * 查看总结详情
     */
    public void getSummaryDetail(String jid, ReadyEntries readyEntries) {
        String url = buildUrl("worklog/GetWorkLogSummaryRequest.json");
        ReqSummaryDetailBody detailBody = new ReqSummaryDetailBody(readyEntries.recordId);
        detailBody.setJid(jid);
        // The version is cleared, so the detail is looked up by record id and jid only.
        detailBody.setRecVer(null);
        SendDataBean task = createTask(14, detailBody, readyEntries, url);
        service.getSummaryDetail(detailBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }
}
