package com.ixrarel.mapper2;

import app.data.GlobalConfig;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.DailyRecordIndex;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.NetworkTimeoutConfig;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.SettingGroup;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.android.management.model.TaskItem;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddReview;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogAddSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogBGImage;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogConfig;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogCurSegInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogDateList;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanResult;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditPlanStatus;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSegment;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEditSummary;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogEdtSupplement;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogList;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadReviewFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogNotifyFinishUploadSummaryFile;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogPlanDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogReviewedUserInfo;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogRevieweUnReadMsgUsers;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSegDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSetReviewAwoke;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSummaryDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogSupplementDetail;
import com.ixrarel.mobile.apiframework.model.worklog.WorklogUnReadMsgDate;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogAttachment;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSegment;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSummary;
import com.ixrarel.protocol.mobile.mgt.worklog.JMPWorklogSupplement;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.AttachmentTask;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The work log's copies between the server's answers (apiframework.model.worklog, the protocol's JMPWorklog*) and
 * the items the handlers, the database and the screens keep (management.model), and back into the drafts of a
 * failed request. The server counts its times in seconds, the items in millis.
 *
 * An item keeps the server's record id in recordId and its version in recordName; a plan (CountdownRecord) its text
 * in label, its planned time in targetMillis, its finish time in createdMillis, its status (1 done) in sortOrder; a
 * work record (ResultStatus) its text in detail and its time range in code (begin) and message (end); a summary
 * (ReadyEntries) its text in location and its files in entries; a supplement (TimeRange) its text in title, its log
 * date in startMillis and its creation time in endMillis; a comment (GroupInfo) its text in color, its author's jid
 * in groupName/ownerName and name in description, its kind (0 text) in memberCount and its files in members. Each
 * keeps the count of words of its whole text (plans in remainingDays, records in errorCount, summaries in level,
 * supplements in repeat, comments in unreadCount) and whether the text is whole (active, success, ready, allDay,
 * pinned). A file (ScheduleItem) keeps its kind in status (2 a picture, 3 a voice record), its name in content and
 * its type in extension.
 */
public final class ModelMapper {
    /** Kinds of the attachments: a log's (and its summary's) files, and a comment's. */
    static final int LOG_FILE = 50;
    static final int REVIEW_FILE = 70;
    /** The server's attach_type of a picture and of a voice record. */
    static final int ATTACH_PICTURE = 2;
    static final int ATTACH_VOICE = 3;

    /** Unread comments by user (the reviewed users' list shows them). */
    private static final HashMap<String, Integer> unreadByUser = new HashMap<>();

    private ModelMapper() {
    }

    private static long millis(long seconds) {
        return StringUtils.toMillis(seconds);
    }

    // ---------------------------------------------------------------- day plans

    private static void fillPlan(CountdownRecord record, WorklogList.LogPlanInfo plan) {
        if (plan == null) {
            return;
        }
        record.recordId = plan.getRecId();
        record.recordName = plan.getRecVer();
        record.createdAt = millis(plan.getLastTime());
        record.sortOrder = plan.getStatus();
        record.targetMillis = millis(plan.getEstimatedTime());
        record.createdMillis = millis(plan.getActualTime());
        record.remainingDays = plan.getAllContentWordCount();
        record.active = plan.getIsAllContent() == 1;
        if (plan.getContent() != null) {
            record.label = plan.getContent();
        }
    }

    private static void fillPlan(CountdownRecord record, WorklogAddPlanResult.LogPlan plan) {
        if (plan == null) {
            return;
        }
        record.recordId = plan.getRecId();
        record.recordName = plan.getRecVer();
        record.createdAt = millis(plan.getLastTime());
        record.sortOrder = plan.getStatus();
        record.targetMillis = millis(plan.getEstimatedTime());
        record.createdMillis = millis(plan.getActualTime());
        record.remainingDays = plan.getAllContentWordCount();
        record.active = plan.getIsAllContent() == 1;
        if (plan.getContent() != null) {
            record.label = plan.getContent();
        }
    }

    /** The plan as the server added it. */
    public static void fillRecordFromWrapper(CountdownRecord record, WorklogAddPlanResult result) {
        fillPlan(record, result.getPlan());
    }

    /** The plan as the server edited it. */
    public static void fillRecordFromReply(CountdownRecord record, WorklogEditPlanResult result) {
        fillPlan(record, result.getPlan());
    }

    /** The plan's new status (1 done) and its finish time. */
    public static void fillRecordFromShare(CountdownRecord record, WorklogEditPlanStatus status) {
        record.sortOrder = status.getStatus();
        record.createdMillis = millis(status.getActualTime());
    }

    /** The plan's whole text. */
    public static void fillRecordFromDocument(CountdownRecord record, WorklogPlanDetail detail) {
        fillPlan(record, detail.getPlan());
    }

    /** A failed plan back into its draft (the fields WorklogController.createTask writes). */
    public static void copyRecordToParam(CountdownRecord record, TimedMessage draft) {
        if (draft == null) {
            return;
        }
        draft.payload = record.label;
        draft.sendTime = record.targetMillis;
        draft.body = record.recordName;
        draft.priority = (byte) record.sortOrder;
        draft.subject = record.recordId;
    }

    // ---------------------------------------------------------------- work records

    private static void fillSegment(ResultStatus item, JMPWorklogSegment segment) {
        if (segment == null) {
            return;
        }
        item.recordId = segment.rec_id;
        item.recordName = segment.rec_ver;
        item.createdAt = millis(segment.last_time);
        item.code = segment.begin;
        item.message = segment.end;
        item.errorCount = segment.all_content_word_count;
        item.success = segment.is_all_content == 1;
        if (segment.content != null) {
            item.detail = segment.content;
        }
    }

    /** The record being written now (the server's current one). */
    public static void fillMessageFromHolder(ResultStatus item, WorklogCurSegInfo info) {
        fillSegment(item, info.getSegment());
    }

    /** The record as the server added it. */
    public static void copyMessageFromData(ResultStatus item, WorklogAddSegment data) {
        fillSegment(item, data.getSegment());
    }

    /** The record as the server edited it. */
    public static void fillMessageFromChatWrapper(ResultStatus item, WorklogEditSegment data) {
        WorklogList.LogSegment segment = data.getSegment();
        if (segment == null) {
            return;
        }
        item.recordId = segment.getRecId();
        item.recordName = segment.getRecVer();
        item.createdAt = millis(segment.getLastTime());
        item.code = segment.getBegin();
        item.message = segment.getEnd();
        item.errorCount = segment.getAllContentWordCount();
        item.success = segment.getIsAllContent() == 1;
        if (segment.getContent() != null) {
            item.detail = segment.getContent();
        }
    }

    /** The record's whole text. */
    public static void fillMessageFromEnvelope(ResultStatus item, WorklogSegDetail detail) {
        fillSegment(item, detail.getSegment());
    }

    /** A failed record back into its draft. */
    public static void copyMessageToParam(ResultStatus item, ShortPollMessage draft) {
        if (draft == null) {
            return;
        }
        draft.clientId = item.recordName;
        draft.token = item.detail;
        draft.topic = item.code;
        draft.cursor = item.message;
        draft.channel = item.recordId;
    }

    // ---------------------------------------------------------------- summaries

    private static void fillSummary(ReadyEntries item, String recId, String recVer, long lastTime, int words,
                                    int whole, String content) {
        item.recordId = recId;
        item.recordName = recVer;
        item.createdAt = millis(lastTime);
        item.level = words;
        item.ready = whole == 1;
        if (content != null) {
            item.location = content;
        }
    }

    /** The summary as the server saved it. */
    public static void fillNoticeFromHolder(ReadyEntries item, WorklogEditSummary data) {
        WorklogList.LogSummary summary = data.getSummary();
        if (summary == null) {
            return;
        }
        fillSummary(item, summary.getRecId(), summary.getRecVer(), summary.getLastTime(),
                summary.getAllContentWordCount(), summary.getIsAllContent(), summary.getContent());
        if (summary.getAttachList() != null) {
            item.entries = toFiles(summary.getAttachList(), LOG_FILE, summary.getRecId());
        }
    }

    /** The summary's whole text. */
    public static void fillNoticeFromWrapper(ReadyEntries item, WorklogSummaryDetail detail) {
        JMPWorklogSummary summary = detail.getSummary();
        if (summary == null) {
            return;
        }
        fillSummary(item, summary.rec_id, summary.rec_ver, summary.last_time, summary.all_content_word_count,
                summary.is_all_content, summary.content);
        if (summary.attach_list != null) {
            ArrayList<ScheduleItem> files = new ArrayList<>();
            for (JMPWorklogAttachment a : summary.attach_list) {
                ScheduleItem file = newFile(a.attach_type);
                file.recordId = a.rec_id;
                file.recordName = a.rec_ver;
                file.createdAt = millis(a.last_time);
                file.content = a.name;
                file.title = a.name;
                file.extension = a.file_type;
                file.size = a.size;
                file.itemType = LOG_FILE;
                file.remark = summary.rec_id;
                if (file instanceof TaskItem) {
                    ((TaskItem) file).reporter = a.rec_id + ".jpg";
                }
                files.add(file);
            }
            item.entries = files;
        }
    }

    /** A failed summary back into its draft. */
    public static void copyNoticeToParam(ReadyEntries item, ReminderMessage draft) {
        if (draft == null) {
            return;
        }
        draft.title = item.recordName;
        draft.location = item.location;
        draft.content = item.recordId;
    }

    // ---------------------------------------------------------------- supplements

    private static void fillSupplement(TimeRange item, JMPWorklogSupplement supplement) {
        if (supplement == null) {
            return;
        }
        item.recordId = supplement.rec_id;
        item.recordName = supplement.rec_ver;
        item.createdAt = millis(supplement.last_time);
        item.startMillis = millis(supplement.log_date);
        item.endMillis = millis(supplement.create_time);
        item.repeat = supplement.all_content_word_count;
        item.allDay = supplement.is_all_content == 1;
        if (supplement.content != null) {
            item.title = supplement.content;
        }
    }

    /** The supplement as the server added it. */
    public static void fillCommentFromEnvelope(TimeRange item, WorklogAddSupplement data) {
        fillSupplement(item, data.getSupplement());
    }

    /** The supplement as the server edited it. */
    public static void fillCommentFromHolder(TimeRange item, WorklogEdtSupplement data) {
        fillSupplement(item, data.getSupplement());
    }

    /** The supplement's whole text. */
    public static void fillCommentFromWrapper(TimeRange item, WorklogSupplementDetail detail) {
        fillSupplement(item, detail.getSupplement());
    }

    /** A failed supplement back into its draft. */
    public static void copyCommentToParam(TimeRange item, NotifyMessage draft) {
        if (draft == null) {
            return;
        }
        draft.createdAt = item.startMillis;
        draft.title = item.recordName;
        draft.url = item.title;
        draft.content = item.recordId;
        draft.expiresAt = item.endMillis;
    }

    // ---------------------------------------------------------------- comments

    private static void fillReview(GroupInfo group, WorklogList.LogReview review) {
        if (review == null) {
            return;
        }
        group.recordId = review.getRecId();
        group.groupId = review.getRecId();
        group.recordName = review.getRecVer();
        group.modifiedAt = millis(review.getLastTime());
        group.groupName = review.getJid();
        group.ownerName = review.getJid();
        group.icon = WorkLogUtils.buildJpgPath(review.getJid());
        group.description = review.getName();
        group.createdAt = millis(review.getCreateTime());
        group.memberCount = review.getReviewType();
        group.unreadCount = review.getAllContentWordCount();
        group.pinned = review.getIsAllContent() == 1;
        if (review.getContent() != null) {
            group.color = review.getContent();
        }
        if (review.getAttachList() != null) {
            group.members = toFiles(review.getAttachList(), REVIEW_FILE, review.getRecId());
        }
    }

    /** The comment as the server added it (the log it belongs to in jid and logDate). */
    public static void fillChatFromInfo(GroupInfo group, WorklogAddReview data) {
        group.recordId = data.getRecId();
        group.groupId = data.getRecId();
        group.recordName = data.getRecVer();
        group.createdAt = millis(data.getReviewTime());
        group.jid = data.getJid();
        group.logDate = millis(data.getLogDate());
        // its author, the signed-in user, as the comment rows read a comment's author and picture
        group.ownerName = group.groupName;
        group.icon = WorkLogUtils.buildJpgPath(group.groupName);
    }

    /** The comment's whole text. */
    public static void fillChatFromWrapper(GroupInfo group, WorklogReviewDetail detail) {
        fillReview(group, detail.getReview());
    }

    /** A failed comment back into its draft. */
    public static void copyChatToParam(GroupInfo group, LongPollMessage draft) {
        if (draft == null) {
            return;
        }
        draft.pollTimeout = group.modifiedAt;
        draft.cursor = group.color;
        draft.topic = group.groupName;
        draft.lastPollTime = group.lastActiveAt;
        draft.channel = group.recordId;
    }

    // ---------------------------------------------------------------- files

    private static ScheduleItem newFile(int attachType) {
        ScheduleItem file;
        if (attachType == ATTACH_PICTURE) {
            file = new TaskItem();
        } else if (attachType == ATTACH_VOICE) {
            file = new EventItem();
            // a voice record: resolved under the audio folder
            file.priority = 1;
        } else {
            file = new ScheduleItem();
        }
        file.type = attachType;
        return file;
    }

    private static ScheduleItem toFile(WorklogList.LogAttachment a, int kind, String owner) {
        ScheduleItem file = newFile(a.getAttachType());
        file.recordId = a.getRecId();
        file.recordName = a.getRecVer();
        file.createdAt = millis(a.getLastTime());
        file.content = a.getName();
        file.title = a.getName();
        file.extension = a.getFileType();
        file.size = a.getSize();
        file.itemType = kind;
        file.remark = owner;
        if (file instanceof TaskItem) {
            ((TaskItem) file).reporter = a.getRecId() + ".jpg";
        }
        return file;
    }

    private static ArrayList<ScheduleItem> toFiles(List<WorklogList.LogAttachment> list, int kind, String owner) {
        ArrayList<ScheduleItem> files = new ArrayList<>();
        for (WorklogList.LogAttachment a : list) {
            if (a != null) {
                files.add(toFile(a, kind, owner));
            }
        }
        return files;
    }

    /** A summary's uploaded file, once the server has it: the log's new attachment. */
    public static ScheduleItem buildAttachmentFromSource(ComplexMessage task, WorklogNotifyFinishUploadSummaryFile report) {
        ScheduleItem file = newFile(task.fileId);
        file.recordId = report.getRecId();
        file.recordName = report.getRecVer();
        file.createdAt = millis(report.getLastTime());
        file.remark = report.getContentRecId();
        file.itemType = LOG_FILE;
        fillFileFromTask(file, task);
        return file;
    }

    /** A comment's uploaded file (a voice comment), once the server has it: the comment that holds it. */
    public static GroupInfo fillRecordFromReply(ComplexMessage task, WorklogNotifyFinishUploadReviewFile report) {
        GroupInfo group = new GroupInfo();
        group.recordId = report.getContentRecId();
        group.groupId = report.getContentRecId();
        group.recordName = report.getContentRecVer();
        group.jid = report.getLogJid();
        group.logDate = millis(report.getLogDate());
        group.createdAt = millis(report.getReviewTime());
        group.modifiedAt = millis(report.getLastTime());
        if (task.sender != null) {
        }
        // a voice comment is the signed-in user's
        if (GlobalConfig.account != null && GlobalConfig.account.owner != null) {
            group.groupName = GlobalConfig.account.owner.userId;
            group.ownerName = GlobalConfig.account.owner.userId;
            group.description = GlobalConfig.account.owner.displayName;
            group.icon = WorkLogUtils.buildJpgPath(group.ownerName);
        }
        group.memberCount = task.fileId;
        ScheduleItem file = newFile(task.fileId);
        file.recordId = report.getRecId();
        file.recordName = report.getRecVer();
        file.createdAt = group.modifiedAt;
        file.remark = report.getContentRecId();
        file.itemType = REVIEW_FILE;
        fillFileFromTask(file, task);
        group.members = new ArrayList<>();
        group.members.add(file);
        return group;
    }

    /** The file's names and place as its transfer task keeps them (the sender: its name, local path and size). */
    private static void fillFileFromTask(ScheduleItem file, ComplexMessage task) {
        if (task.sender != null) {
            file.content = task.sender.nickname;
            file.title = task.sender.nickname;
            file.location = task.sender.nickname;
            file.owner = task.sender.avatarUrl;
            file.size = task.sender.size;
            file.startTime = task.sender.createdAt;
        }
    }

    // ---------------------------------------------------------------- the day log

    /**
     * The day log the server sent, as a payload the database saves (the jid, its day and the version of its list);
     * for the log shown now (current) the same items go into WorkLogState.currentWorkLog too.
     */
    public static SyncPayload convertSyncResponse(WorklogList list, boolean current, WorklogDatabase store) {
        SyncPayload payload = new SyncPayload();
        if (list == null) {
            return payload;
        }
        payload.jid = list.getJid();
        payload.name = list.getName();
        payload.version = list.getVer();
        payload.refreshTime = millis(list.getRefreshTime());
        DailyRecord day = new DailyRecord();
        day.dayStartMillis = millis(list.getLogDate());
        day.date = day.dayStartMillis;
        day.version = list.getVer();
        payload.dailyRecord = day;
        if (list.getTotalCountList() != null) {
            for (WorklogList.TypeCount count : list.getTotalCountList()) {
                switch (count.getLogType()) {
                    case 10: payload.planCount = count.getCount(); break;
                    case 20: payload.segmentCount = count.getCount(); break;
                    case 30: payload.summaryCount = count.getCount(); break;
                    case 40: payload.supplementCount = count.getCount(); break;
                    case 50: payload.attachmentCount = count.getCount(); break;
                    case 60: payload.reviewCount = count.getCount(); break;
                    default: break;
                }
            }
        }
        if (list.getPlanList() != null) {
            for (WorklogList.LogPlanInfo p : list.getPlanList()) {
                CountdownRecord plan = new CountdownRecord();
                fillPlan(plan, p);
                payload.plans.add(plan);
            }
        }
        if (list.getSegmentList() != null) {
            for (WorklogList.LogSegment s : list.getSegmentList()) {
                ResultStatus item = new ResultStatus();
                item.recordId = s.getRecId();
                item.recordName = s.getRecVer();
                item.createdAt = millis(s.getLastTime());
                item.code = s.getBegin();
                item.message = s.getEnd();
                item.errorCount = s.getAllContentWordCount();
                item.success = s.getIsAllContent() == 1;
                item.detail = s.getContent();
                payload.segments.add(item);
            }
        }
        WorklogList.LogSummary s = list.getSummary();
        if (s != null && s.getRecId() != null) {
            ReadyEntries summary = new ReadyEntries();
            fillSummary(summary, s.getRecId(), s.getRecVer(), s.getLastTime(), s.getAllContentWordCount(),
                    s.getIsAllContent(), s.getContent());
            summary.entries = s.getAttachList() != null ? toFiles(s.getAttachList(), LOG_FILE, s.getRecId())
                    : new ArrayList<ScheduleItem>();
            payload.summaries.add(summary);
        }
        if (list.getSupplementList() != null) {
            for (WorklogList.LogSupplement p : list.getSupplementList()) {
                TimeRange item = new TimeRange();
                item.recordId = p.getRecId();
                item.recordName = p.getRecVer();
                item.createdAt = millis(p.getLastTime());
                item.startMillis = millis(p.getLogDate());
                item.endMillis = millis(p.getCreateTime());
                item.repeat = p.getAllContentWordCount();
                item.allDay = p.getIsAllContent() == 1;
                item.title = p.getContent();
                payload.supplements.add(item);
            }
        }
        if (list.getAttachList() != null) {
            for (WorklogList.LogAttachmentFile f : list.getAttachList()) {
                if (f != null && f.getAttachment() != null) {
                    ScheduleItem file = toFile(f.getAttachment(), LOG_FILE, f.getDataRecId());
                    file.kind = f.getLogType();
                    payload.attachments.add(file);
                }
            }
        }
        if (list.getReviewList() != null) {
            for (WorklogList.LogReview r : list.getReviewList()) {
                GroupInfo review = new GroupInfo();
                fillReview(review, r);
                review.jid = list.getJid();
                review.logDate = day.dayStartMillis;
                payload.reviews.add(review);
            }
        }
        if (current && WorkLogState.currentWorkLog != null && WorkLogState.currentWorkLog != payload) {
            SyncPayload shown = WorkLogState.currentWorkLog;
            shown.jid = payload.jid;
            shown.name = payload.name;
            shown.refreshTime = payload.refreshTime;
            shown.version = payload.version;
            if (shown.dailyRecord == null) {
                shown.dailyRecord = new DailyRecord();
            }
            shown.dailyRecord.dayStartMillis = day.dayStartMillis;
            shown.planCount = payload.planCount;
            shown.segmentCount = payload.segmentCount;
            shown.summaryCount = payload.summaryCount;
            shown.supplementCount = payload.supplementCount;
            shown.attachmentCount = payload.attachmentCount;
            shown.reviewCount = payload.reviewCount;
            shown.plans.addAll(payload.plans);
            shown.segments.addAll(payload.segments);
            shown.summaries.addAll(payload.summaries);
            shown.supplements.addAll(payload.supplements);
            shown.attachments.addAll(payload.attachments);
            shown.reviews.addAll(payload.reviews);
        }
        return payload;
    }

    /** The dates of a user's logs (the date list): a day each, with the version of its log. */
    public static ArrayList<DailyRecord> toMemberList(WorklogDateList list, AttachmentTask task) {
        ArrayList<DailyRecord> days = new ArrayList<>();
        if (list == null || list.getDateList() == null) {
            return days;
        }
        for (WorklogDateList.LogDate d : list.getDateList()) {
            DailyRecord day = new DailyRecord();
            day.dayStartMillis = millis(d.getLogDate());
            day.date = day.dayStartMillis;
            day.version = d.getVer();
            day.dayKey = d.getVer();
            day.count = d.getHaveWorklog();
            days.add(day);
        }
        if (task != null && task.path != null) {
            fillMemberCount(task.path, days);
        }
        return days;
    }

    // ---------------------------------------------------------------- settings, background image, unread counts

    /**
     * The limits the server sets: the words of a plan, record, summary, supplement and comment, the seconds of a
     * voice comment, the size of a file (MB), whether supplements are allowed, the company's storage and what is left
     * of it.
     */
    public static void fillStorageStats(WorklogConfig config, NetworkTimeoutConfig limits) {
        if (config == null || limits == null) {
            return;
        }
        WorklogConfig.WordLimit words = config.getWordLimit();
        if (words != null) {
            limits.bufferSize = words.getPlan();
            limits.readTimeout = words.getLogSegment();
            limits.writeTimeout = words.getSummary();
            limits.idleTimeout = words.getSupplement();
            limits.backoffBase = words.getReview();
            limits.heartbeatSeconds = words.getVoiceReview();
        }
        if (config.getFileLimit() != null) {
            limits.maxConcurrent = config.getFileLimit().getFileSize();
        }
        if (config.getSupplement() != null) {
            limits.keepAlive = config.getSupplement().getEnabled() == 1;
        }
        if (config.getCorpInfo() != null && config.getCorpInfo().getStorage() != null) {
            WorklogConfig.CorpSpace space = config.getCorpInfo().getStorage();
            limits.lastSuccessTime = space.getTotalStorage();
            limits.lastFailureTime = space.getConsumeSpace();
            limits.expireTime = space.getTotalStorage() - space.getConsumeSpace();
        }
    }

    /** The background images: the first is the one shown (its id the file's name, its version the file's md5). */
    public static void fillGroupList(ArrayList<ContactInfo> images, WorklogBGImage image) {
        if (image == null || image.getImageList() == null) {
            return;
        }
        WorkLogState.globalInfo = image.getVer();
        for (WorklogBGImage.LogBGImageInfo info : image.getImageList()) {
            ContactInfo entry = new ContactInfo();
            entry.name = image.getVer();
            entry.email = info.getRecId();
            entry.department = info.getVer();
            entry.position = info.getUrl();
            images.add(entry);
        }
    }

    /** A reviewed user's reminding level as the server took it. */
    public static void fillMemberTag(SettingItem item, WorklogSetReviewAwoke result) {
        item.level = result.getNewAwoke();
    }

    /** A page of the users whose logs the user reviews: the list's version in title, its total in count. */
    public static void fillSyncCollection(SettingGroup group, WorklogReviewedUserInfo info) {
        group.title = info.getVer();
        group.count = info.getTotal();
        if (info.getUserList() == null) {
            return;
        }
        for (WorklogReviewedUserInfo.LogReviewedUser user : info.getUserList()) {
            SettingItem item = new SettingItem();
            item.key = user.getJid();
            item.jid = user.getJid();
            item.value = user.getName();
            item.name = user.getName();
            item.level = user.getAwoke();
            item.order = getCachedCount(user.getJid());
            group.items.add(item);
        }
    }

    /** The unread comments of each reviewed user. */
    public static void updateCacheStatus(WorklogRevieweUnReadMsgUsers users) {
        synchronized (unreadByUser) {
            unreadByUser.clear();
            if (users.getUserList() != null) {
                for (WorklogRevieweUnReadMsgUsers.RevieweUserInfo user : users.getUserList()) {
                    unreadByUser.put(user.getJid(), user.getCount());
                }
            }
        }
    }

    /** The unread comments of a user; 0 for one the server named none for. */
    public static int getCachedCount(String key) {
        synchronized (unreadByUser) {
            Integer count = unreadByUser.get(key);
            return count == null ? 0 : count;
        }
    }

    /** The unread messages of each day of a user's logs (plans, records and comments together). */
    public static void updateMemberCache(WorklogUnReadMsgDate dates) {
        if (WorkLogState.tagMap == null) {
            WorkLogState.tagMap = new HashMap<>();
        }
        DailyRecordIndex index = new DailyRecordIndex();
        index.name = dates.getJid();
        if (dates.getDateList() != null) {
            for (WorklogUnReadMsgDate.UnReadMsgDateInfo info : dates.getDateList()) {
                DailyRecord day = new DailyRecord();
                day.dayStartMillis = millis(info.getLogDate());
                day.date = day.dayStartMillis;
                WorklogUnReadMsgDate.UnReadMsgCount count = info.getMsgCount();
                if (count != null) {
                    day.unreadCount = count.getPlan() + count.getWorklog() + count.getReview();
                }
                index.dailyRecords.put(day.dayStartMillis, day);
            }
        }
        index.maxSize = index.dailyRecords.size();
        WorkLogState.tagMap.put(dates.getJid(), index);
    }

    /** The unread messages of the user's day, from what updateMemberCache kept (0 when none). */
    public static void fillMemberCount(String userId, DailyRecord day) {
        if (day == null) {
            return;
        }
        day.unreadCount = 0;
        if (userId == null || WorkLogState.tagMap == null) {
            return;
        }
        DailyRecordIndex index = WorkLogState.tagMap.get(userId);
        if (index != null) {
            DailyRecord known = index.dailyRecords.get(day.dayStartMillis);
            if (known != null) {
                day.unreadCount = known.unreadCount;
            }
        }
    }

    private static void fillMemberCount(String userId, ArrayList<DailyRecord> days) {
        for (DailyRecord day : days) {
            fillMemberCount(userId, day);
        }
    }
}
