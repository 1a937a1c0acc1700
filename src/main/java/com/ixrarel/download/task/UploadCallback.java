/*
 * Reacts to state changes of a file transfer task, which arrives as a ComplexMessage. It writes
 * the task's status to WorklogDatabase, posts EventBus events, and hands the message back to
 * WorklogUploadService to upload or download again. State 35 parses the server's JSON reply, 37
 * re-queues the task under a new key, and 51 applies a transfer without error to the matching
 * attachment. That attachment is updated in place in the shared WorkLogState.currentWorkLog, or in
 * the stored copy when none matches. Only states 35 and 38 leave the switch with break, so only
 * they reach the final write of the temporary file id.
 */
package com.ixrarel.download.task;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.f.callback.WorklogUploadService;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import app.data.GlobalConfig;

import java.io.InputStream;
import java.io.InputStreamReader;

public class UploadCallback implements DownloadListener {
    /**
     * The database where task status, drafts, plans and attachment logs are written.
     */
    WorklogDatabase settings = null;
    WorklogUploadService config = null;

    public UploadCallback(WorklogDatabase settings, WorklogUploadService config) {
        this.config = config;
        this.settings = settings;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onStateChanged(int stateCode, int errorCode, Object task, Object params) {
        // The task is cast without a check, so every state code expects a ComplexMessage; any
        // other object throws ClassCastException.
        ComplexMessage msg = (ComplexMessage) task;
        switch (stateCode) {
            case 33: {
                // Acts only on a nonzero error: the task is marked kind 4, stored, and event 36 is
                // posted with the error code. A zero error code does nothing.
                if (errorCode != 0) {
                    msg.kind = 4;
                    settings.updateFTTaskStatus(msg);
                    EventBus.getInstance().post((short) 36, null, 0, errorCode, msg);
                }
                return;
            }
            case 34: {
                // With no error this posts event 39; a nonzero error is ignored.
                if (errorCode == 0) {
                    EventBus.getInstance().post((short) 39, null, 0, 0, msg);
                }
                return;
            }
            case 35: {
                InputStreamReader in = null;
                // params carries the reply body as a stream, decoded as UTF-8.
                try {
                    in = new InputStreamReader((InputStream) params, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonStreamParser inputParser = new JsonStreamParser(in);
                // The reply may hold several JSON objects in a row, and each is handled in turn.
                // Every object must have code, fsid and result members, because a missing member
                // makes getAsString throw.
                while (inputParser.hasNext()) {
                    JsonObject root = inputParser.next().getAsJsonObject();
                    String code = root.get("code").getAsString();
                    String fsid = root.get("fsid").getAsString();
                    String result = root.get("result").getAsString();
                    // On success the fsid goes into msg.body, which the write after the switch
                    // stores as the temporary file id. Type 70 is dispatched with 0 and then moved
                    // to the review finish path, type 50 with 2 and the summary path; other types
                    // only have their draft saved.
                    if ("0".equals(code) && "complete".equals(result)) {
                        msg.body = fsid;
                        if (msg.type == 70) {
                            config.dispatchUpload(0, msg);
                            msg.path = "worklog/FinishUploadReviewFileRequest2.json";
                        } else if (msg.type == 50) {
                            config.dispatchUpload(2, msg);
                            msg.path = "worklog/FinishUploadSummaryFileRequest2.json";
                        }
                        settings.updateDraftAction(msg);
                    } else if ("600".equals(code)) {
                        // Code "600" uploads again and returns at once. The remaining objects are
                        // not parsed and the temporary file id is not written.
                        config.uploadFile(msg);
                        return;
                    } else {
                        // Any other code marks the task failed and posts events 31 and 36. For
                        // example, code "404" gives errorCode 404.
                        msg.kind = 4;
                        // Non-numeric or empty codes are reported as error 1.
                        msg.errorCode = !TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code) ? Integer.parseInt(code) : 1;
                        settings.updateFTTaskStatus(msg);
                        EventBus.getInstance().post((short) 31, 2, 0, 0, msg);
                        EventBus.getInstance().post((short) 36, null, 0, msg.errorCode, msg);
                    }
                }
                // Falls through to the temporary file id write after the switch, using the last
                // value left in msg.body.
                break;
            }

            case 36:
                // Uploads again without changing the stored status.
                config.uploadFile(msg);
                return;
            case 37: {
                // The task is marked kind 4 with error 300. The draft is deleted under the old
                // subject before the subject is replaced, because the delete is keyed by it. The
                // task is then inserted again with a fresh key built from the first server entry,
                // sequence 0 and the upload request path.
                msg.kind = 4;
                msg.errorCode = 300;
                settings.deleteFTTaskDraft(msg.subject, msg.type);
                msg.subject = WorkLogUtils.buildMgaKey(GlobalConfig.serverList[0]);
                msg.sequence = 0;
                msg.path = "fileserver/UploadFileResquest";
                settings.insertFTTask(msg);
                EventBus.getInstance().post((short) 36, null, 0, errorCode, msg);
                return;
            }
            case 38:
                // Does nothing itself; it only reaches the temporary file id write after the
                // switch.
                break;
            case 49: {
                // Same handling as state 33, but this one logs the error and posts event 37.
                if (errorCode != 0) {
                    msg.kind = 4;
                    settings.updateFTTaskStatus(msg);
                    Logger.debug("HTTP_RECV--ErrorCode" + errorCode, new Object[0]);
                    EventBus.getInstance().post((short) 37, null, 0, errorCode, msg);
                }
                return;
            }
            case 50: {
                // With no error this posts event 40.
                if (errorCode == 0) {
                    EventBus.getInstance().post((short) 40, null, 0, 0, msg);
                }
                return;
            }
            case 51: {
                // With no error the task becomes kind 3 and its draft is deleted. The code then
                // looks for the item whose id equals msg.signature: type 50 searches the
                // attachments, and type 70 searches the members of every review group.
                if (errorCode == 0) {
                    msg.kind = 3;
                    settings.deleteFTTaskDraft(msg.subject, msg.type);
                    // Set to 1 on a match. This lets the nested loop end the outer one and skips
                    // the fallback below.
                    int foundSignature = 0;
                    //实时标记是否找到了更新条目，默认为还未找到
                    if (msg.type == 50) {
                        int size = 0;
                        // A null list counts as empty.
                        if (WorkLogState.currentWorkLog.attachments != null)
                            size = WorkLogState.currentWorkLog.attachments.size();
                        for (int i = 0; i < size; i++) {
                            ScheduleItem item = WorkLogState.currentWorkLog.attachments.get(i);
                            if (item.id.equals(msg.signature)) {
                                // The sender's avatarUrl becomes both location and owner, and
                                // deletePlan is then called with this new location.
                                item.location = msg.sender.avatarUrl;
                                item.owner = msg.sender.avatarUrl;
                                settings.deletePlan(item.id, item.itemType, item.location);
                                settings.saveAttachmentTransLog(WorkLogState.currentWorkLog.userName, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item);
                                // For status 3 the duration comes from the uploader; -1 means none
                                // and becomes 0, and the value is cut to a short, so 12.7 gives
                                // 12. The cast assumes such items are EventItem.
                                if (item.status == 3) {
                                    double duration = WorkLogState.uploader.getDuration(item.owner);
                                    ((EventItem) item).durationMinutes = (short) (duration == -1 ? 0 : duration);
                                    settings.updateVoiceTotalTimeByKey(WorkLogState.currentWorkLog.userName, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, (EventItem) item);
                                }
                                EventBus.getInstance().post((short) 45, item, 0, 0, msg);
                                foundSignature = 1;
                                break;
                            }
                        }
                    }

                    if (msg.type == 70) {
                        int groupSize = 0;
                        if (WorkLogState.currentWorkLog.reviews != null)
                            groupSize = WorkLogState.currentWorkLog.reviews.size();
                        for (int i = 0; i < groupSize; i++) {
                            GroupInfo group = WorkLogState.currentWorkLog.reviews.get(i);
                            int itemSize = 0;
                            if (group.members != null)
                                itemSize = group.members.size();
                            for (int k = 0; k < itemSize; k++) {
                                ScheduleItem item = group.members.get(k);
                                if (item.id.equals(msg.signature)) {
                                    item.location = msg.sender.avatarUrl;
                                    item.owner = msg.sender.avatarUrl;
                                    settings.deletePlan(item.id, item.itemType, item.location);
                                    settings.saveAttachmentTransLog(WorkLogState.currentWorkLog.userName, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, item);
                                    // Here the voice check uses msg.size == 3, not the item's
                                    // status as in the attachment branch.
                                    if (msg.size == 3) {
                                        double duration = WorkLogState.uploader.getDuration(item.owner);
                                        ((EventItem) item).durationMinutes = (short) (duration == -1 ? 0 : duration);
                                        settings.updateVoiceTotalTimeByKey(WorkLogState.currentWorkLog.userName, WorkLogState.currentWorkLog.dailyRecord.dayStartMillis, (EventItem) item);
                                    }
                                    EventBus.getInstance().post((short) 45, item, 0, 0, msg);
                                    foundSignature = 1;
                                    break;
                                }

                            }
                            // Ends the group loop once any group held the match.
                            if (foundSignature == 1) {
                                break;
                            }
                        }
                    }
                    // Covers no match in the current worklog, including types other than 50 and
                    // 70. When size is 3, the duration is stored directly by signature and type.
                    if (foundSignature == 0) {
                        if (msg.size == 3) {
                            double duration = WorkLogState.uploader.getDuration(msg.sender.avatarUrl);
                            settings.updateAttachmentDuration(msg.signature, msg.type, (short) (duration == -1 ? 0 : duration));
                        }
                        ScheduleItem item = new ScheduleItem();
                        // The stored attachment's details (its id among them) are loaded first, so
                        // this branch runs when the attachment is stored here.
                        settings.loadAttachmentDetail(msg, item);
                        if (item.id != null) {
                            item.location = msg.sender.avatarUrl;
                            item.owner = msg.sender.avatarUrl;
                            settings.deletePlan(item.id, item.itemType, item.location);
                            // Uses the message's payload and timestamp as the user and day keys
                            // instead of currentWorkLog's.
                            settings.saveAttachmentTransLog(msg.payload, msg.timestamp, item);
                        }
                    }
                }
                return;
            }
            case 52: {
                // Destination and trace are cleared before the download is requested again.
                msg.destination = null;
                msg.trace = null;
                config.downloadFile(msg);
                return;
            }
            default:
                return;
        }
        // Reached only through the breaks in states 35 and 38.
        settings.updateFTTaskTempFileId(msg.subject, msg.body);
    }
}
