/*
 * Applies server results for adding (task type 15), editing (16) and loading the detail (17) of a
 * supplement to three places: the in-memory current work log, the WorklogDatabase and the event
 * bus. There is one shared instance, and getInstance swaps in each caller's database, so later
 * results write to the latest store. onResult reads the TimeRange from task.data and looks up the
 * matching error item by its state before branching on the task type. On success the supplement is
 * merged into WorkLogState.currentWorkLog when that log is open and its version matches, and the
 * new versions are stored. On a failed add or edit the supplement is kept as an error item with
 * status 3 through saveDraftSupplement.
 */
package com.ixrarel.f.callback;

import bean.SendDataBean;
import app.channel.ChannelCallback;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEdtSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSupplementDetail;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

public class WorklogResultHandler implements ChannelCallback {
    /**
     * Created lazily by getInstance; the private constructor keeps any other copy from being made.
     */
    private static WorklogResultHandler instance = null;
    private WorklogDatabase draftStore = null;

    private WorklogResultHandler(WorklogDatabase draftStore) {
        this.draftStore = draftStore;
    }

    /**
     * A later call (a new controller's, after a logout) hands the instance its database. The null
     * check is repeated inside the lock, so only one instance is built.
     */
    public static WorklogResultHandler getInstance(WorklogDatabase draftStore) {
        if (instance == null) {
            synchronized (WorklogResultHandler.class) {
                if (instance == null) {
                    instance = new WorklogResultHandler(draftStore);
                }
            }
        }
        instance.draftStore = draftStore;
        return instance;
    }

    // Handles server replies for adding, editing and deleting supplements
    @Override
    public void onResult(SendDataBean task, int errCode, Object response) {
        // The cast runs for every task type, so any task routed here must carry a TimeRange; the
        // error item is fetched before the switch even though type 17 never uses it.
        TimeRange supplement = (TimeRange) task.data;
        NotifyMessage errorItem = (NotifyMessage) WorkLogUtils.findItem(supplement.state, 40);
        // Types other than 15, 16 and 17 fall through the switch with no effect.
        switch (task.type) {
            case 15: {
                if (errCode == 0) {
                    WorklogAddSupplement addResponse = (WorklogAddSupplement) response;
                    ModelMapper.fillCommentFromEnvelope(supplement, addResponse);
                    String jid = addResponse.getJid();
                    // The log date comes back as text and is parsed to millis; with jid it keys
                    // every store call below.
                    long logDateMillis = StringUtils.parseLogDate(addResponse.getLogDate());

                    WorkLogState.items.remove(errorItem);
                    // The draft is deleted by the supplement's state before supplement can be
                    // reassigned to a list entry, so the key is still the original's.
                    draftStore.deleteDraft(supplement.state + "", "WL_Draft_Supplement", 40);
                    // The stored total for this jid and date is read and written back one higher,
                    // e.g. 4 becomes 5.
                    int logTotal = draftStore.getWorklogTotal(jid, logDateMillis, 40);
                    draftStore.saveWorklogTotal(jid, logDateMillis, 40, (logTotal + 1));
                    draftStore.updateSupplement(jid, logDateMillis, supplement);

                    if (WorkLogUtils.isCurrentWorkLog(jid, logDateMillis)) {
                        // When the old version the server reports differs from the open log's
                        // version, only event 32 with 1 is posted and the list is left untouched.
                        if (!WorkLogUtils.equalsNullable(addResponse.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                        } else {
                            boolean remoteSynced = WorkLogUtils.isAllSynced(40);
                            boolean dataSynced = WorkLogUtils.isDataSynced(40, draftStore, jid, logDateMillis);
                            // With dataSynced false, event 32 with 1 goes out only when
                            // remoteSynced is false too; otherwise nothing is posted and the
                            // versions stay as they were.
                            if (dataSynced) {
                                boolean ret = false;
                                // an existing record is updated in place and moved to the top
                                for (TimeRange ts : WorkLogState.currentWorkLog.supplements) {
                                    if (ts.recordId.equals(supplement.recordId)) {
                                        ts.repeat = supplement.repeat;
                                        ts.title = supplement.title;
                                        ts.endMillis = supplement.endMillis;
                                        ts.allDay = supplement.allDay;
                                        ts.extra = supplement.extra;
                                        ts.startMillis = supplement.startMillis;
                                        ts.flag = supplement.flag;

                                        // The loop must stop right after this remove and add,
                                        // because a for-each iterator over a standard list fails
                                        // on its next step once the list has changed.
                                        WorkLogState.currentWorkLog.supplements.remove(ts);
                                        WorkLogState.currentWorkLog.supplements.add(0, ts);
                                        // From here supplement points at the list's own entry, so
                                        // the save and the events below use it.
                                        supplement = ts;
                                        ret = true;
                                        break;
                                    }
                                }
                                // A new record is saved with 2 and an updated one with 3; a new
                                // record is appended to the end of the list and counted only when
                                // remoteSynced is true.
                                if (!ret) {
                                    draftStore.saveSupplement(2, jid, logDateMillis, supplement);
                                    if (remoteSynced) {
                                        WorkLogState.currentWorkLog.supplementCount = WorkLogState.currentWorkLog.supplementCount + 1;
                                        WorkLogState.currentWorkLog.supplements.add(supplement);
                                    }
                                } else {
                                    draftStore.saveSupplement(3, jid, logDateMillis, supplement);
                                }
                                if (remoteSynced) {
                                    EventBus.getInstance().post((short) 15, null, 0, 0, supplement);
                                    EventBus.getInstance().post((short) 32, 3, 0, 0, null);
                                }

                                // The new version goes to both the open log and its daily record,
                                // in memory and in the store, so the next reply's old version can
                                // match the check above.
                                WorkLogState.currentWorkLog.version = addResponse.getWorklogListNewVer();
                                draftStore.updateWorklogVersion(jid, logDateMillis, addResponse.getWorklogListNewVer());

                                WorkLogState.currentWorkLog.dailyRecord.version = addResponse.getWorklogListNewVer();
                                draftStore.updateWorklogDateVersion(jid, logDateMillis, addResponse.getWorklogListNewVer());

                            } else if (!remoteSynced && !dataSynced) {
                                EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                            }
                        }
                    } else {
                        // For a log that isn't open only the stored date version moves on; memory
                        // is not touched.
                        draftStore.updateWorklogDateVersion(jid, logDateMillis, addResponse.getWorklogListNewVer());
                    }

                    // Event 31 with 1 is posted for every successful add, whichever branch ran
                    // above.
                    EventBus.getInstance().post((short) 31, 1, 0, 0, errorItem);
                } else{
                    // On failure the supplement's fields are copied onto the error item, which is
                    // marked status 3 with the code and saved as a draft.
                    ModelMapper.copyCommentToParam(supplement, errorItem);
                    errorItem.status = 3;
                    errorItem.errorCode = errCode;
                    draftStore.saveDraftSupplement(errorItem);

                    EventBus.getInstance().post((short) 31, 2, 0, 0, errorItem);
                    // Code 600 gets only event 31; any other code is also posted as event 15 with
                    // the code in the fourth argument.
                    if (errCode != 600){
                        EventBus.getInstance().post((short) 15, null, 0, errCode, null);
                    }
                }

                break;
            }
            case 16: {
                if (errCode == 0) {
                    WorklogEdtSupplement edtResponse = (WorklogEdtSupplement) response;
                    long logDateMillis = StringUtils.parseLogDate(edtResponse.getLogDate());
                    ModelMapper.fillCommentFromHolder(supplement, edtResponse);
                    if (WorkLogUtils.isCurrentWorkLog(edtResponse.getJid(), logDateMillis)) {
                        if (!WorkLogUtils.equalsNullable(edtResponse.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            EventBus.getInstance().post((short) 32, 1, 0, 0, null);
                        } else {
                            // Here `supplement` is the very object held in the list, so it is only
                            // moved to the top. Otherwise the entry with the same recordId is
                            // updated in place and moved.
                            if (WorkLogState.currentWorkLog.supplements.indexOf(supplement) >= 0) {
                                WorkLogState.currentWorkLog.supplements.remove(supplement);
                                WorkLogState.currentWorkLog.supplements.add(0, supplement);
                            } else {
                                // an existing record is updated in place and moved to the top
                                for (TimeRange ts : WorkLogState.currentWorkLog.supplements) {
                                    if (ts.recordId.equals(supplement.recordId)) {
                                        ts.repeat = supplement.repeat;
                                        ts.title = supplement.title;
                                        ts.endMillis = supplement.endMillis;
                                        ts.allDay = supplement.allDay;
                                        ts.extra = supplement.extra;
                                        ts.startMillis = supplement.startMillis;
                                        ts.flag = supplement.flag;
                                        WorkLogState.currentWorkLog.supplements.remove(ts);
                                        WorkLogState.currentWorkLog.supplements.add(0, ts);
                                        supplement = ts;
                                        break;
                                    }
                                }
                            }
                            // Saved with 3 whether the entry was moved or updated; if no entry
                            // matched, the response-filled supplement is saved as it is and the
                            // list stays unchanged.
                            draftStore.saveSupplement(3, edtResponse.getJid(),
                                    logDateMillis, supplement);

                            WorkLogState.currentWorkLog.version = edtResponse.getWorklogListNewVer();
                            draftStore.updateWorklogVersion(edtResponse.getJid(), logDateMillis,
                                    edtResponse.getWorklogListNewVer());

                            WorkLogState.currentWorkLog.dailyRecord.version = edtResponse.getWorklogListNewVer();
                            draftStore.updateWorklogDateVersion(edtResponse.getJid(), logDateMillis, edtResponse.getWorklogListNewVer());

                        }
                    } else {
                        draftStore.updateWorklogDateVersion(edtResponse.getJid(), logDateMillis, edtResponse.getWorklogListNewVer());
                    }

                    WorkLogState.items.remove(errorItem);
                    // task.data is read again because supplement may now point at the list entry;
                    // the draft key must come from the object the task was sent with.
                    draftStore.deleteDraft(((TimeRange) task.data).state + "", "WL_Draft_Supplement", 40);

                    // These three events follow every successful edit, even after a version
                    // mismatch, which has already posted event 32 with 1 before them.
                    EventBus.getInstance().post((short) 32, 2, 0, 0, null);
                    EventBus.getInstance().post((short) 16, null, 0, 0, supplement);
                    EventBus.getInstance().post((short) 31, 1, 0, 0, errorItem);
                } else{
                    ModelMapper.copyCommentToParam(supplement, errorItem);
                    errorItem.status = 3;
                    errorItem.errorCode = errCode;
                    draftStore.saveDraftSupplement(errorItem);

                    EventBus.getInstance().post((short) 31, 2, 0, 0, errorItem);
                    if (errCode != 600){
                        EventBus.getInstance().post((short) 16, null, 0, errCode, null);
                    }
                }
                break;
            }
            case 17:
                if (errCode == 0){
                    WorklogSupplementDetail detail = (WorklogSupplementDetail) response;
                    ModelMapper.fillCommentFromWrapper(supplement, detail);

                    // The supplement is stored under the open log's jid with its own startMillis
                    // as the date, not a date from the response.
                    draftStore.saveSupplement(3, WorkLogState.currentWorkLog.jid, supplement.startMillis,
                            supplement);
                    EventBus.getInstance().post((short) 17, null, 0, 0, supplement);
                }else {
                    // A failed detail load saves no draft; only a code other than 600 posts event
                    // 17 with the code.
                    if (errCode != 600){
                        EventBus.getInstance().post((short) 17, null, 0, errCode, null);
                    }
                }
                break;
        }
    }

}
