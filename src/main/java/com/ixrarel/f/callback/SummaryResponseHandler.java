/*
 * Applies server replies for the day's work-log summary: saving it, and fetching its detail. A
 * save reply updates the database, WorkLogState.currentWorkLog and the draft of kind 30 found by
 * the summary's state. The draft is then deleted on success, or saved back with status 3 on
 * failure. A recordId of null or "0" selects the path for a new summary; any other value is
 * treated as an update. In both paths, local data changes only when the reply concerns the current
 * log and its old version matches memory. The in-memory summary list is then reset to that single
 * item.
 */
package com.ixrarel.f.callback;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSummary;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSummaryDetail;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

/**
 * One shared handler for summary requests, working on the database of the latest getInstance call.
 */
public class SummaryResponseHandler implements ChannelCallback {
    private static SummaryResponseHandler instance = null;

    /**
     * Replaced on every getInstance call, so replies use whichever database was passed last.
     */
    private WorklogDatabase database = null;

    /**
     * The null check is repeated inside the lock. A later call (a new
     * controller's, after a logout) hands the instance its database.
     */
    public static SummaryResponseHandler getInstance(WorklogDatabase db) {
        if (instance == null) {
            synchronized (SummaryResponseHandler.class) {
                if (instance == null) {
                    instance = new SummaryResponseHandler(db);
                }
            }
        }
        instance.database = db;

        return instance;
    }

    private SummaryResponseHandler(WorklogDatabase db) {
        database = db;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Dispatches on sendDataBean.type. Failures post the code unless it is 600; for saves the
     * draft is also re-saved.
     */
    @Override
    public void onResult(SendDataBean sendDataBean, int resultCode, Object resultData) {
        switch (sendDataBean.type) {
            case 13:
                // The request data and its draft are read before the result check, because the
                // failure path writes into the draft.
                ReadyEntries item = (ReadyEntries) sendDataBean.data;
                ReminderMessage item2 = (ReminderMessage) WorkLogUtils.findItem(item.state, 30);//消息草稿
                if(resultCode == 0){
                    WorklogEditSummary data = (WorklogEditSummary) resultData;
                    long logDate = StringUtils.toMillis(data.getLogDate());//ms
                    String jid = data.getJid();
                    // A null recordId or "0" is taken as a new summary. Any other value is an
                    // update.
                    if(item.recordId == null || item.recordId.equals("0")){//新增加
                        ModelMapper.fillNoticeFromHolder(item, data);
                        int total = database.getWorklogTotal(jid, logDate, 30);
                        // Both branches of the conditional give 1 (total 0 gives 0+1, total 5
                        // gives 1), so the stored count is always 1.
                        database.saveWorklogTotal(jid, logDate, 30, total==0?total+1:1);
                        // Stored for every new summary before the currency check, so other days
                        // get it too.
                        database.updateSummary(jid, logDate, item);
                        if(WorkLogUtils.isCurrentWorkLog(jid, logDate)){
                            //版本号远程被修改
                            if(!WorkLogUtils.equalsNullable(data.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)){
                                EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                            }else{
                                boolean isAllSynced = WorkLogUtils.isAllSynced(30);
                                boolean isDataSynced = WorkLogUtils.isDataSynced(30, database, jid, logDate);
                                if(isDataSynced){
                                    // Saved with mode 3 here, the same mode as updates.
                                    database.saveSummary(3, jid, logDate, item);
                                    if(isAllSynced){
                                        // The list is cleared and refilled with this one item, and
                                        // its count is set to 1, only when every kind-30 draft is
                                        // synced.
                                        WorkLogState.currentWorkLog.summaryCount = 1;
                                        WorkLogState.currentWorkLog.summaries.clear();
                                        WorkLogState.currentWorkLog.summaries.add(item);
                                        EventBus.getInstance().post((short) 13, null, 0, 0, item);
                                        EventBus.getInstance().post((short) 32, 3, 0, 0, null);
                                    }
                                    WorkLogState.currentWorkLog.version = data.getWorklogListNewVer();
                                    database.updateWorklogVersion(jid, logDate, data.getWorklogListNewVer());
                                    WorkLogState.currentWorkLog.dailyRecord.version = data.getWorklogListNewVer();
                                    database.updateWorklogDateVersion(jid, logDate, data.getWorklogListNewVer());
                                }else{
                                    // Data not synced: event 32 with argument 1 is posted only
                                    // when some draft is still unsynced.
                                    if(!isAllSynced){
                                        EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                                    }
                                }
                            }
                        }else{
                            database.updateWorklogDateVersion(jid, logDate, data.getWorklogListNewVer());
                        }
                    }else{//更新
                        ModelMapper.fillNoticeFromHolder(item, data);
                        if(WorkLogUtils.isCurrentWorkLog(jid, logDate)){//当前版本
                            if(!WorkLogUtils.equalsNullable(data.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)){
                                EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                            }else{
                                // Updates skip the sync checks. When the versions match, the
                                // summary is saved, the list is reset to it and the versions
                                // advance.
                                database.saveSummary(3, jid, logDate, item);
                                WorkLogState.currentWorkLog.summaries.clear();
                                WorkLogState.currentWorkLog.summaries.add(item);
                                WorkLogState.currentWorkLog.version = data.getWorklogListNewVer();
                                database.updateWorklogVersion(jid, logDate, data.getWorklogListNewVer());
                                WorkLogState.currentWorkLog.dailyRecord.version = data.getWorklogListNewVer();
                                database.updateWorklogDateVersion(jid, logDate, data.getWorklogListNewVer());
                            }
                        }else{
                            database.updateWorklogDateVersion(jid, logDate, data.getWorklogListNewVer());
                        }
                        // These two events are posted after every successful update, even a stale
                        // or other-day one.
                        EventBus.getInstance().post((short) 32, 3, 0, 0, null);
                        EventBus.getInstance().post((short) 13, null, 0, 0, item);
                    }
                    // The draft is removed after either path, so every success clears it.
                    WorkLogState.items.remove(item2);
                    database.deleteDraft(""+item.state, "WL_Draft_Summary", 30);
                    EventBus.getInstance().post((short) 31, 1, 0, 0, item2);
                }else{
                    // The reply is copied back into the draft, which is saved with status 3 and
                    // the code and posted with argument 2.
                    ModelMapper.copyNoticeToParam(item, item2);
                    item2.status = 3;
                    item2.errorCode = resultCode;
                    database.saveDraftSummary(item2);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, item2);
                    if (resultCode != 600) {
                        EventBus.getInstance().post((short) 13, null, 0, resultCode, null);
                    }
                }
                break;
            case 14:
                // Case 14 casts the request data before checking the result, so the data must be
                // ReadyEntries on failure as well.
                item = (ReadyEntries) sendDataBean.data;
                if(resultCode == 0){
                    WorklogSummaryDetail data = (WorklogSummaryDetail) resultData;
                    ModelMapper.fillNoticeFromWrapper(item, data);
                    // Stored under the current worklog's jid and day start, not reply values, so
                    // currentWorkLog and its dailyRecord must be set.
                    database.saveSummary(3, WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item);
                    EventBus.getInstance().post((short) 14, null, 0, 0, item);
                }else{
                    if(resultCode != 600){
                        EventBus.getInstance().post((short) 14, null, 0, resultCode, null);
                    }
                }
                break;
            default:
                break;
        }
    }
}
