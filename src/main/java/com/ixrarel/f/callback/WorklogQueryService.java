/*
 * Starts the worklog read requests: the usage limit, the log list of a work plan, the day list for
 * an attachment task and a background image. Each public method builds a request body and wraps it
 * with its url in a task from createTask. It then subscribes a WorklogResponseCallback that gets
 * the shared BGImageDownloadHandler as its record listener. The call runs on the RxJava io
 * scheduler, so every method returns at once and results arrive only through that callback.
 * loadWorkLogInfo also records the plan name in the shared WorkLogState.pendingPaths list.
 */
package com.ixrarel.f.callback;

import bean.SendDataBean;
import app.data.GlobalConfig;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.log.ReqLogBGImageBody;
import com.ixrarel.mobile.apiframework.model.log.ReqLogDateListBody;
import com.ixrarel.mobile.apiframework.model.log.ReqLogInfoBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.db.entity.WorkPlan;
import com.ixrarel.worklog.task.background.BGImageDownloadHandler;
import com.ixrarel.worklog.sync.AttachmentTask;
import com.ixrarel.worklog.sync.WorkLogState;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class WorklogQueryService extends WorklogServiceBase {
    /**
     * Record listener handed to every response callback this class creates; it is set once in the
     * constructor.
     */
    private BGImageDownloadHandler listener;

    public WorklogQueryService(WorklogApiService service, WorklogDatabase settings, BGImageDownloadHandler listener) {
        super(service, settings);
        this.listener = listener;
    }

    public void loadLimit() {
        // getConfigLimit takes no body, so an empty string and null data go into the task.
        SendDataBean task = createTask(1, "", null,
                buildUrl("worklog/GetLimitRequest.json"));
        WorklogResponseCallback callback = new WorklogResponseCallback(task, settings);
        callback.setRecordListener(listener);
        service.getConfigLimit().subscribeOn(Schedulers.io()).
                subscribe(callback);
    }

    public void loadWorkLogInfo(WorkPlan workPlan) {
        // The plan name is added at most once, so repeated loads of the same plan leave a single
        // entry.
        if (WorkLogState.pendingPaths.indexOf(workPlan.planName) < 0) {
            WorkLogState.pendingPaths.add(workPlan.planName);
        }

        String url = buildUrl("worklog/GetWorkLogInfoRequest.json");
        ReqLogInfoBody info = new ReqLogInfoBody(workPlan.planName);
        // A startTime of exactly 1 is sent unchanged; any other value goes through normalizeDate
        // first.
        info.setLogDate(workPlan.startTime != 1L ? StringUtils.normalizeDate(workPlan.startTime) :
                1L);
        info.setLastLogType(workPlan.status);
        if (workPlan.imagePaths != null) {
            // The paths are copied into a new ArrayList, so the body does not share the plan's own
            // collection; when imagePaths is null no record ids are set.
            info.setLastLogTypeRecIds(new ArrayList(workPlan.imagePaths));
        }
        info.setPageMax(GlobalConfig.pageSize);

        // first row: log types, second row: flag sent with each type
        int[][] logTypes = {{10, 20,
                30,
                40, 50,
                60}, {0, 0, 0, 0, 0, 1}};

        // Each column becomes one entry, so index 5 yields LogDataType(60, 1) and the other five
        // get flag 0; both rows must keep the same length or the loop reads past the shorter one.
        List<ReqLogInfoBody.LogDataType> types = new ArrayList<ReqLogInfoBody.LogDataType>(logTypes[0].length);
        for (int i = 0; i < logTypes[0].length; i++) {
            types.add(new ReqLogInfoBody.LogDataType(logTypes[0][i], logTypes[1][i]));
        }
        info.setLogTypes(types);
        info.setVer(workPlan.remark);

        // first row: log types, second row: maximum word count of each type
        int[][] maxWords = {{10, 20,
                30,
                40, 50,
                60}, {140, 260, 260, 260, 260, 500}};

        // Paired the same way by column: type 10 gets 140 words, types 20 to 50 get 260 and type
        // 60 gets 500.
        List<ReqLogInfoBody.LogMaxWord> maxWordsList = new ArrayList<ReqLogInfoBody.LogMaxWord>(maxWords[0].length);
        for (int i = 0; i < maxWords[0].length; i++) {
            maxWordsList.add(new ReqLogInfoBody.LogMaxWord(maxWords[0][i], maxWords[1][i]));
        }
        info.setMaxWord(maxWordsList);

        // The request body itself also serves as the task's data argument, unlike loadDayList,
        // which passes the AttachmentTask.
        SendDataBean task = createTask(2, info, info, url);
        WorklogResponseCallback callback = new WorklogResponseCallback(task, settings);
        callback.setRecordListener(listener);
        service.getWorklogList(info).subscribeOn(Schedulers.io()).
                subscribe(callback);
    }

    public void loadDayList(AttachmentTask at) {
        String url = buildUrl("worklog/GetWorkLogDayListRequest.json");
        // at.size goes through normalizeDate to serve as the date of the request.
        ReqLogDateListBody logDateList = new ReqLogDateListBody(at.path, StringUtils.normalizeDate(at.size), at.fileType,
                at.sendStatus);
        SendDataBean task = createTask(3, logDateList, at, url);
        WorklogResponseCallback callback = new WorklogResponseCallback(task, settings);
        callback.setRecordListener(listener);
        service.getDateList(logDateList).subscribeOn(Schedulers.io()).
                subscribe(callback);
    }

    public void loadBackgroundImage(String fileId) {
        String url = buildUrl("worklog/GetImagesRequest.json");
        // The image is requested for the account in WorkLogState.accountId, not for a plan.
        ReqLogBGImageBody bgImageBody = new ReqLogBGImageBody(WorkLogState.accountId, fileId);
        SendDataBean task = createTask(24, bgImageBody, null, url);
        WorklogResponseCallback callback = new WorklogResponseCallback(task, settings);
        callback.setRecordListener(listener);
        service.getBGImage(bgImageBody).subscribeOn(Schedulers.io()).
                subscribe(callback);
    }
}
