/*
 * Sends the supplementary-registration requests (add, edit, view detail) to the worklog service,
 * with TimeRange as the model object. Each method builds its URL and body, tags a SendDataBean
 * with type 15, 16 or 17 through createTask, and subscribes the service call on the io scheduler
 * so that WorklogResponseCallback receives the reply.
 */
package com.ixrarel.f.callback;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.AddSupplementBody;
import com.ixrarel.mobile.apiframework.model.log.EditSegmentBody;
import com.ixrarel.mobile.apiframework.model.log.ReqSupplementDetailBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;

import bean.SendDataBean;

/**
 * 关于登记接口的api
 */
public class SupplementApi extends WorklogServiceBase {
    public SupplementApi(WorklogApiService service,WorklogDatabase database) {
        super(service,database);
    }

    /**
     * 补充登记
     *
     * @param timeRange 主数据
     */
    public void addSupplement(TimeRange timeRange) {
        String url = buildUrl("worklog/AddSupplementRequest.json");
        // Only the range's start time, as a string, and its title are sent; the end of the range
        // is not part of the request.
        AddSupplementBody addSupplementBody = new AddSupplementBody(StringUtils.valueOf(timeRange.startMillis), timeRange.title);
        // On a network error, type 15 reads the data as a TimeRange and uses its state to find and
        // mark the pending message as failed.
        SendDataBean task = createTask(15, addSupplementBody, timeRange, url);
        service.addSupplement(addSupplementBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /**
     * 修改补充登记
     *
     * @param timeRange 修改原始值
     * @param replaceAll   修改是否覆盖
     * @param result      最新值
     */
    public void editSupplement(TimeRange timeRange, int replaceAll, String result) {
        String url = buildUrl("worklog/EditSupplementRequest.json");
        // The record id goes into the constructor; the new content, recordName as version, and the
        // replace flag are set afterwards.
        EditSegmentBody contentBody = new EditSegmentBody(timeRange.recordId);
        contentBody.setContent(result);
        contentBody.setRecVer(timeRange.recordName);
        contentBody.setReplace(replaceAll);
        SendDataBean task = createTask(16, contentBody, timeRange, url);
        service.editSupplement(contentBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }

    /***
     *查看补充登记详情
     */
    public void getSupplementDetail(String jid, TimeRange timeRange) {
        String url = buildUrl("worklog/GetSupplementDetailRequest.json");
        ReqSupplementDetailBody detailBody = new ReqSupplementDetailBody(timeRange.recordId);
        detailBody.setJid(jid);
        // The version is cleared explicitly, so the detail request names the record only by id and
        // jid.
        detailBody.setRecVer(null);
        SendDataBean task = createTask(17, detailBody, timeRange, url);
        service.getSupplementDetail(detailBody)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .subscribe(new WorklogResponseCallback(task,database));
    }
}
