/*
 * Applies server replies for work-log segment requests: current-segment info, adding, editing and
 * fetching detail. Each reply updates the worklog database, the segment list of
 * WorkLogState.currentWorkLog and the EventBus. For adds and edits, the draft of kind 20 is found
 * by the segment's state. On success it is deleted from memory and storage. On failure the reply
 * is copied back into it and it is saved with status 3. Local merging happens only when the reply
 * concerns the current log and its old version equals the one in memory. The in-memory version is
 * then advanced so the next reply can be compared.
 */
package com.ixrarel.f.callback;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogCurSegInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSegDetail;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

/**
 * One shared handler for segment requests, working on the database of the latest getInstance call.
 */
public class SegmentResponseHandler implements ChannelCallback {
    private static SegmentResponseHandler instance = null;

    /**
     * Replaced on every getInstance call, so later replies are written into whichever database was
     * passed last.
     */
    private WorklogDatabase database = null;
    /**
     * The null check is repeated inside the lock. A later call (a new
     * controller's, after a logout) hands the instance its database.
     */
    public static SegmentResponseHandler getInstance(WorklogDatabase db) {
        if(instance == null) {
            synchronized (SegmentResponseHandler.class){
                if(instance == null) {
                    instance = new SegmentResponseHandler(db);
                }
            }
        }
        instance.database = db;

        return instance;
    }

    private SegmentResponseHandler(WorklogDatabase db) {
        database = db;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Dispatches on sendDataBean.type. Results other than 0 post the code unless it is 600, and
     * for adds and edits the draft is also re-saved.
     */
    @Override
    public void onResult(SendDataBean sendDataBean, int resultCode, Object resultData) {
        switch (sendDataBean.type) {
            case 9:
                if(resultCode == 0){
                    // Case 9 maps into a fresh ResultStatus rather than the request data.
                    ResultStatus item = new ResultStatus();
                    ModelMapper.fillMessageFromHolder(item , (WorklogCurSegInfo) resultData);
                    EventBus.getInstance().post((short) 9, null, 0, 0, item);
                }else{
                    if(resultCode != 600){
                        EventBus.getInstance().post((short) 9, null, 0, resultCode, null);
                    }
                }
                break;
            case 10:
                // Declared in the switch scope, so case 11 reassigns these two names without
                // declaring them again.
                ResultStatus item = (ResultStatus) sendDataBean.data;
                ShortPollMessage item2 = (ShortPollMessage) WorkLogUtils.findItem(item.state, 20);//消息草稿
                if(resultCode == 0){
                    WorklogAddSegment data = (WorklogAddSegment) resultData;
                    ModelMapper.copyMessageFromData(item,data);
                    long logDate = StringUtils.toMillis(data.getLogDate());
                    //删除草稿项
                    WorkLogState.items.remove(item2);
                    // The draft is deleted before the currency check, so every successful add
                    // clears it.
                    database.deleteDraft(""+item.state, "WL_Draft_Segment", 20);
                    // Runs for every successful add, before the currency check, so segments of
                    // other days are stored too.
                    database.updateSegment(data.getJid(), logDate, item);
                    if(WorkLogUtils.isCurrentWorkLog(data.getJid(), logDate)){
                        //版本号远程被修改
                        if(!WorkLogUtils.equalsNullable(data.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)){
                            // The server's old version differs from memory, so listeners are told
                            // the log is stale and no local merge happens.
                            EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                        }else{
                            boolean isAllSynced = WorkLogUtils.isAllSynced(20);
                            boolean isDataSynced = WorkLogUtils.isDataSynced(20 , database, data.getJid(), logDate);
                            if(isDataSynced){
                                ResultStatus target = item;
                                // Matches by recordId, so every listed segment needs a non-null
                                // recordId. On a match, eight fields are copied onto the listed
                                // object so existing references see them, and that object becomes
                                // the target.
                                for(int k = 0; k< WorkLogState.currentWorkLog.segments.size(); k++){
                                    ResultStatus __item = WorkLogState.currentWorkLog.segments.get(k);
                                    if(__item.recordId.equals(item.recordId)){//已经存在,更新即可
                                        __item.state = item.state;
                                        __item.detail = item.detail;
                                        __item.errorCount = item.errorCount;
                                        __item.code = item.code;
                                        __item.message = item.message;
                                        __item.createdAt = item.createdAt;
                                        __item.recordName = item.recordName;
                                        __item.success = item.success;
                                        target = __item;
                                        break;
                                    }
                                }
                                // After a match, target is in the list and pos is its index.
                                // Otherwise pos comes from indexOf(item), which is negative unless
                                // an element equal to item is present.
                                int pos = WorkLogState.currentWorkLog.segments.indexOf(target);
                                // For a new segment the stored total goes up by one (for example 2
                                // becomes 3) and mode 2 is saved. It is appended to memory only
                                // when every kind-20 draft is synced.
                                if(pos < 0){
                                    int total = database.getWorklogTotal(data.getJid(), logDate, 20);
                                    database.saveWorklogTotal(data.getJid(), logDate, 20, total+1);
                                    database.saveSegment(2, data.getJid() , logDate, target);
                                    if(isAllSynced){
                                        WorkLogState.currentWorkLog.segmentCount++;
                                        WorkLogState.currentWorkLog.segments.add(target);
                                    }
                                }else{//当前列表和日志都已经存在,只做更新即可
                                    // A segment already listed is saved with mode 3.
                                    database.saveSegment(3, data.getJid() , logDate, target);
                                }
                                // Listeners hear of the add only when every draft is synced,
                                // whether it was new or merged.
                                if(isAllSynced){
                                    EventBus.getInstance().post((short) 10, null, 0, 0, target);
                                    EventBus.getInstance().post((short) 32, 3, 0, 0, null);
                                }
                                // The version advances in memory and the database for both the
                                // worklog and its daily record.
                                WorkLogState.currentWorkLog.version = data.getWorklogListNewVer();
                                database.updateWorklogVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                                WorkLogState.currentWorkLog.dailyRecord.version = data.getWorklogListNewVer();
                                database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                            }else{
                                //当前显示列表的数据没有同步,且所有的草稿也没有同步。
                                if(!isAllSynced && !isDataSynced){
                                    EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                                }
                            }
                        }
                    }else{//版本号缓存保存
                        // For other logs, only the cached date version changes.
                        database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                    }
                    // Every success ends with event 31, argument 1, carrying the draft.
                    EventBus.getInstance().post((short) 31, 1, 0, 0, item2);
                }else{
                    // The reply is copied back into the draft, which is saved with status 3 and
                    // the code and posted with argument 2.
                    ModelMapper.copyMessageToParam(item, item2);
                    item2.status = 3;
                    item2.errorCode = resultCode;
                    database.saveDraftSegment(item2);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, item2);
                    if (resultCode != 600) {
                        EventBus.getInstance().post((short) 10, null, 0, resultCode, null);
                    }
                }
                break;
            case 11:
                item = (ResultStatus) sendDataBean.data;
                item2 = (ShortPollMessage) WorkLogUtils.findItem(item.state, 20);//消息草稿
                if(resultCode == 0){
                    WorklogEditSegment data = (WorklogEditSegment) resultData;
                    long logDate = StringUtils.toMillis(data.getLogDate());
                    // Mapping happens after the log date is parsed from the reply, and before the
                    // list lookup.
                    ModelMapper.fillMessageFromChatWrapper(item, data);
                    // The draft is cleared on every successful edit, before the currency check.
                    WorkLogState.items.remove(item2);
                    database.deleteDraft(""+item.state, "WL_Draft_Segment", 20);
                    if(WorkLogUtils.isCurrentWorkLog(data.getJid(), logDate)){
                        //版本号远程被修改
                        if(!WorkLogUtils.equalsNullable(data.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)){
                            EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                        }else{
                            ResultStatus source;
                            // Finds the edited segment by equals.
                            int pos = WorkLogState.currentWorkLog.segments.indexOf(item);
                            if(pos < 0){
                                source = null;
                                // When it is not found by equals, it is searched by recordId. A
                                // match gets the eight fields copied and replaces item, so the
                                // save and the events carry the listed object. With no match, item
                                // is saved but stays outside the list.
                                for(int k = 0; k < WorkLogState.currentWorkLog.segments.size(); k++){
                                    ResultStatus __item = WorkLogState.currentWorkLog.segments.get(k);
                                    if(__item.recordId.equals(item.recordId)){
                                        source = __item;
                                        break;
                                    }
                                }
                                if(source != null){
                                    source.state = item.state;
                                    source.detail = item.detail;
                                    source.errorCount = item.errorCount;
                                    source.code = item.code;
                                    source.message = item.message;
                                    source.createdAt = item.createdAt;
                                    source.recordName = item.recordName;
                                    source.success = item.success;
                                    item = source;
                                }
                            }else{
                                // Replaces the equal element in place; for example, with [A, B, C]
                                // and item equal to B at 1, this gives [A, item, C].
                                WorkLogState.currentWorkLog.segments.remove(item);
                                WorkLogState.currentWorkLog.segments.add(pos, item);
                            }
                            // Every edit that reaches here is saved with mode 3.
                            database.saveSegment(3, data.getJid(), logDate , item);
                            WorkLogState.currentWorkLog.version = data.getWorklogListNewVer();
                            WorkLogState.currentWorkLog.dailyRecord.version = data.getWorklogListNewVer();
                            database.updateWorklogVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                            database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                        }
                    }else{
                        database.updateWorklogDateVersion(data.getJid(), logDate, data.getWorklogListNewVer());
                    }
                    // Posted for every success, including a version mismatch and a log of another
                    // day: event 32 with argument 2, event 11 with item (possibly the listed
                    // object), then event 31 with the draft.
                    EventBus.getInstance().post((short) 32, 2, 0, 0, null);
                    EventBus.getInstance().post((short) 11, null, 0, 0, item);
                    EventBus.getInstance().post((short) 31, 1, 0, 0, item2);
                }else{
                    // Failure keeps the draft, with status 3 and the code, in storage.
                    ModelMapper.copyMessageToParam(item, item2);
                    item2.status = 3;
                    item2.errorCode = resultCode;
                    database.saveDraftSegment(item2);
                    EventBus.getInstance().post((short) 31, 2, 0, 0, item2);
                    if (resultCode != 600) {
                        EventBus.getInstance().post((short) 11, null, 0, resultCode, null);
                    }
                }
                break;
            case 12:
                if(resultCode == 0){
                    // Case 12 casts the request data only on success.
                    item = (ResultStatus) sendDataBean.data;
                    WorklogSegDetail data = (WorklogSegDetail) resultData;
                    ModelMapper.fillMessageFromEnvelope(item, data);
                    // The detail is stored under the current worklog's jid and day start, not
                    // values taken from the reply, so currentWorkLog and its dailyRecord must be
                    // set.
                    database.saveSegment(3, WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item);
                    EventBus.getInstance().post((short) 12, null, 0, 0, item);
                }else{
                    if(resultCode != 600){
                        EventBus.getInstance().post((short) 12, null, 0, resultCode, null);
                    }
                }
                break;
            default:
                break;
        }
    }

}
