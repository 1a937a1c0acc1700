/*
 * Handles server replies for worklog settings (type 1), one day's worklog list (2), a person's
 * list of dated records (3) and background images (24) through one shared callback. A result of
 * 600 is dropped before the switch. Successful replies are mapped by ModelMapper and written to
 * the WorklogDatabase, and the shown worklog in WorkLogState.currentWorkLog changes only when the
 * reply's jid (and date, for type 2) match it. Outcomes go to listeners as EventBus events.
 */
package com.ixrarel.f.callback;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import app.data.GlobalConfig;
import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogBGImage;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogConfig;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDateList;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogList;
import com.ixrarel.mobile.apiframework.model.log.ReqLogInfoBody;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.db.entity.WorkPlan;
import com.ixrarel.worklog.task.background.BGImageDownloadHandler;
import com.ixrarel.worklog.sync.AttachmentTask;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import java.util.ArrayList;

public class PlanResponseHandler implements ChannelCallback {
    /**
     * Single shared instance, built lazily by getInstance and never cleared here.
     */
    private static PlanResponseHandler instance = null;
    /**
     * Store for settings, worklogs, per-date versions and date lists.
     */
    private WorklogDatabase planStore = null;
    /**
     * Used only by type 24 to start downloading the first background image.
     */
    private BGImageDownloadHandler draftStore = null;

    private PlanResponseHandler(WorklogDatabase s, BGImageDownloadHandler m) {
        this.planStore = s;
        this.draftStore = m;
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them. The null check is repeated inside the lock, so only one instance is built.
     */
    public static PlanResponseHandler getInstance(WorklogDatabase s, BGImageDownloadHandler m) {
        if (instance == null) {
            synchronized (PlanResponseHandler.class) {
                if (instance == null) {
                    instance = new PlanResponseHandler(s,m);
                }
            }
        }
        return instance;
    }

    @Override
    public void onResult(SendDataBean sendData, int result, Object response) {
        // Returns before the switch, so a 600 result posts no event for any type.
        if (result == 600) {
            return;
        }
        switch (sendData.type) {
            case 1: {
                if (result == 0) {
                    WorklogConfig info = (WorklogConfig)response;
                    // fillStorageStats writes into WorkLogState.currentTask first, so the values
                    // saved below are the ones from this reply.
                    ModelMapper.fillStorageStats(info, WorkLogState.currentTask);
                    // Keys 20 to 27, 40 and 41 each store one field of WorkLogState.currentTask as
                    // text, for example a segment limit of 5000 is saved as "5000". The boolean
                    // keepAlive (supplements allowed) is written as 1 or 0.
                    planStore.saveGlobalInfo(20, (new StringBuilder()).append(WorkLogState.currentTask.bufferSize).append("").toString());
                    planStore.saveGlobalInfo(21, (new StringBuilder()).append(WorkLogState.currentTask.readTimeout).append("").toString());
                    planStore.saveGlobalInfo(22, (new StringBuilder()).append(WorkLogState.currentTask.writeTimeout).append("").toString());
                    planStore.saveGlobalInfo(23, (new StringBuilder()).append(WorkLogState.currentTask.idleTimeout).append("").toString());
                    planStore.saveGlobalInfo(24, (new StringBuilder()).append(WorkLogState.currentTask.backoffBase).append("").toString());
                    planStore.saveGlobalInfo(25, (new StringBuilder()).append(WorkLogState.currentTask.heartbeatSeconds).append("").toString());
                    planStore.saveGlobalInfo(26, (new StringBuilder()).append(WorkLogState.currentTask.maxConcurrent).append("").toString());
                    planStore.saveGlobalInfo(27, (new StringBuilder()).append(WorkLogState.currentTask.keepAlive ? 1 : 0).append("").toString());
                    planStore.saveGlobalInfo(40, (new StringBuilder()).append(WorkLogState.currentTask.lastSuccessTime).append("").toString());
                    planStore.saveGlobalInfo(41, (new StringBuilder()).append(WorkLogState.currentTask.lastFailureTime).append("").toString());
                    // Event 1 is posted after all ten settings are saved.
                    EventBus.getInstance().post((short) 1, null,0, 0, null);
                } else {
                    EventBus.getInstance().post((short) 1, null,0, result, null);
                }
                break;
            }
            case 2: {
                // Type 2 requests carry a ReqLogInfoBody, whose jid and log date pick the day this
                // reply belongs to.
                ReqLogInfoBody req = (ReqLogInfoBody)sendData.data;
                long logDate = 0;
                if (req.getLogDate() == 1) {
                    logDate = 1;
                } else {
                    logDate = StringUtils.toLong(req.getLogDate());
                }
                // Computed once before the result is checked and used by every branch below.
                boolean isCurrent = WorkLogUtils.isCurrentWorkLog(req.getJid(), logDate);
                if (result == 0) {
                    // Save records.
                    WorklogList co = (WorklogList)response;
                    // An empty list of last record ids means a full refresh of the day; otherwise
                    // only the items asked for are saved, without deleting the day first.
                    if (req.getLastLogTypeRecIds().size() == 0) {
                        // All items refreshed.
                        if (isCurrent)
                            WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
                        SyncPayload payload = ModelMapper.convertSyncResponse(co, isCurrent, planStore);
                        // All items refresh completed.
                        GlobalConfig.enabled = false;
                        GlobalConfig.lastSyncTime = StringUtils.toSyncTime(StringUtils.toTime(co.getRefreshTime()));
                        // The stored version is read before any write so it can be compared with
                        // the reply's version.
                        String version = planStore.getWorklogVersion(req.getJid(), logDate);
                        // Same version: rebuild the current worklog from the local store.
                        if (WorkLogUtils.equalsNullable(payload.version, version)) {
                            if (isCurrent) {
                                WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
                                WorkPlan workPlan = new WorkPlan(0, req.getJid(), logDate, 0, null, 0);
                                planStore.dispatchWorklogEntry(WorkLogState.currentWorkLog, workPlan, GlobalConfig.pageSize, GlobalConfig.lastSyncTime);
                                WorkLogUtils.resolveAttachmentPaths(WorkLogState.currentWorkLog);
                                WorkLogState.currentWorkLog.dailyRecord.version = version;
                                EventBus.getInstance().post((short) 2, 1,0, 0, null);
                            }
                        } else {
                            // save WorkLog Entry.
                            planStore.deleteWorklog(payload.jid, payload.dailyRecord.dayStartMillis);
                            planStore.saveWorklog(payload);
                            planStore.updateWorklogDateVersion(req.getJid(), logDate, payload.version);
                            if (isCurrent) {
                                WorkLogState.currentWorkLog.dailyRecord.version = payload.version;
                                EventBus.getInstance().post((short) 2, 1,0, 0, null);
                            }
                        }
                        // The payload is reset only after its data has been saved.
                        WorkLogUtils.resetWorkLog(payload);
                    } else {
                        // Refresh required items only.
                        SyncPayload payload = ModelMapper.convertSyncResponse(co, isCurrent, planStore);
                        // save WorkLog Entry.
                        planStore.saveWorklog(payload);
                        if (isCurrent) {
                            // A partial refresh posts event 2 with status 2, and only for the
                            // shown worklog.
                            EventBus.getInstance().post((short) 2, 2,0, 0, null);
                        }
                        WorkLogUtils.resetWorkLog(payload);
                    }
                } else if (result == 300) {
                    // For the shown worklog a 300 reply still resets it, maps the response into it
                    // and clears its version; in every case the stored day is deleted.
                    if (isCurrent) {
                        WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
                        ModelMapper.convertSyncResponse((WorklogList) response, isCurrent, planStore);
                        WorkLogState.currentWorkLog.version = "";
                        EventBus.getInstance().post((short) 2, null, 0,result, null);
                    }
                    planStore.deleteWorklog(req.getJid(), logDate);
                } else if (result == 10001) {
                    if (isCurrent) {
                        WorkLogUtils.resetWorkLog(WorkLogState.currentWorkLog);
                        // A 10001 reply empties the shown worklog's date list, copies jid, name
                        // and refresh time from the reply and sets the day start to 1L; the stored
                        // day is deleted in every case.
                        WorkLogState.currentWorkLog.dailyRecords.clear();
                        WorklogList rsp = (WorklogList) response;
                        WorkLogState.currentWorkLog.jid = rsp.getJid();
                        WorkLogState.currentWorkLog.name = rsp.getName();
                        WorkLogState.currentWorkLog.refreshTime = StringUtils.toLong(rsp.getRefreshTime());
                        WorkLogState.currentWorkLog.dailyRecord.dayStartMillis = 1L;
                        EventBus.getInstance().post((short) 2, null, 0,result, null);
                    }
                    planStore.deleteWorklog(req.getJid(), logDate);
                } else {
                    // Any other failure posts event 2 with the result.
                    EventBus.getInstance().post((short) 2, null, 0,result, null);
                }
                break;
            }
            case 3: {
                AttachmentTask task = (AttachmentTask)sendData.data;
                // Type 3 requests carry an AttachmentTask; the shown worklog is affected only when
                // task.path equals its jid.
                boolean isCurrent =  task.path.equals(WorkLogState.currentWorkLog.jid);
                if (result == 0) {
                    //返回的是某个人的所有日志列表
                    ArrayList<DailyRecord> records = ModelMapper.toMemberList((WorklogDateList) response, task);
                    // The dates are saved for any person, before the isCurrent check.
                    planStore.saveWorklogDates(task.path, records);
                    if (isCurrent) {
                        int event_status = 0;
                        // fileType 0 puts the records before the existing ones (status 1);
                        // otherwise sendStatus 0 appends them (status 2) and any other value
                        // replaces the whole list (status 3).
                        if (task.fileType == 0) {//加载历史记录
                            event_status = 1;
                            WorkLogState.currentWorkLog.dailyRecords.addAll(0, records);
                        } else {//加载新的记录
                            if (task.sendStatus == 0) {
                                event_status = 2;
                                WorkLogState.currentWorkLog.dailyRecords.addAll(records);
                            } else {
                                event_status = 3;
                                WorkLogState.currentWorkLog.dailyRecords.clear();
                                WorkLogState.currentWorkLog.dailyRecords.addAll(records);
                            }
                        }
                        // Status 3 posts null instead of the records, as the list was replaced
                        // rather than extended.
                        EventBus.getInstance().post((short) 3, event_status,0, 0, event_status == 3 ? null : records);
                    }
                } else {
                    // error occurs.
                    if (isCurrent) {
                        // Errors are posted only for the shown worklog.
                        EventBus.getInstance().post((short) 3,null, 0,result, null);
                    }
                }
                break;
            }
            case 24: { // “工作日志背景”
                if (result == 0) {
                    WorklogBGImage attch = (WorklogBGImage) response;
                    ArrayList<ContactInfo> records = new ArrayList<>();
                    ModelMapper.fillGroupList(records, attch);
                    if (records.size() > 0) {
                        // Only the first record from the reply is downloaded; an empty list starts
                        // no download.
                        draftStore.startDownload(records.get(0));
                    }
                    // Success posts event 1 with the result, which is 0 here.
                    EventBus.getInstance().post((short) 1, null,0, result, null);
                } else {
                    // error occurs.
                    EventBus.getInstance().post((short) 1,null, 0,result, null);
                }
                break;
            }
            default:
                break;
        }
    }
}
