/*
 * Turns the results of file-transfer requests coming back through a channel into database writes,
 * download-queue submissions, changes to the in-memory work log and event-bus posts. onResult
 * switches on the request type in the SendDataBean header, and its branches resume or restart an
 * upload, record a finished attachment or review upload, start a download from returned addresses,
 * apply a server-side deletion and save a thumbnail. Most branches read or change the shared
 * static WorkLogState.currentWorkLog, so they rely on it describing the work log that is open. One
 * instance is shared through getInstance, holding the database and download manager given on the
 * first call.
 */
package com.ixrarel.f.callback;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import bean.SendDataBean;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.model.worklog.FileTaskInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDelFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDownloadFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogFileThumbnail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadReviewFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadSummaryFile;
import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.download.task.DownloadManager;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import java.io.File;
import java.io.IOException;

import app.channel.ChannelCallback;

/**
 * 回调事件统一处理
 *
 */
public class TransferHandler implements ChannelCallback {

    /**
     * Created on the first getInstance call; later calls return it unchanged and their arguments
     * are ignored.
     */
    private static TransferHandler instance = null;
    /**
     * Store for task drafts, attachment and review records, per-kind totals and work log versions.
     */
    private WorklogDatabase transferStore = null;
    /**
     * Every upload resume or restart and every download started in onResult is handed to this
     * queue.
     */
    private DownloadManager taskQueue = null;

    public TransferHandler(WorklogDatabase store, DownloadManager queue) {
        this.transferStore = store;
        this.taskQueue = queue;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static TransferHandler getInstance(WorklogDatabase store, DownloadManager queue) {
        if (instance == null) {
            instance = new TransferHandler(store, queue);
        }
        return instance;
    }


    /**
     * header.data carries the object the request was sent for and body the server reply; body is
     * cast and read only when errorCode is 0. Request types without a case fall through and do
     * nothing.
     */
    @Override
    public void onResult(SendDataBean header, int errorCode, Object body) {

        switch (header.type) {
            case 34: {
                ComplexMessage msg = (ComplexMessage) header.data;
                if (errorCode == 0) {
                    FileTaskInfo fileTaskInfo = (FileTaskInfo) body;
                    // A reply for a different task id is ignored, so a stale reply cannot move
                    // this task's offset.
                    if (msg.subject.equals(fileTaskInfo.getTaskId())) {
                        // The server offset picks the next step: below the file size the upload
                        // resumes there, e.g. size 1000 and offset 400 re-enqueues with sequence
                        // 400; equal means every byte arrived; a larger offset is handled like a
                        // broken task and restarted from zero.
                        if (fileTaskInfo.getOffset() < msg.sender.size) {
                            msg.sequence = fileTaskInfo.getOffset();
                            msg.remotePath = "fileserver/UploadFileResquest";
                            // The draft is updated before enqueueing so the stored task resumes
                            // from the same offset as the queued one.
                            transferStore.updateDraftAction(msg);
                            taskQueue.enqueue(msg);
                        } else if (fileTaskInfo.getOffset() == msg.sender.size) {
                            // A complete upload without a temporary file id is dropped and
                            // reinserted under a fresh key built from the first server entry,
                            // starting again at byte 0.
                            if (fileTaskInfo.getTempFileId() == null) {
                                transferStore.deleteFTTaskDraft(msg.subject, msg.localId);
                                msg.subject = WorkLogUtils.buildMgaKey(GlobalConfig.serverList[0]);
                                msg.sequence = 0;
                                msg.remotePath = "fileserver/UploadFileResquest";
                                transferStore.insertFTTask(msg);
                                taskQueue.enqueue(msg);
                            } else {
                                // With a temp id the upload is complete; the id goes into payload
                                // and the message is posted under type 34.
                                msg.payload = fileTaskInfo.getTempFileId();
                                EventBus.getInstance().post((short) 34, null, 0, -1, msg);
                            }
                        } else {
                            // Same restart as the missing temp id case: old draft deleted, new
                            // key, sequence 0.
                            transferStore.deleteFTTaskDraft(msg.subject, msg.localId);
                            msg.subject = WorkLogUtils.buildMgaKey(GlobalConfig.serverList[0]);
                            msg.sequence = 0;
                            msg.remotePath = "fileserver/UploadFileResquest";
                            transferStore.insertFTTask(msg);
                            taskQueue.enqueue(msg);
                        }
                    }
                } else {
                    // Codes 300 and 100 restart the upload under a new key; 600 gets no action and
                    // no event; any other code marks the task kind 4, stores the code, persists it
                    // and posts type 31 with argument 2.
                    if (errorCode == 300 || errorCode == 100) {
                        transferStore.deleteFTTaskDraft(msg.subject, msg.localId);
                        msg.subject = WorkLogUtils.buildMgaKey(GlobalConfig.serverList[0]);
                        msg.sequence = 0;
                        msg.remotePath = "fileserver/UploadFileResquest";
                        transferStore.insertFTTask(msg);
                        taskQueue.enqueue(msg);
                    } else if (errorCode != 600) {
                        msg.kind = 4;
                        msg.errorCode = errorCode;
                        transferStore.updateFTTaskStatus(msg);
                        EventBus.getInstance().post((short) 31, ((Integer) 2), 0, 0, msg);
                    }
                }
                break;
            }
            case 35: {
                ComplexMessage msg = (ComplexMessage) header.data;
                if (errorCode == 0) {
                    // The finished attachment leaves the pending items and its draft, and is saved
                    // with first argument 3 whatever the checks below decide.
                    WorklogNotifyFinishUploadSummaryFile report = (WorklogNotifyFinishUploadSummaryFile) body;
                    ScheduleItem item = ModelMapper.buildAttachmentFromSource(msg, report);
                    long time = StringUtils.toMillis(report.getLogDate());
                    String email = report.getJid();

                    WorkLogState.items.remove(msg);
                    transferStore.deleteFTTaskDraft(msg.subject, msg.localId);
                    transferStore.saveAttachment(3, email, time, item);
                    // Memory is touched only when this email and log date match the open work log;
                    // for any other log just its date version is stored.
                    if (WorkLogUtils.isCurrentWorkLog(email, time)) {
                        // The reply names the version it was based on; if that differs from the
                        // in-memory version nothing is applied and type 32 with 1 is posted.
                        if (WorkLogUtils.equalsNullable(report.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            boolean checkExist = false;
                            // Duplicate check on record id; a match breaks out of the switch,
                            // skipping the final type 31 post.
                            for (int i = 0, len = WorkLogState.currentWorkLog.attachments.size(); i < len; i++) {
                                if (WorkLogState.currentWorkLog.attachments.get(i).recordId.equals(report.getRecId())) {
                                    checkExist = true;
                                    break;
                                }
                            }
                            if (!checkExist) {
                                // Both checks use kind 50. The item joins the in-memory list and
                                // bus events fire only when both are true; the record, total and
                                // versions are written whenever the day's data is synced. When it
                                // is not, type 32 with 1 is posted only if the whole-month check
                                // is also false.
                                boolean wholeMonth = WorkLogUtils.isAllSynced(50);
                                boolean completeData = WorkLogUtils.isDataSynced(50, transferStore, email, time);
                                if (completeData) {
                                    if (wholeMonth) {
                                        WorkLogState.currentWorkLog.attachmentCount++;
                                        WorkLogState.currentWorkLog.attachments.add(item);
                                        EventBus.getInstance().post((short) 35, null, 0, 0, item);
                                        EventBus.getInstance().post((short) 32, ((Integer) 3), 0, 0, null);
                                    }

                                    transferStore.saveAttachment(2, email, time, item);
                                    // The total is read and rewritten plus one, e.g. 4 becomes 5.
                                    int total = transferStore.getWorklogTotal(email, time, 50);
                                    transferStore.saveWorklogTotal(email, time, 50, total + 1);

                                    // The new server version goes to memory and to both the list
                                    // and date records, so the next reply's old-version check
                                    // matches.
                                    WorkLogState.currentWorkLog.version = report.getWorklogListNewVer();
                                    transferStore.updateWorklogVersion(email, time, report.getWorklogListNewVer());
                                    WorkLogState.currentWorkLog.dailyRecord.version = report.getWorklogListNewVer();
                                    transferStore.updateWorklogDateVersion(email, time, report.getWorklogListNewVer());
                                } else {
                                    if (!wholeMonth && !completeData) {
                                        EventBus.getInstance().post((short) 32, ((Integer) 1), 0, 0, null);
                                    }
                                }
                            } else {
                                // already known: no transfer event is posted
                                break;
                            }
                        } else {
                            EventBus.getInstance().post((short) 32, ((Integer) 1), 0, 0, null);
                        }
                    } else {
                        transferStore.updateWorklogDateVersion(email, time, report.getWorklogListNewVer());
                    }
                    // Posted for every successful reply except the duplicate case, including stale
                    // versions and other logs.
                    EventBus.getInstance().post((short) 31, ((Integer) 1), 0, 0, msg);
                } else {
                    // Any error marks the task kind 4, stores the code, persists it and reports it
                    // through type 31 with 2.
                    msg.kind = 4;
                    msg.errorCode = errorCode;
                    transferStore.updateFTTaskStatus(msg);
                    EventBus.getInstance().post((short) 31, ((Integer) 2), 0, 0, msg);
                }
                break;
            }
            case 47: {
                ComplexMessage msg = (ComplexMessage) header.data;
                if (errorCode == 0) {
                    // Mirrors the attachment branch for a review group: groups match on group id
                    // against the reply's content record id, a new group goes to the front of the
                    // list, the total uses kind 60, and the group's first member is the attachment
                    // written.
                    WorklogNotifyFinishUploadReviewFile report = (WorklogNotifyFinishUploadReviewFile) body;
                    GroupInfo group = ModelMapper.fillRecordFromReply(msg, report);
                    long time = StringUtils.toMillis(report.getLogDate());

                    WorkLogState.items.remove(msg);
                    transferStore.deleteFTTaskDraft(msg.subject, msg.localId);
                    // get(0) needs the mapped group to have at least one member; an empty list
                    // throws IndexOutOfBoundsException and ends the callback.
                    transferStore.saveAttachment(3, report.getLogJid(), time, group.members.get(0));
                    if (WorkLogUtils.isCurrentWorkLog(report.getLogJid(), time)) {
                        if (WorkLogUtils.equalsNullable(report.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                            boolean checkExist = false;
                            for (int i = 0, len = WorkLogState.currentWorkLog.reviews.size(); i < len; i++) {
                                if (WorkLogState.currentWorkLog.reviews.get(i).groupId.equals(report.getContentRecId())) {
                                    checkExist = true;
                                    break;
                                }
                            }
                            if (!checkExist) {
                                boolean wholeMonth = WorkLogUtils.isAllSynced(50);
                                boolean completeData = WorkLogUtils.isDataSynced(50, transferStore, report.getLogJid(), time);
                                if (completeData) {
                                    if (wholeMonth) {
                                        WorkLogState.currentWorkLog.reviewCount++;
                                        WorkLogState.currentWorkLog.reviews.add(0, group);
                                        EventBus.getInstance().post((short) 47, null, 0, 0, group);
                                        EventBus.getInstance().post((short) 32, ((Integer) 3), 0, 0, null);
                                    }

                                    // The review itself is stored through saveReview only on this
                                    // synced path.
                                    transferStore.saveReview(1, group);
                                    transferStore.saveAttachment(3, report.getLogJid(), time, group.members.get(0));
                                    int total = transferStore.getWorklogTotal(report.getLogJid(), time, 60);
                                    transferStore.saveWorklogTotal(report.getLogJid(), time, 60, total + 1);

                                    WorkLogState.currentWorkLog.version = report.getWorklogListNewVer();
                                    transferStore.updateWorklogVersion(report.getLogJid(), time, report.getWorklogListNewVer());
                                    WorkLogState.currentWorkLog.dailyRecord.version = report.getWorklogListNewVer();
                                    transferStore.updateWorklogDateVersion(report.getLogJid(), time, report.getWorklogListNewVer());
                                } else {
                                    if (!wholeMonth && !completeData) {
                                        EventBus.getInstance().post((short) 32, ((Integer) 1), 0, 0, null);
                                    }
                                }
                            } else {
                                // already known: no transfer event is posted
                                break;
                            }
                        } else {
                            EventBus.getInstance().post((short) 32, ((Integer) 1), 0, 0, null);
                        }
                    } else {
                        transferStore.updateWorklogDateVersion(report.getLogJid(), time, report.getWorklogListNewVer());
                    }
                    EventBus.getInstance().post((short) 31, ((Integer) 1), 0, 0, msg);
                } else {
                    msg.kind = 4;
                    msg.errorCode = errorCode;
                    transferStore.updateFTTaskStatus(msg);
                    EventBus.getInstance().post((short) 31, ((Integer) 2), 0, 0, msg);
                }
                break;
            }
            case 37: {
                ComplexMessage msg = (ComplexMessage) header.data;
                if (errorCode == 0) {
                    WorklogDownloadFile report = (WorklogDownloadFile) body;
                    // destination always takes the HTTPS address; trace takes the HTTP one and
                    // falls back to HTTPS when it is empty, so both are set before queueing.
                    msg.destination = report.getDownloadInfo().getHttpsUrl();
                    if (TextUtils.isEmpty(report.getDownloadInfo().getHttpUrl())) {
                        msg.trace = report.getDownloadInfo().getHttpsUrl();
                    } else {
                        msg.trace = report.getDownloadInfo().getHttpUrl();
                    }
                    taskQueue.enqueue(msg);
                } else if (errorCode == 300) {
                    msg.kind = 4;
                    msg.version2 = 1;
                    transferStore.updateFTTaskStatus(msg);
                    EventBus.getInstance().post((short) 37, null, 0, 300, msg);
                } else {
                    msg.kind = 4;
                    transferStore.updateFTTaskStatus(msg);
                    EventBus.getInstance().post((short) 37, null, 0, 1, msg);
                }
                break;
            }
            case 38: {
                ScheduleItem item = (ScheduleItem) header.data;
                if (errorCode == 0) {
                    // The local copy at item.content is deleted as soon as the server confirms,
                    // before the version check, so it is gone even when memory is stale.
                    File local = new File(item.content);
                    if (local.exists()) {
                        local.delete();
                    }

                    WorklogDelFile report = (WorklogDelFile) body;
                    // Log coordinates come from currentWorkLog, so this branch assumes the deleted
                    // item belongs to the open log.
                    if (!WorkLogUtils.equalsNullable(report.getWorklogListOldVer(), WorkLogState.currentWorkLog.version)) {
                        EventBus.getInstance().post((short) 32, ((Integer) 1), 0, 0, null);
                    } else {
                        WorkLogState.currentWorkLog.version = report.getWorklogListNewVer();
                        transferStore.updateWorklogVersion(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, report.getWorklogListNewVer());
                        WorkLogState.currentWorkLog.dailyRecord.version = report.getWorklogListNewVer();
                        transferStore.updateWorklogDateVersion(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, report.getWorklogListNewVer());
                        // For kind 50 the stored total drops by one even if the item is missing
                        // from memory, e.g. 5 becomes 4; the list entry and record are removed
                        // only when indexOf, which uses equals, finds it.
                        if (item.itemType == 50) {
                            int total = transferStore.getWorklogTotal(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, 50);
                            transferStore.saveWorklogTotal(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, 50, total - 1);
                            int index = WorkLogState.currentWorkLog.attachments.indexOf(item);
                            if (index >= 0) {
                                WorkLogState.currentWorkLog.attachments.remove(item);
                                transferStore.deleteAttachment(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item.recordId, item.itemType, item.errorCode);
                                EventBus.getInstance().post((short) 32, ((Integer) 3), 0, 0, null);
                            }
                        } else if (item.itemType == 70) {
                            int len = WorkLogState.currentWorkLog.reviews.size();
                            for (int i = 0; i < len; i++) {
                                GroupInfo info = WorkLogState.currentWorkLog.reviews.get(i);
                                if (info.groupId.equals(report.getContentRecId())) {
                                    if (info.members != null) {
                                        int j = info.members.indexOf(item);
                                        if (j >= 0) {
                                            info.members.remove(item);
                                            transferStore.deleteAttachment(WorkLogState.currentWorkLog.jid, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item.recordId, item.itemType, item.errorCode);
                                            EventBus.getInstance().post((short) 32, ((Integer) 3), 0, 0, null);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Type 38 with 0 is posted for every success, including a stale version.
                    EventBus.getInstance().post((short) 38, null, 0, 0, null);
                } else {
                    // Codes 300 and 200 set item.kind to 2 and 3 in memory only; every error code
                    // is forwarded in the type 38 post.
                    if (errorCode == 300) item.kind = 2;
                    if (errorCode == 200) item.kind = 3;
                    EventBus.getInstance().post((short) 38, null, 0, errorCode, null);
                }
                break;
            }
            case 48: {
                if (errorCode == 0) {
                    // Errors post nothing. The file name comes from the database for this record
                    // and is appended to the log owner's thumbnail directory; if the result
                    // escapes that directory nothing is written and no event is posted.
                    WorklogFileThumbnail report = (WorklogFileThumbnail) body;
                    long time = StringUtils.toMillis(report.getLogDate());
                    String thumbnailFile = transferStore.getThumbnailFileName(report.getLogJid(), time, report.getRecId(), report.getLogType());
                    String cacheDir = DirectoryPaths.getThumbnailDir(report.getLogJid());
                    String thumbnailPath = cacheDir + thumbnailFile;
                    if (!isInsideDir(cacheDir, thumbnailPath)) {
                        break;
                    }
                    Base64Codec.saveToFile(report.getThumbnail(), thumbnailPath);
                    EventBus.getInstance().post((short) 48, null, 0, 0, null);
                }
                break;
            }
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. Appending a separator to
     * the base stops a sibling prefix passing: base /d/thumbs accepts /d/thumbs/a.jpg but rejects
     * /d/thumbs2/a.jpg and /d/thumbs/../x. A path equal to the base is rejected too, and an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
