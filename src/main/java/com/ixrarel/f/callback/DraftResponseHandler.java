/*
 * Handles server replies to plan requests through one shared callback: adds (type 4), edits (5),
 * status changes (6), detail fetches (7) and deletions (8). Each reply reads the CountdownRecord
 * carried in sendData.data and looks up its queued TimedMessage in WorkLogState.items. On success
 * the record is filled from the response, the plan and list versions are written to the
 * WorklogDatabase, and WorkLogState.currentWorkLog is changed only when the touched date is the
 * one it holds. Every change to the in-memory list first checks that the reply's old list version
 * equals the in-memory version. Outcomes go to listeners as EventBus events.
 */
package com.ixrarel.f.callback;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import app.data.GlobalConfig;
import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDelPlan;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanStatus;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogPlanDetail;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import java.util.Iterator;

public class DraftResponseHandler implements ChannelCallback {
    /**
     * Single shared instance, built lazily by getInstance and never cleared here.
     */
    private static DraftResponseHandler instance = null;
    /**
     * Store used for every plan, draft, total and version write; getInstance replaces it on each
     * call.
     */
    private WorklogDatabase planStore = null;

    /**
     * Private, so getInstance is the only way to build the handler.
     */
    private DraftResponseHandler(WorklogDatabase s) {
        this.planStore = s;
        // Never runs; only references the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A later call (a new controller's, after a logout) hands the instance its store. The null
     * check is repeated inside the lock, so only one instance is built.
     */
    public static DraftResponseHandler getInstance(WorklogDatabase planStore) {
        if (instance == null) {
            synchronized (DraftResponseHandler.class) {
                if (instance == null) {
                    instance = new DraftResponseHandler(planStore);
                }
            }
        }
        // Runs on every call, including the first, so the store passed most recently is the one
        // every later reply writes to.
        instance.planStore = planStore;
        return instance;
    }

    @Override
    public void onResult(SendDataBean sendData, int result, Object response) {
        int diff;
        WorklogAddPlanResult.LogPlanTransfer trans;
        WorklogAddPlanResult.LogPlanTransfer trans2;
        String jid;
        // In types 5 and 6, newVer holds the transfer log date parsed to a long, not a version;
        // logDate holds the plain log date.
        long newVer, logDate;
        // Every handled type casts the payload to CountdownRecord. findItem looks up the queued
        // item for the record's state with a second argument of 10; the add and edit paths remove
        // it on success and rewrite it on failure.
        CountdownRecord record = (CountdownRecord)sendData.data;
        TimedMessage tm = (TimedMessage)WorkLogUtils.findItem(record.state, 10);
        // Only types 4 to 8 are handled; any other type falls through the switch and does nothing.
        switch (sendData.type) {
            case 4: {
                if (result == 0) {
                    WorklogAddPlanResult rsp = (WorklogAddPlanResult)response;
                    // The record is filled from the reply before it is saved or listed, so the
                    // store and the list get the server's fields.
                    ModelMapper.fillRecordFromWrapper(record, rsp);
                    // Add completed.
                    WorkLogState.items.remove(tm);
                    // The state is turned into its string form as the draft key, so state 12
                    // deletes the draft stored under "12" in "WL_Draft_Plan".
                    planStore.deleteDraft((new StringBuilder()).append(record.state).append("").toString(), "WL_Draft_Plan", 10);
                    // Save new item.
                    logDate = StringUtils.toLong(rsp.getTransfer().getLogDate());
                    // Both dates come from the reply's transfer and are parsed to longs by
                    // StringUtils.toLong.
                    long transferDate = StringUtils.toLong(rsp.getTransfer().getTransferLogDate());
                    // Three cases: if the transfer date is the shown worklog, the plan may join
                    // the in-memory list; else if the log date is shown, only the shown versions
                    // move; otherwise only the stored per-date versions are updated.
                    if (WorkLogUtils.isCurrentWorkLog(rsp.getJid(), transferDate)) {
                        // A mismatch means the in-memory list is out of step with the server, so
                        // nothing is added and event 32 with status 1 is posted instead.
                        if (WorkLogUtils.equalsNullable(rsp.getTransfer().getTransferWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            // index is a found flag: 0 when no listed plan has this recordId, 1
                            // when one does. Matching by recordId rather than by object keeps the
                            // same plan from being listed twice.
                            int index = 0;
                            Iterator<CountdownRecord> iterator = WorkLogState.currentWorkLog.plans.iterator();
                            do {
                                if ( iterator.hasNext() ) {
                                    if (iterator.next().recordId.equals(record.recordId)) {
                                        index = 1;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } while ( true );
                            if (index == 0) {
                                // Within this class, savePlan gets 1 for plans newly added to the
                                // list and 3 for plans already listed.
                                planStore.savePlan(1, rsp.getJid(), transferDate, record);
                                int total = planStore.getWorklogTotal(rsp.getJid(), transferDate, 10);
                                // The stored total is read and written back plus one, so a total
                                // of 4 becomes 5.
                                planStore.saveWorklogTotal(rsp.getJid(), transferDate, 10, total + 1);
                                WorkLogState.currentWorkLog.planCount++;
                                // Inserted at index 0 so the newest plan is first, matching where
                                // edits move a plan.
                                WorkLogState.currentWorkLog.plans.add(0, record);
                                EventBus.getInstance().post((short) 4, null,0, 0, record);
                                EventBus.getInstance().post((short) 32, 3,0, 0, null);
                                trans = rsp.getTransfer();
                                // The worklog, its daily record and both stored versions all take
                                // the transfer list's new version, so the next reply's old version
                                // compares equal to it.
                                WorkLogState.currentWorkLog.version = trans.getTransferWorklogListNewVer();
                                WorkLogState.currentWorkLog.dailyRecord.version = trans.getTransferWorklogListNewVer();
                                planStore.updateWorklogVersion(rsp.getJid(), transferDate, trans.getTransferWorklogListNewVer());
                                planStore.updateWorklogDateVersion(rsp.getJid(), transferDate, trans.getTransferWorklogListNewVer());
                            }
                        } else {
                            // 版本不对
                            EventBus.getInstance().post((short) 32, 1,0, 0, null);
                        }
                        // Runs whether or not the versions matched: the stored version for the log
                        // date takes the reply's plain list new version.
                        planStore.updateWorklogDateVersion(rsp.getJid(), logDate, rsp.getTransfer().getWorklogListNewVer());
                    } else {
                        if (WorkLogUtils.isCurrentWorkLog(rsp.getJid(), logDate)) {
                            // Here the plain old version is compared, as the log date and not the
                            // transfer date is the shown one.
                            if (!WorkLogUtils.equalsNullable(rsp.getTransfer().getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                                EventBus.getInstance().post((short) 32, 1,0, 0, null);
                            } else {
                                WorkLogState.currentWorkLog.version = rsp.getTransfer().getWorklogListNewVer();
                                WorkLogState.currentWorkLog.dailyRecord.version = rsp.getTransfer().getWorklogListNewVer();
                                planStore.updateWorklogVersion(rsp.getJid(), logDate, rsp.getTransfer().getWorklogListNewVer());
                                planStore.updateWorklogDateVersion(rsp.getJid(), logDate, rsp.getTransfer().getWorklogListNewVer());
                            }
                            // The transfer date's stored version is updated even though it is not
                            // the shown worklog.
                            planStore.updateWorklogDateVersion(rsp.getJid(), transferDate, rsp.getTransfer().getTransferWorklogListNewVer());
                        } else {
                            // Neither date is shown, so only the two stored per-date versions
                            // change.
                            planStore.updateWorklogDateVersion(rsp.getJid(), logDate, rsp.getTransfer().getWorklogListNewVer());
                            planStore.updateWorklogDateVersion(rsp.getJid(), transferDate, rsp.getTransfer().getTransferWorklogListNewVer());
                        }
                    }
                    // Posted with status 1 on every success path of an add, after the queued item
                    // has been removed.
                    EventBus.getInstance().post((short) 31, 1,0, 0, tm);
                } else {
                    // Failed.
                    ModelMapper.copyRecordToParam(record, tm);
                    // On failure the record's data is copied into the queued item, which is kept
                    // with status 3 and the error code and saved back as a draft.
                    tm.status = 3;
                    tm.errorCode = result;
                    planStore.saveDraftPlan(tm);
                    EventBus.getInstance().post((short) 31, 2,0, 0, tm);
                    // A result of 600 still saves the draft and posts event 31 but skips the type
                    // 4 event.
                    if (result != 600)
                        EventBus.getInstance().post((short) 4, null,0, result, null);
                }
                break;
            }
            case 5: {
                if (result == 0) {
                    WorklogEditPlanResult rsp = (WorklogEditPlanResult)response;
                    ModelMapper.fillRecordFromReply(record, rsp);
                    // Add completed.
                    WorkLogState.items.remove(tm);
                    // Same draft key as the add path: the record's state as a string.
                    planStore.deleteDraft((new StringBuilder()).append(record.state).append("").toString(), "WL_Draft_Plan", 10);
                    // Save updated item.
                    jid = rsp.getJid();
                    trans2 = rsp.getTransfer();
                    logDate = StringUtils.toLong(rsp.getTransfer().getLogDate());
                    newVer = StringUtils.toLong(trans2.getTransferLogDate());
                    // Same three cases as an add, keyed on the transfer date and then the log
                    // date.
                    if (WorkLogUtils.isCurrentWorkLog(jid, newVer)) {
                        if (!WorkLogUtils.equalsNullable(trans2.getTransferWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1,0, 0, null);
                        } else {
                            // First looks the record up by object; if that fails, the loop below
                            // looks for a listed plan with the same recordId.
                            diff = WorkLogState.currentWorkLog.plans.indexOf(record);
                            int index = 0;
                            if (diff < 0) {
                                CountdownRecord cr = null;
                                Iterator<CountdownRecord> iterator = WorkLogState.currentWorkLog.plans.iterator();
                                do {
                                    if (iterator.hasNext()) {
                                        cr = iterator.next();
                                        if (cr.recordId.equals(record.recordId)) {
                                            index = 1;
                                            // The six edited fields are copied onto the listed
                                            // object, which moves to the head, and record is
                                            // pointed at it so the save and events below carry the
                                            // listed instance. For example, listed object A and
                                            // reply object B sharing recordId "x": A gets B's
                                            // fields, A moves to index 0 and record becomes A.
                                            cr.label = record.label;
                                            cr.targetMillis = record.targetMillis;
                                            cr.recordName = record.recordName;
                                            cr.remainingDays = record.remainingDays;

                                            cr.createdAt = record.createdAt;
                                            cr.sortOrder = record.sortOrder;

                                            WorkLogState.currentWorkLog.plans.remove(cr);
                                            WorkLogState.currentWorkLog.plans.add(0, cr);
                                            record = cr;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } while ( true );
                            } else {
                                index = 1;
                                // Found by object: only moved to the head, as its fields already
                                // came from the reply.
                                WorkLogState.currentWorkLog.plans.remove(record);
                                WorkLogState.currentWorkLog.plans.add(0, record);
                            }
                            // A plan not listed by object or recordId is treated as new: counted,
                            // listed, saved with 1 and its stored total raised by one, with event
                            // 32 status 3; a listed one is saved with 3 and event 32 status 2.
                            if (index == 0) {
                                WorkLogState.currentWorkLog.planCount++;
                                WorkLogState.currentWorkLog.plans.add(0, record);
                                planStore.savePlan(1, jid, newVer, record);
                                int total = planStore.getWorklogTotal(jid, newVer, 10);
                                planStore.saveWorklogTotal(jid, newVer, 10, total + 1);
                                EventBus.getInstance().post((short) 32, 3,0, 0, null);
                            } else {
                                planStore.savePlan(3, jid, newVer, record);
                                EventBus.getInstance().post((short) 32, 2,0, 0, null);
                            }
                            EventBus.getInstance().post((short) 5, null,0, 0, record);
                            WorkLogState.currentWorkLog.version = trans2.getTransferWorklogListNewVer();
                            WorkLogState.currentWorkLog.dailyRecord.version = trans2.getTransferWorklogListNewVer();
                            planStore.updateWorklogVersion(jid, newVer, trans2.getTransferWorklogListNewVer());
                            planStore.updateWorklogDateVersion(jid, newVer, trans2.getTransferWorklogListNewVer());
                        }
                        planStore.updateWorklogDateVersion(jid, logDate, trans2.getWorklogListNewVer());
                    } else {
                        // The log date is shown but the transfer date is not, so the plan is taken
                        // out of the shown list and the store.
                        if (WorkLogUtils.isCurrentWorkLog(jid, logDate)) {
                            if (!WorkLogUtils.equalsNullable(trans2.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                                EventBus.getInstance().post((short) 32, 1,0, 0, null);
                            } else {
                                diff = WorkLogState.currentWorkLog.plans.indexOf(record);
                                if (diff >= 0) {
                                    WorkLogState.currentWorkLog.plans.remove(record);
                                    // Deleted under the shown worklog's jid and day start, not
                                    // under the reply's values.
                                    planStore.deletePlan(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, record.recordId);
                                    EventBus.getInstance().post((short) 32, 3,0, 0, null);
                                } else {
                                    // Record not in the list: no delete, event 32 with status 1.
                                    EventBus.getInstance().post((short) 32, 1,0, 0, null);
                                }
                                WorkLogState.currentWorkLog.version = trans2.getWorklogListNewVer();
                                WorkLogState.currentWorkLog.dailyRecord.version = trans2.getWorklogListNewVer();
                                planStore.updateWorklogVersion(jid, logDate, trans2.getWorklogListNewVer());
                                planStore.updateWorklogDateVersion(jid, logDate, trans2.getWorklogListNewVer());
                            }
                            // The transfer date's stored version is updated in both version
                            // outcomes.
                            planStore.updateWorklogDateVersion(jid, newVer, trans2.getTransferWorklogListNewVer());
                        } else {
                            planStore.updateWorklogDateVersion(jid, logDate, trans2.getWorklogListNewVer());
                            planStore.updateWorklogDateVersion(jid, newVer, trans2.getTransferWorklogListNewVer());
                        }
                    }
                    // Event 5 carries record, which may by now be the listed instance chosen by
                    // the recordId scan.
                    EventBus.getInstance().post((short) 31, 1,0, 0, tm);
                    EventBus.getInstance().post((short) 5, null,0, 0, record);
                } else {
                    // Failed.
                    ModelMapper.copyRecordToParam(record, tm);
                    // Same draft handling as a failed add; here the type 5 event carries the
                    // record.
                    tm.status = 3;
                    tm.errorCode = result;
                    planStore.saveDraftPlan(tm);
                    EventBus.getInstance().post((short) 31, 2,0, 0, tm);
                    if (result != 600)
                        EventBus.getInstance().post((short) 5, null,0, result, record);
                }
                break;
            }
            case 6: {
                // Set before the result is checked, so the record keeps kind 2 even when the
                // request failed.
                record.kind = 2;
                if (result == 0) {
                    WorklogEditPlanStatus status = (WorklogEditPlanStatus)response;
                    ModelMapper.fillRecordFromShare(record, status);
                    trans = status.getTransfer();
                    jid = status.getJid();
                    logDate = StringUtils.toLong(trans.getLogDate());
                    newVer = StringUtils.toLong(trans.getTransferLogDate());
                    if (WorkLogUtils.isCurrentWorkLog(jid, newVer)) {
                        if (!WorkLogUtils.equalsNullable(trans.getTransferWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1,0, 0, null);
                        } else {
                            // Matches by object only; unlike the edit path there is no recordId
                            // scan, so a different object with the same recordId is added as new.
                            diff = WorkLogState.currentWorkLog.plans.indexOf(record);
                            if (diff < 0) {
                                WorkLogState.currentWorkLog.planCount++;
                                WorkLogState.currentWorkLog.plans.add(0, record);
                                planStore.savePlan(1, jid, newVer, record);
                                int total = planStore.getWorklogTotal(jid, newVer, 10);
                                planStore.saveWorklogTotal(jid, newVer,
                                        10, total + 1);
                                EventBus.getInstance().post((short) 32, 3,0, 0, null);
                            } else {
                                WorkLogState.currentWorkLog.plans.remove(record);
                                WorkLogState.currentWorkLog.plans.add(0, record);
                                planStore.savePlan(3, jid, newVer, record);
                                EventBus.getInstance().post((short) 32, 2,0, 0, null);
                            }
                            EventBus.getInstance().post((short) 6,null, 0,0, record);
                            WorkLogState.currentWorkLog.version = trans.getTransferWorklogListNewVer();
                            WorkLogState.currentWorkLog.dailyRecord.version = trans.getTransferWorklogListNewVer();
                            planStore.updateWorklogVersion(jid, newVer, trans.getTransferWorklogListNewVer());
                            planStore.updateWorklogDateVersion(jid, newVer, trans.getTransferWorklogListNewVer());
                        }
                        // The log date's stored version takes the plain list new version whatever
                        // the version check gave.
                        planStore.updateWorklogDateVersion(jid, logDate, trans.getWorklogListNewVer());
                    } else {
                        if (WorkLogUtils.isCurrentWorkLog(jid, logDate)) {
                            // This branch compares the old version, as the other types do.
                            if (!WorkLogUtils.equalsNullable(trans.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                                EventBus.getInstance().post((short) 32, 1,0, 0, null);
                            } else {
                                // Same removal as for an edit whose log date is shown but whose
                                // transfer date is not.
                                diff = WorkLogState.currentWorkLog.plans.indexOf(record);
                                if (diff >= 0) {
                                    WorkLogState.currentWorkLog.plans.remove(record);
                                    planStore.deletePlan(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, record.recordId);
                                    EventBus.getInstance().post((short) 32, 3,0, 0, null);
                                } else {
                                    EventBus.getInstance().post((short) 32, 1,0, 0, null);
                                }
                                WorkLogState.currentWorkLog.version = trans.getWorklogListNewVer();
                                WorkLogState.currentWorkLog.dailyRecord.version = trans.getWorklogListNewVer();
                                planStore.updateWorklogVersion(jid, logDate, trans.getWorklogListNewVer());
                                planStore.updateWorklogDateVersion(jid, logDate, trans.getWorklogListNewVer());
                            }
                            planStore.updateWorklogDateVersion(jid, newVer, trans.getTransferWorklogListNewVer());
                        } else {
                            planStore.updateWorklogDateVersion(jid, logDate, trans.getWorklogListNewVer());
                            planStore.updateWorklogDateVersion(jid, newVer, trans.getTransferWorklogListNewVer());
                        }
                    }
                    // Type 6 removes no queued item and saves no draft, on success or failure.
                    EventBus.getInstance().post((short) 31, 1,0, 0, tm);
                    EventBus.getInstance().post((short) 6,null, 0,0, record);
                } else if (result == 300) {
                    WorklogEditPlanStatus status = (WorklogEditPlanStatus)response;
                    trans = status.getTransfer();
                    if (!WorkLogUtils.equalsNullable(trans.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                        EventBus.getInstance().post((short) 32, 1,0, 0, null);
                    }
                    EventBus.getInstance().post((short) 6,null, 0,result, record);
                } else {
                    // Any other failure except 600 posts event 6 with the result and the record.
                    if (result != 600) {
                        EventBus.getInstance().post((short) 6,null, 0,result, record);
                    }
                }
                break;
            }
            case 7: {
                if (result == 0) {
                    WorklogPlanDetail copyItem = (WorklogPlanDetail)response;
                    // The record is filled from the detail reply and saved with 3 under the shown
                    // worklog's jid and day start, not values from the reply.
                    ModelMapper.fillRecordFromDocument(record, copyItem);
                    planStore.savePlan(3, WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, record);
                    EventBus.getInstance().post((short) 7, null,0, 0, record);
                } else {
                    // A 600 result posts nothing; other failures post event 7 with no record.
                    if (result != 600)
                        EventBus.getInstance().post((short) 7, null,0, result, null);
                }
                break;
            }
            case 8: {
                if (result == 0) {
                    WorklogDelPlan plan = (WorklogDelPlan)response;
                    WorklogAddPlanResult.LogPlanTransfer transfer = plan.getTransfer();
                    // The stored plan is deleted under the signed-in account's user id and the
                    // shown day start, before and regardless of the user check.
                    planStore.deletePlan(GlobalConfig.account.owner.userId, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, record.recordId);
                    // The in-memory list and versions change only when isCurrentUser is true; the
                    // type 8 event is posted either way.
                    if (WorkLogUtils.isCurrentUser()) {
                        // Removal from the list happens before the version check, so a version
                        // mismatch still leaves the plan out of the list.
                        if (WorkLogState.currentWorkLog.plans.indexOf(record) >= 0)
                            WorkLogState.currentWorkLog.plans.remove(record);
                        if (!WorkLogUtils.equalsNullable(transfer.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1,0, 0, null);
                        } else {
                            WorkLogState.currentWorkLog.version = transfer.getWorklogListNewVer();
                            // The date info and the worklog both take the list's new version, as
                            // do the store writes below.
                            WorkLogState.currentWorkLog.dailyRecord.version = transfer.getWorklogListNewVer();
                            // The store's versions use the reply's jid with the shown day start.
                            planStore.updateWorklogVersion(plan.getJid(), WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, transfer.getWorklogListNewVer());
                            planStore.updateWorklogDateVersion(plan.getJid(), WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, transfer.getWorklogListNewVer());
                        }
                    }
                    EventBus.getInstance().post((short) 8, null,0, 0, record);
                } else if (result == 300 || result == 10001) {
                    WorklogDelPlan plan = (WorklogDelPlan)response;
                    if (!WorkLogUtils.equalsNullable(plan.getTransfer().getWorklogListOldVer(), WorkLogState.currentWorkLog.version))
                        EventBus.getInstance().post((short) 32, 1,0, 0, null);
                    EventBus.getInstance().post((short) 8, null,0, result, null);
                } else {
                    // A 600 result posts nothing.
                    if (result != 600) {
                        EventBus.getInstance().post((short) 8, null,0, result, null);
                    }
                }
                break;
            }
        }
    }
}
