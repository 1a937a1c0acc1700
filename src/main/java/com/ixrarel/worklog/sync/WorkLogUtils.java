/*
 * Static helpers over the shared state in WorkLogState and a WorklogDatabase: they build file
 * names and keys, compare sync counts, and fill in local file paths on attachment models. The path
 * resolvers pick an image, audio, file, thumbnail, send-file or temp directory from DirectoryPaths
 * by a status or size code, and resolveAttachmentPaths walks a whole SyncPayload through
 * resolveAttachmentPath. isAllSynced and isDataSynced share six thresholds and compare against the
 * payload's expected counts, one using loaded list sizes and the other database row counts. Most
 * helpers read WorkLogState.currentWorkLog, items, pendingPaths or uploader unchecked, so those
 * must be set first.
 */
package com.ixrarel.worklog.sync;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mapper2.ModelMapper;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.android.management.model.TaskItem;
import com.ixrarel.worklog.db.WorklogDatabase;

import app.data.DirectoryPaths;
import app.data.GlobalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class WorkLogUtils {
    public WorkLogUtils() {
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The lookup uses equals and scans the whole list, so adding a path already present does
     * nothing.
     */
    public static void addPendingPath(String str) {
        if (WorkLogState.pendingPaths.indexOf(str) < 0) {
            WorkLogState.pendingPaths.add(str);
        }
    }

    /**
     * The current time goes through formatTimestamp with each colon turned into a hyphen so the
     * name has none; code 2 gives "photo <time><str>", code 3 gives "sound <time><str>", and any
     * other code returns null.
     */
    public static String buildAttachmentName(byte b2, String str) {
        String str2 = null;
        String replace = StringUtils.formatTimestamp(String.valueOf(System.currentTimeMillis())).replace(':', '-');
        switch (b2) {
            case 2:
                str2 = String.format("%s%s%s", "photo ", replace, str);
                break;
            case 3:
                str2 = String.format("%s%s%s", "sound ", replace, str);
                break;
        }
        return str2;
    }

    /**
     * Name and extension are appended straight onto the user photo directory string with no
     * separator added.
     */
    public static String buildJpgPath(String str) {
        return DirectoryPaths.getUserPhotoDir() + str + ".jpg";
    }

    /**
     * For "abc" this gives "abc_mga_" followed by a fresh random token, so repeated calls give
     * different keys.
     */
    public static String buildMgaKey(String str) {
        return str + "_mga_" + StringUtils.randomToken();
    }

    /**
     * Cuts content at its last dot and appends itemType, recordId and a suffix, so content
     * "/a/pic.png" with itemType 2 and recordId 7 gives "/a/pic_2_7_thumbnail.jpg"; content
     * without a dot makes substring throw, and str is not read.
     */
    public static String buildThumbnailPath(String str, ScheduleItem scheduleItem) {
        return scheduleItem.content.substring(0, scheduleItem.content.lastIndexOf(".")) + "_" + scheduleItem.itemType + "_" + scheduleItem.recordId + "_thumbnail.jpg";
    }

    /**
     * Null and the empty string count as equal: (null, null), (null, ""), ("", null) and ("", "")
     * are all true, while ("a", null) is false.
     */
    public static boolean equalsNullable(String str, String str2) {
        return str == null && str2 == null || str == null && str2 != null && str2.equals("") || (str != null && str.equals("") && str2 == null) || (str != null && str2 != null && str.equals(str2));
    }

    /**
     * Returns the first shared header whose version and type both match, or null when none does.
     */
    public static MessageHeader findItem(int i2, int i3) {
        Iterator<MessageHeader> it = WorkLogState.items.iterator();
        while (it.hasNext()) {
            MessageHeader next = it.next();
            if (next.version == i2 && next.type == i3) {
                return next;
            }
        }
        return null;
    }

    /**
     * Null, empty, "normal" and unrecognised account ids all fall through to 30; only "small",
     * "large" and "oversized" pick 33, 31 and 32.
     */
    public static int getImageSizeLevel() {
        if (WorkLogState.accountId == null || WorkLogState.accountId.equals("")) {
            return 30;
        }
        if (WorkLogState.accountId.equals("small")) {
            return 33;
        }
        if (!WorkLogState.accountId.equals("normal")) {
            if (WorkLogState.accountId.equals("large")) {
                return 31;
            }
            if (WorkLogState.accountId.equals("oversized")) {
                return 32;
            }
        }
        return 30;
    }

    /**
     * The three arrays are parallel, one slot per category in the same order, so any new category
     * must be added at the same position in each.
     */
    public static boolean isAllSynced(int i2) {
        boolean z;
        int[] iArr = {10, 20, 30, 40, 50, 60};
        ArrayList<?>[] arrayListArr = {WorkLogState.currentWorkLog.plans, WorkLogState.currentWorkLog.segments, WorkLogState.currentWorkLog.summaries, WorkLogState.currentWorkLog.supplements, WorkLogState.currentWorkLog.attachments, WorkLogState.currentWorkLog.reviews};
        int[] iArr2 = {WorkLogState.currentWorkLog.planCount, WorkLogState.currentWorkLog.segmentCount, WorkLogState.currentWorkLog.summaryCount, WorkLogState.currentWorkLog.supplementCount, WorkLogState.currentWorkLog.attachmentCount, WorkLogState.currentWorkLog.reviewCount};
        // Walks the categories from the last down and fails at the first one whose threshold is at
        // or below i2 but whose loaded list size differs from its expected count; with i2 = 30
        // only plans, segments and summaries are checked, and any i2 below 10 returns true.
        int length = iArr.length - 1;
        while (true) {
            if (length < 0) {
                z = true;
                break;
            }
            if (iArr[length] <= i2 && arrayListArr[length].size() != iArr2[length]) {
                z = false;
                break;
            }
            length--;
        }
        return z;
    }

    public static boolean isCurrentUser() {
        // A null jid gives false; currentWorkLog itself must be non-null.
        return WorkLogState.currentWorkLog.jid != null && WorkLogState.currentWorkLog.jid.equals(GlobalConfig.account.owner.userId);
    }

    public static boolean isCurrentWorkLog(String str, long j2) {
        // When j2 is 1, a matching jid alone is enough and the daily record is not consulted.
        if (j2 == 1 && WorkLogState.currentWorkLog.jid != null && WorkLogState.currentWorkLog.jid.equals(str)) {
            return true;
        }
        // For any other j2 the jid must match and the daily record must be present and report j2
        // as its start.
        return WorkLogState.currentWorkLog.jid != null && WorkLogState.currentWorkLog.jid.equals(str) && WorkLogState.currentWorkLog.dailyRecord != null && WorkLogState.currentWorkLog.dailyRecord.isSameAsStart(j2);
    }

    /**
     * Same threshold test as isAllSynced, but the actual counts come from counting rows in the six
     * WL_ tables for this jid and j2; all six are queried even when i2 excludes some of them from
     * the comparison.
     */
    public static boolean isDataSynced(int i2, WorklogDatabase worklogDatabase, String str, long j2) {
        boolean z;
        int[] iArr = {10, 20, 30, 40, 50, 60};
        int[] iArr2 = new int[iArr.length];
        for (int i3 = 0; i3 < iArr2.length; i3++) {
            switch (iArr[i3]) {
                case 10:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Plan");
                    break;
                case 20:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Segment");
                    break;
                case 30:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Summary");
                    break;
                case 40:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Supplement");
                    break;
                case 50:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Attachment");
                    break;
                case 60:
                    iArr2[i3] = worklogDatabase.countRecords(str, j2, "WL_Review");
                    break;
            }
        }
        int[] iArr3 = {WorkLogState.currentWorkLog.planCount, WorkLogState.currentWorkLog.segmentCount, WorkLogState.currentWorkLog.summaryCount, WorkLogState.currentWorkLog.supplementCount, WorkLogState.currentWorkLog.attachmentCount, WorkLogState.currentWorkLog.reviewCount};
        int length = iArr.length - 1;
        while (true) {
            if (length < 0) {
                z = true;
                break;
            }
            if (iArr[length] <= i2 && iArr2[length] != iArr3[length]) {
                z = false;
                break;
            }
            length--;
        }
        return z;
    }

    public static void loadAttachmentPath(WorklogDatabase worklogDatabase, String str, long j2, ScheduleItem scheduleItem) {
        if (scheduleItem != null) {
            // The stored file name from the database wins; content is used only when no row gives
            // one.
            scheduleItem.location = worklogDatabase.getTransLogSaveFileName(str, j2, scheduleItem.itemType, scheduleItem.recordId, scheduleItem.recordName);
            String str2 = scheduleItem.location == null ? scheduleItem.content : scheduleItem.location;
            switch (scheduleItem.status) {
                case 2:
                    scheduleItem.owner = DirectoryPaths.getImageDir(str) + str2;
                    break;
                case 3:
                    // Priorities 1 and 2 go to the audio directory and any other priority to the
                    // file directory.
                    if (scheduleItem.priority == 1 || scheduleItem.priority == 2) {
                        scheduleItem.owner = DirectoryPaths.getAudioDir(str) + str2;
                    } else {
                        scheduleItem.owner = DirectoryPaths.getFileDir(str) + str2;
                    }
                    // A duration of -1 is stored as 0, and the value is truncated to a short; the
                    // cast on the next line means a status-3 item must be an EventItem.
                    double duration = WorkLogState.uploader.getDuration(scheduleItem.owner);
                    if (duration == -1.0d) {
                        duration = 0.0d;
                    }
                    ((EventItem) scheduleItem).durationMinutes = (short) duration;
                    break;
                default:
                    scheduleItem.owner = DirectoryPaths.getFileDir(str) + str2;
                    break;
            }
        }
    }

    /**
     * Clears everything but jid and dailyRecord so the payload can be reused for another log;
     * the lists must be non-null.
     */
    public static void resetWorkLog(SyncPayload syncPayload) {
        if (syncPayload != null) {
            syncPayload.dirty = false;
            syncPayload.plans.clear();
            syncPayload.reviews.clear();
            syncPayload.segments.clear();
            syncPayload.supplements.clear();
            syncPayload.summaries.clear();
            syncPayload.attachments.clear();
            syncPayload.draft = null;
            syncPayload.planCount = 0;
            syncPayload.versionNo = 0;
            syncPayload.reviewCount = 0;
            syncPayload.segmentCount = 0;
            syncPayload.attachmentCount = 0;
            syncPayload.summaryCount = 0;
            syncPayload.supplementCount = 0;
        }
    }

    public static void resolveAttachmentPath(String str, ScheduleItem scheduleItem) {
        if (scheduleItem != null) {
            String str2 = scheduleItem.location == null ? scheduleItem.content : scheduleItem.location;
            switch (scheduleItem.status) {
                // Unlike loadAttachmentPath this does no database lookup and reads no duration,
                // taking location as it already is; for status 2 it also sets the thumbnail path,
                // so a status-2 item must be a TaskItem.
                case 2:
                    scheduleItem.owner = DirectoryPaths.getImageDir(str) + str2;
                    ((TaskItem) scheduleItem).assignee = DirectoryPaths.getThumbnailDir(str) + ((TaskItem) scheduleItem).reporter;
                    break;
                case 3:
                    if (scheduleItem.priority == 1 || scheduleItem.priority == 2) {
                        scheduleItem.owner = DirectoryPaths.getAudioDir(str) + str2;
                    } else {
                        scheduleItem.owner = DirectoryPaths.getFileDir(str) + str2;
                    }
                    break;
                default:
                    scheduleItem.owner = DirectoryPaths.getFileDir(str) + str2;
                    break;
            }
        }
    }

    public static void resolveAttachmentPaths(SyncPayload syncPayload) {
        if (syncPayload != null) {
            // The member count is filled first, then attachments, each summary's entries and each
            // review's members are resolved; the three lists must be non-null, while null
            // summaries, null entries lists and null items are skipped.
            ModelMapper.fillMemberCount(syncPayload.jid, syncPayload.dailyRecord);
            Iterator<ScheduleItem> it = syncPayload.attachments.iterator();
            while (it.hasNext()) {
                resolveAttachmentPath(syncPayload.jid, it.next());
            }
            Iterator<ReadyEntries> it2 = syncPayload.summaries.iterator();
            while (it2.hasNext()) {
                ReadyEntries next = it2.next();
                if (next != null && next.entries != null) {
                    Iterator<ScheduleItem> it3 = next.entries.iterator();
                    while (it3.hasNext()) {
                        resolveAttachmentPath(syncPayload.jid, it3.next());
                    }
                }
            }
            // Reviews resolve their members under the review's groupName rather than the payload's
            // jid, and each review's icon becomes the user photo path of its ownerName.
            Iterator<GroupInfo> it4 = syncPayload.reviews.iterator();
            while (it4.hasNext()) {
                GroupInfo next2 = it4.next();
                // A null review is skipped, both here and in the member loop below.
                if (next2 != null) {
                    next2.icon = buildJpgPath(next2.ownerName);
                }
                if (next2 != null && next2.members != null) {
                    Iterator<ScheduleItem> it5 = next2.members.iterator();
                    while (it5.hasNext()) {
                        resolveAttachmentPath(next2.groupName, it5.next());
                    }
                }
            }
        }
    }

    public static void resolveWorkLogPath(String str, ComplexMessage complexMessage, int i2) {
        String concat;
        if (complexMessage != null && complexMessage.sender != null) {
            // flags2 of 1 routes the file to the send-file directory and returns before the temp
            // name below is considered.
            if (complexMessage.flags2 == 1) {
                complexMessage.sender.avatarUrl = DirectoryPaths.getSendFileDir(str) + complexMessage.sender.nickname;
                return;
            }
            switch (complexMessage.size) {
                case 2:
                    concat = DirectoryPaths.getImageDir(str);
                    break;
                case 3:
                    // For size 3 the directory depends on i2 rather than on the message: 1 or 2
                    // selects audio, anything else the file directory.
                    concat = i2 == 1 || i2 == 2 ? DirectoryPaths.getAudioDir(str) : DirectoryPaths.getFileDir(str);
                    break;
                default:
                    concat = DirectoryPaths.getFileDir(str);
                    break;
            }
            complexMessage.sender.avatarUrl = concat + complexMessage.sender.nickname;
            // Only flags2 of 2 gets a temp name, and only if none is set yet; type 5 with
            // signature "ab" gives "<temp dir>5_ab.temp".
            if (complexMessage.flags2 == 2 && complexMessage.sender.email == null) {
                complexMessage.sender.email = DirectoryPaths.getTempDir() + ((int) complexMessage.type) + "_" + complexMessage.signature + ".temp";
            }
        }
    }

    /**
     * Returns a value from 0 to 9 inclusive, using a new Random on each call.
     */
    public static int randomDigit() {
        return new Random().nextInt(10);
    }
}
