package com.ixrarel.worklog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixrarel.mobile.android.management.model.BaseRecord;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.management.model.CountdownRecord;
import com.ixrarel.mobile.android.management.model.DailyRecord;
import com.ixrarel.mobile.android.management.model.EventItem;
import com.ixrarel.mobile.android.management.model.GroupInfo;
import com.ixrarel.mobile.android.management.model.NetworkTimeoutConfig;
import com.ixrarel.mobile.android.management.model.SyncPayload;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReadyEntries;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ResultStatus;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.android.management.model.SettingGroup;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.TimeRange;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ixrarel.worklog.db.entity.WorkPlan;

import java.util.ArrayList;

/**
 * The work log's per-user database (WorkLogStorage opens it on the user's file). Each of the work log's tables
 * holds rows keyed by the owner's jid and the log date.
 */
public class WorklogDatabase {
    static final String[] TABLES = {"WL_Plan", "WL_Segment", "WL_Summary", "WL_Supplement", "WL_Attachment",
            "WL_Review"};
    /** The drafts not yet sent, one table a kind: the kind (the draft's type) and the class it is kept as. */
    static final String[] DRAFT_TABLES = {"WL_Draft_Plan", "WL_Draft_Segment", "WL_Draft_Summary",
            "WL_Draft_Supplement", "WL_Draft_Review"};
    static final Class<?>[] DRAFT_CLASSES = {TimedMessage.class, ShortPollMessage.class, ReminderMessage.class,
            NotifyMessage.class, LongPollMessage.class};
    /** The users whose logs the user reviews, and those of them that remind him. */
    static final String[] REVIEWED_USER_TABLES = {"WL_Reviewed_User", "WL_Reviewed_User_Awoke"};
    private static final Gson GSON = new Gson();

    private final Context context;
    private SQLiteDatabase db;

    public WorklogDatabase(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void openDatabase(String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (jid TEXT, logDate INTEGER, recordId TEXT, data TEXT)");
        }
        for (String table : DRAFT_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (draftKey TEXT, kind INTEGER, data TEXT,"
                    + " PRIMARY KEY (draftKey, kind))");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_Version (jid TEXT, logDate INTEGER, kind TEXT, version TEXT,"
                + " PRIMARY KEY (jid, logDate, kind))");
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_Total (jid TEXT, logDate INTEGER, kind INTEGER, total INTEGER,"
                + " PRIMARY KEY (jid, logDate, kind))");
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_Global (infoKey INTEGER PRIMARY KEY, value TEXT)");
        for (String table : REVIEWED_USER_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (userKey TEXT PRIMARY KEY, level INTEGER, ord INTEGER, data TEXT)");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_Dates (jid TEXT, logDate INTEGER, data TEXT, PRIMARY KEY (jid, logDate))");
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_BG_Image (id INTEGER PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_FT_Task (taskKey TEXT, localId TEXT, kind INTEGER, status INTEGER,"
                + " errorCode INTEGER, data TEXT, PRIMARY KEY (taskKey, localId))");
        db.execSQL("CREATE TABLE IF NOT EXISTS WL_Trans_Log (jid TEXT, logDate INTEGER, itemType INTEGER, recordId TEXT,"
                + " fileName TEXT, duration INTEGER, PRIMARY KEY (itemType, recordId))");
    }

    public synchronized void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Rows of the table (one of TABLES) that belong to the jid's log of that date; 0 with no database open. */
    public synchronized int countRecords(String jid, long logDate, String table) {
        if (db == null) {
            return 0;
        }
        return (int) DatabaseUtils.queryNumEntries(db, table, "jid=? AND logDate=?",
                new String[]{jid, String.valueOf(logDate)});
    }

    // Drafts: a log item written and kept until the server takes it; its key is the item's version
    // (WorkLogUtils.findItem) and its kind the item's type (10 plan, 20 segment, 30 summary,
    // 40 supplement, 60 review).

    public void saveDraftPlan(TimedMessage draft) {
        saveDraft("WL_Draft_Plan", draft);
    }

    public void saveDraftSegment(ShortPollMessage draft) {
        saveDraft("WL_Draft_Segment", draft);
    }

    public void saveDraftSummary(ReminderMessage draft) {
        saveDraft("WL_Draft_Summary", draft);
    }

    public void saveDraftSupplement(NotifyMessage draft) {
        saveDraft("WL_Draft_Supplement", draft);
    }

    public void saveDraftReview(LongPollMessage draft) {
        saveDraft("WL_Draft_Review", draft);
    }

    /**
     * Keeps the draft under its version; a new draft (version 0) is first given the next free version of its
     * table, which the caller then reads (the record's state names its draft by it).
     */
    private synchronized void saveDraft(String table, MessageHeader draft) {
        if (db == null) {
            return;
        }
        if (draft.version == 0) {
            String max = queryString("SELECT MAX(CAST(draftKey AS INTEGER)) FROM " + table);
            draft.version = (max != null ? Integer.parseInt(max) : 0) + 1;
        }
        ContentValues values = new ContentValues();
        values.put("draftKey", String.valueOf(draft.version));
        values.put("kind", (int) draft.type);
        values.put("data", GSON.toJson(draft));
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps a draft again (its status and error after a failed send), in the table of its type. */
    public void updateMessage(MessageHeader draft) {
        switch (draft.type) {
            case 10: saveDraft("WL_Draft_Plan", draft); break;
            case 20: saveDraft("WL_Draft_Segment", draft); break;
            case 30: saveDraft("WL_Draft_Summary", draft); break;
            case 40: saveDraft("WL_Draft_Supplement", draft); break;
            case 60: saveDraft("WL_Draft_Review", draft); break;
            default: break;
        }
    }

    /** Keeps a file transfer's state after a failed send. */
    public void updateComplexMessage(ComplexMessage task) {
        updateFTTaskStatus(task);
    }

    public synchronized void deleteDraft(String key, String table, int kind) {
        if (db == null) {
            return;
        }
        db.delete(table, "draftKey=? AND kind=?", new String[]{key, String.valueOf(kind)});
    }

    /** Adds every stored draft to items, plans first. */
    public synchronized void loadPendingDrafts(ArrayList<MessageHeader> items) {
        if (db == null) {
            return;
        }
        for (int i = 0; i < DRAFT_TABLES.length; i++) {
            Cursor cursor = db.query(DRAFT_TABLES[i], new String[]{"data"}, null, null, null, null, "rowid");
            try {
                while (cursor.moveToNext()) {
                    items.add((MessageHeader) GSON.fromJson(cursor.getString(0), DRAFT_CLASSES[i]));
                }
            } finally {
                cursor.close();
            }
        }
    }

    // Versions of a day's log: "list" the log's own version, "date" the version of its date entry.

    public void updateWorklogVersion(String jid, long logDate, String version) {
        putVersion(jid, logDate, "list", version);
    }

    public void updateWorklogDateVersion(String jid, long logDate, String version) {
        putVersion(jid, logDate, "date", version);
    }

    /** The log's version as last stored; "0" when none is. */
    public synchronized String getWorklogVersion(String jid, long logDate) {
        if (db == null) {
            return "0";
        }
        String version = queryString("SELECT version FROM WL_Version WHERE jid=? AND logDate=? AND kind='list'",
                jid, String.valueOf(logDate));
        return version != null ? version : "0";
    }

    private synchronized void putVersion(String jid, long logDate, String kind, String version) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("logDate", logDate);
        values.put("kind", kind);
        values.put("version", version);
        db.insertWithOnConflict("WL_Version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Totals: how many items of a kind (10 plan, 20 segment, ...) the day's log holds.

    public synchronized int getWorklogTotal(String jid, long logDate, int kind) {
        if (db == null) {
            return 0;
        }
        String total = queryString("SELECT total FROM WL_Total WHERE jid=? AND logDate=? AND kind=?",
                jid, String.valueOf(logDate), String.valueOf(kind));
        return total != null ? Integer.parseInt(total) : 0;
    }

    public synchronized void saveWorklogTotal(String jid, long logDate, int kind, int total) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("logDate", logDate);
        values.put("kind", kind);
        values.put("total", total);
        db.insertWithOnConflict("WL_Total", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // Global settings of the work log (20 last sync time, 21 pending count, 22 uploading, ...).

    public synchronized void saveGlobalInfo(int key, String value) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("infoKey", key);
        values.put("value", value);
        db.insertWithOnConflict("WL_Global", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized String getGlobalInfo(int key) {
        if (db == null) {
            return null;
        }
        return queryString("SELECT value FROM WL_Global WHERE infoKey=?", String.valueOf(key));
    }

    /** Deletes the jid's log of that date: its items, versions and totals. */
    public synchronized void deleteWorklog(String jid, long logDate) {
        if (db == null) {
            return;
        }
        String[] args = {jid, String.valueOf(logDate)};
        for (String table : TABLES) {
            db.delete(table, "jid=? AND logDate=?", args);
        }
        db.delete("WL_Version", "jid=? AND logDate=?", args);
        db.delete("WL_Total", "jid=? AND logDate=?", args);
    }

    // The items of a day's log, one table a kind, a row an item by its record id. The action (1 or 2 for
    // an item the log gains, 3 for one it changes) leaves one row of the item either way.

    public void savePlan(int action, String jid, long logDate, CountdownRecord plan) {
        putItem("WL_Plan", jid, logDate, plan);
    }

    public void saveSegment(int action, String jid, long logDate, ResultStatus segment) {
        putItem("WL_Segment", jid, logDate, segment);
    }

    /** Rewrites the stored row of the item, if the day's log holds it (it adds none). */
    public void updateSegment(String jid, long logDate, ResultStatus segment) {
        updateItem("WL_Segment", jid, logDate, segment);
    }

    public void saveSummary(int action, String jid, long logDate, ReadyEntries summary) {
        putItem("WL_Summary", jid, logDate, summary);
    }

    /** Rewrites the stored row of the item, if the day's log holds it (it adds none). */
    public void updateSummary(String jid, long logDate, ReadyEntries summary) {
        updateItem("WL_Summary", jid, logDate, summary);
    }

    public void saveSupplement(int action, String jid, long logDate, TimeRange supplement) {
        putItem("WL_Supplement", jid, logDate, supplement);
    }

    /** Rewrites the stored row of the item, if the day's log holds it (it adds none). */
    public void updateSupplement(String jid, long logDate, TimeRange supplement) {
        updateItem("WL_Supplement", jid, logDate, supplement);
    }

    /**
     * A file of the day's log (action 2 adds it); action 3 rewrites a kept row only (a file just sent, and a comment's
     * file, which its comment keeps): the table holds the log's own files, as many as its total of kind 50 counts.
     */
    public void saveAttachment(int action, String jid, long logDate, ScheduleItem attachment) {
        if (action == 3) {
            updateItem("WL_Attachment", jid, logDate, attachment);
        } else {
            putItem("WL_Attachment", jid, logDate, attachment);
        }
    }

    /** A comment of the log it belongs to (its jid and logDate). */
    public void saveReview(int action, GroupInfo review) {
        putItem("WL_Review", review.jid, review.logDate, review);
    }

    /** Every item of a day's log as the server sent it, under its jid and day; its list's version. */
    public void saveWorklog(SyncPayload payload) {
        long logDate = payload.dailyRecord != null ? payload.dailyRecord.dayStartMillis : 0;
        for (CountdownRecord plan : payload.plans) {
            putItem("WL_Plan", payload.jid, logDate, plan);
        }
        for (ResultStatus segment : payload.segments) {
            putItem("WL_Segment", payload.jid, logDate, segment);
        }
        for (ReadyEntries summary : payload.summaries) {
            putItem("WL_Summary", payload.jid, logDate, summary);
        }
        for (TimeRange supplement : payload.supplements) {
            putItem("WL_Supplement", payload.jid, logDate, supplement);
        }
        for (ScheduleItem attachment : payload.attachments) {
            putItem("WL_Attachment", payload.jid, logDate, attachment);
        }
        for (GroupInfo review : payload.reviews) {
            putItem("WL_Review", payload.jid, logDate, review);
        }
        saveWorklogTotal(payload.jid, logDate, 10, payload.planCount);
        saveWorklogTotal(payload.jid, logDate, 20, payload.segmentCount);
        saveWorklogTotal(payload.jid, logDate, 30, payload.summaryCount);
        saveWorklogTotal(payload.jid, logDate, 40, payload.supplementCount);
        saveWorklogTotal(payload.jid, logDate, 50, payload.attachmentCount);
        saveWorklogTotal(payload.jid, logDate, 60, payload.reviewCount);
        updateWorklogVersion(payload.jid, logDate, payload.version);
    }

    public synchronized void deletePlan(String jid, long logDate, String recordId) {
        if (db == null) {
            return;
        }
        db.delete("WL_Plan", "jid=? AND logDate=? AND recordId=?", new String[]{jid, String.valueOf(logDate), recordId});
    }

    private synchronized void updateItem(String table, String jid, long logDate, BaseRecord item) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("data", GSON.toJson(item));
        db.update(table, values, "jid=? AND logDate=? AND recordId=?", new String[]{jid, String.valueOf(logDate), item.recordId});
    }

    private synchronized void putItem(String table, String jid, long logDate, BaseRecord item) {
        if (db == null) {
            return;
        }
        String[] args = {jid, String.valueOf(logDate), item.recordId};
        ContentValues values = new ContentValues();
        values.put("data", GSON.toJson(item));
        if (db.update(table, values, "jid=? AND logDate=? AND recordId=?", args) == 0) {
            values.put("jid", jid);
            values.put("logDate", logDate);
            values.put("recordId", item.recordId);
            db.insert(table, null, values);
        }
    }

    // The users whose logs the user reviews (by their key), and those of them that remind him, in order.

    public void saveReviewedUsers(ArrayList<SettingItem> users) {
        for (SettingItem user : users) {
            putReviewedUser("WL_Reviewed_User", user, user.order);
        }
    }

    public void saveReviewedUsersAwoke(ArrayList<SettingItem> users) {
        for (SettingItem user : users) {
            putReviewedUser("WL_Reviewed_User_Awoke", user, user.order);
        }
    }

    /** Adds one user after the last (max: getMaxReviewedUserAwokeOrder). */
    public void saveReviewedUserAwoke(SettingItem user, int max) {
        putReviewedUser("WL_Reviewed_User_Awoke", user, max + 1);
    }

    public synchronized int getMaxReviewedUserAwokeOrder() {
        if (db == null) {
            return 0;
        }
        String max = queryString("SELECT MAX(ord) FROM WL_Reviewed_User_Awoke");
        return max != null ? Integer.parseInt(max) : 0;
    }

    public synchronized void updateReviewedUserAwoke(String key, int level) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("level", level);
        db.update("WL_Reviewed_User_Awoke", values, "userKey=?", new String[]{key});
    }

    public void deleteReviewedUser(String key) {
        deleteRows("WL_Reviewed_User", "userKey=?", key);
    }

    public void deleteReviewedUserAwoke(String key) {
        deleteRows("WL_Reviewed_User_Awoke", "userKey=?", key);
    }

    public void clearReviewedUsers() {
        deleteRows("WL_Reviewed_User", null);
    }

    public void clearReviewedUsersAwoke() {
        deleteRows("WL_Reviewed_User_Awoke", null);
    }

    private synchronized void putReviewedUser(String table, SettingItem user, int order) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userKey", user.key);
        values.put("level", user.level);
        values.put("ord", order);
        values.put("data", GSON.toJson(user));
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // File transfers of the log's attachments: a task by its key (the message's subject) and local id.

    public synchronized void insertFTTask(ComplexMessage task) {
        if (db == null) {
            return;
        }
        ContentValues values = taskValues(task);
        values.put("taskKey", task.subject);
        values.put("localId", task.localId);
        values.put("kind", (int) task.type);
        db.insertWithOnConflict("WL_FT_Task", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps the task's status and what it has sent so far. */
    public synchronized void updateFTTaskStatus(ComplexMessage task) {
        if (db == null) {
            return;
        }
        db.update("WL_FT_Task", taskValues(task), "taskKey=? AND localId=?", new String[]{task.subject, task.localId});
    }

    /** Keeps where the task goes on (its offset and the server's path). */
    public void updateDraftAction(ComplexMessage task) {
        updateFTTaskStatus(task);
    }

    public synchronized void updateTaskStatus(String taskKey, int status, int errorCode) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("errorCode", errorCode);
        db.update("WL_FT_Task", values, "taskKey=?", new String[]{taskKey});
    }

    public void deleteFTTaskDraft(String taskKey, String localId) {
        deleteRows("WL_FT_Task", "taskKey=? AND localId=?", taskKey, localId);
    }

    public void deleteFTTaskDraft(String taskKey, short kind) {
        deleteRows("WL_FT_Task", "taskKey=? AND kind=?", taskKey, String.valueOf(kind));
    }

    public void clearAttachmentTransLog() {
        deleteRows("WL_FT_Task", null);
    }

    private static ContentValues taskValues(ComplexMessage task) {
        ContentValues values = new ContentValues();
        values.put("status", task.status);
        values.put("errorCode", task.errorCode);
        values.put("data", GSON.toJson(task));
        return values;
    }

    private synchronized void deleteRows(String table, String where, String... args) {
        if (db == null) {
            return;
        }
        db.delete(table, where, where == null ? null : args);
    }

    /** The file transfer task of an attachment (its key), if one was kept; null otherwise. */
    public synchronized String getTaskIdByFileRecordId(String fileRecordId, int itemType) {
        if (db == null || fileRecordId == null) {
            return null;
        }
        Cursor cursor = db.query("WL_FT_Task", new String[]{"taskKey", "data"}, "kind=?",
                new String[]{String.valueOf(itemType)}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                ComplexMessage task = GSON.fromJson(cursor.getString(1), ComplexMessage.class);
                if (fileRecordId.equals(task.signature)) {
                    return cursor.getString(0);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /** Fills the task (found by its key, the subject) with what was kept of it; false when nothing was kept. */
    public synchronized boolean loadFTTask(ComplexMessage task) {
        if (db == null) {
            return false;
        }
        String data = queryString("SELECT data FROM WL_FT_Task WHERE taskKey=?", task.subject);
        if (data == null) {
            return false;
        }
        ComplexMessage stored = GSON.fromJson(data, ComplexMessage.class);
        task.localId = stored.localId;
        task.signature = stored.signature;
        task.flags2 = stored.flags2;
        task.type = stored.type;
        task.size = stored.size;
        task.sender = stored.sender != null ? stored.sender : new com.ixrarel.mobile.android.management.model.UserInfo();
        task.route = stored.route;
        task.payload = stored.payload;
        task.checksum = stored.checksum;
        task.timestamp = stored.timestamp;
        task.requestPath = stored.requestPath;
        task.kind = stored.kind;
        task.body = stored.body;
        return true;
    }

    /** Keeps the temp file id the file server gave the upload. */
    public synchronized void updateFTTaskTempFileId(String taskKey, String tempFileId) {
        if (db == null) {
            return;
        }
        String data = queryString("SELECT data FROM WL_FT_Task WHERE taskKey=?", taskKey);
        if (data != null) {
            ComplexMessage stored = GSON.fromJson(data, ComplexMessage.class);
            stored.body = tempFileId;
            ContentValues values = new ContentValues();
            values.put("data", GSON.toJson(stored));
            db.update("WL_FT_Task", values, "taskKey=?", new String[]{taskKey});
        }
    }

    // Where the attachments were saved on this device (their local names) and a voice record's seconds.

    public synchronized void saveAttachmentTransLog(String jid, long logDate, ScheduleItem item) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("logDate", logDate);
        values.put("itemType", item.itemType);
        values.put("recordId", item.recordId);
        values.put("fileName", item.location);
        db.insertWithOnConflict("WL_Trans_Log", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The name the attachment was saved under here; null when it was not fetched. */
    public synchronized String getTransLogSaveFileName(String jid, long logDate, int itemType, String recordId,
                                                       String recordVer) {
        if (db == null || recordId == null) {
            return null;
        }
        return queryString("SELECT fileName FROM WL_Trans_Log WHERE itemType=? AND recordId=?",
                String.valueOf(itemType), recordId);
    }

    public synchronized void updateVoiceTotalTimeByKey(String jid, long logDate, EventItem item) {
        updateAttachmentDuration(item.recordId, (short) item.itemType, (short) item.durationMinutes);
    }

    public synchronized void updateAttachmentDuration(String recordId, short itemType, short duration) {
        if (db == null || recordId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        db.update("WL_Trans_Log", values, "itemType=? AND recordId=?", new String[]{String.valueOf(itemType), recordId});
    }

    /** The stored attachment of the task (its signature the record id), into item. */
    public synchronized void loadAttachmentDetail(ComplexMessage task, ScheduleItem item) {
        if (db == null || task.signature == null) {
            return;
        }
        String data = queryString("SELECT data FROM WL_Attachment WHERE recordId=?", task.signature);
        if (data != null) {
            ScheduleItem stored = GSON.fromJson(data, ScheduleItem.class);
            item.id = stored.recordId;
            item.recordId = stored.recordId;
            item.recordName = stored.recordName;
            item.itemType = stored.itemType;
            item.content = stored.content;
            item.status = stored.status;
        }
    }

    /** Removes an attachment from the day's log (and where it was saved here). */
    public synchronized void deleteAttachment(String jid, long logDate, String recordId, int itemType, String errorCode) {
        if (db == null) {
            return;
        }
        db.delete("WL_Attachment", "jid=? AND logDate=? AND recordId=?", new String[]{jid, String.valueOf(logDate), recordId});
        db.delete("WL_Trans_Log", "itemType=? AND recordId=?", new String[]{String.valueOf(itemType), recordId});
    }

    /** The file name of an attachment's thumbnail (by its record id). */
    public String getThumbnailFileName(String jid, long logDate, String recordId, int logType) {
        return recordId + ".jpg";
    }

    /**
     * A page (filter the page's size) of the users whose logs the user reviews, or of those that remind him, into
     * result (its title the list's version); false when the page is not stored here.
     */
    public boolean loadReviewedUsers(String userId, int page, int filter, SettingGroup result) {
        return loadReviewedUsers("WL_Reviewed_User", 11, page, filter, result);
    }

    public boolean loadReviewedUsersAwoke(String userId, int page, int filter, SettingGroup result) {
        return loadReviewedUsers("WL_Reviewed_User_Awoke", 10, page, filter, result);
    }

    private synchronized boolean loadReviewedUsers(String table, int versionKey, int page, int filter, SettingGroup result) {
        if (db == null) {
            return false;
        }
        result.title = getGlobalInfo(versionKey);
        if (result.title == null) {
            return false;
        }
        int size = filter > 0 ? filter : 100;
        Cursor cursor = db.query(table, new String[]{"data"}, null, null, null, null, "ord, rowid",
                Math.max(0, page - 1) * size + "," + size);
        try {
            while (cursor.moveToNext()) {
                result.items.add(GSON.fromJson(cursor.getString(0), SettingItem.class));
            }
        } finally {
            cursor.close();
        }
        result.count = result.items.size();
        return result.count > 0;
    }

    // The log's background image (the database is the user's own: one row).

    public synchronized void saveBGImage(ContactInfo image) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("data", GSON.toJson(image));
        db.insertWithOnConflict("WL_BG_Image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Fills image with the stored background image of the user; leaves it as it is when none is stored. */
    public synchronized void loadBGImage(String userId, ContactInfo image) {
        if (db == null) {
            return;
        }
        String data = queryString("SELECT data FROM WL_BG_Image WHERE id=1");
        if (data != null) {
            ContactInfo stored = GSON.fromJson(data, ContactInfo.class);
            image.name = stored.name;
            image.position = stored.position;
            image.department = stored.department;
            image.phone = stored.phone;
            image.email = stored.email;
        }
    }

    // The day log as the list screen shows it: its items read back from their tables.

    /**
     * Fills the payload's lists with the stored items of the plan's day log (planName the jid, startTime the date),
     * at most pageSize of each kind, oldest first.
     */
    public synchronized void dispatchWorklogEntry(SyncPayload payload, WorkPlan plan, int pageSize, long lastSyncTime) {
        loadItems("WL_Plan", plan, pageSize, payload.plans, CountdownRecord.class);
        loadItems("WL_Segment", plan, pageSize, payload.segments, ResultStatus.class);
        loadItems("WL_Summary", plan, pageSize, payload.summaries, ReadyEntries.class);
        loadItems("WL_Supplement", plan, pageSize, payload.supplements, TimeRange.class);
        loadItems("WL_Attachment", plan, pageSize, payload.attachments, ScheduleItem.class);
        loadItems("WL_Review", plan, pageSize, payload.reviews, GroupInfo.class);
    }

    private <T> void loadItems(String table, WorkPlan plan, int pageSize, ArrayList<T> into, Class<T> type) {
        into.clear();
        if (db == null) {
            return;
        }
        Cursor cursor = db.query(table, new String[]{"data"}, "jid=? AND logDate=?",
                new String[]{plan.planName, String.valueOf(plan.startTime)}, null, null, "rowid",
                pageSize > 0 ? String.valueOf(pageSize) : null);
        try {
            while (cursor.moveToNext()) {
                into.add(GSON.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
    }

    /** How many items the jid's log of that date holds, all kinds together. */
    public synchronized int countWorklogItems(String jid, long logDate) {
        int total = 0;
        for (String table : TABLES) {
            total += countRecords(jid, logDate, table);
        }
        return total;
    }

    /** Everything the work log keeps for the user. */
    public synchronized void clearAllWorklogData() {
        if (db == null) {
            return;
        }
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
        for (String table : DRAFT_TABLES) {
            db.delete(table, null, null);
        }
        for (String table : REVIEWED_USER_TABLES) {
            db.delete(table, null, null);
        }
        for (String table : new String[]{"WL_Version", "WL_Total", "WL_Global", "WL_Dates", "WL_FT_Task", "WL_BG_Image", "WL_Trans_Log"}) {
            db.delete(table, null, null);
        }
    }

    /**
     * The limits the plan handler keeps under the global keys 20 to 27, 40 and 41 (the words of a plan, record,
     * summary, supplement and comment, the seconds of a voice comment, the file size, whether supplements are
     * allowed, the company's storage and what of it is used).
     */
    public synchronized void loadConfig(NetworkTimeoutConfig config) {
        if (db == null) {
            return;
        }
        String value;
        if ((value = getGlobalInfo(20)) != null) config.bufferSize = Integer.parseInt(value);
        if ((value = getGlobalInfo(21)) != null) config.readTimeout = Integer.parseInt(value);
        if ((value = getGlobalInfo(22)) != null) config.writeTimeout = Integer.parseInt(value);
        if ((value = getGlobalInfo(23)) != null) config.idleTimeout = Integer.parseInt(value);
        if ((value = getGlobalInfo(24)) != null) config.backoffBase = Integer.parseInt(value);
        if ((value = getGlobalInfo(25)) != null) config.heartbeatSeconds = Integer.parseInt(value);
        if ((value = getGlobalInfo(26)) != null) config.maxConcurrent = Integer.parseInt(value);
        if ((value = getGlobalInfo(27)) != null) config.keepAlive = "1".equals(value);
        if ((value = getGlobalInfo(40)) != null) config.lastSuccessTime = Long.parseLong(value);
        if ((value = getGlobalInfo(41)) != null) config.lastFailureTime = Long.parseLong(value);
        if (config.lastSuccessTime >= 0 && config.lastFailureTime >= 0) {
            config.expireTime = config.lastSuccessTime - config.lastFailureTime;
        }
    }

    // The dates of a user's logs (the date list), a row a day.

    public synchronized void saveWorklogDates(String jid, ArrayList<DailyRecord> dates) {
        if (db == null) {
            return;
        }
        for (DailyRecord day : dates) {
            ContentValues values = new ContentValues();
            values.put("jid", jid);
            values.put("logDate", day.date);
            values.put("data", GSON.toJson(day));
            db.insertWithOnConflict("WL_Dates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * The stored dates of the jid's logs, newest first: with fileType 0 those before targetDate, else with sendStatus
     * 0 those after it, else all.
     */
    public synchronized void loadWorklogDates(String jid, ArrayList<DailyRecord> into, long targetDate, int fileType,
                                              int sendStatus) {
        if (db == null) {
            return;
        }
        String where = "jid=?";
        if (fileType == 0) {
            where += " AND logDate<?";
        } else if (sendStatus == 0) {
            where += " AND logDate>?";
        }
        String[] args = where.equals("jid=?") ? new String[]{jid} : new String[]{jid, String.valueOf(targetDate)};
        Cursor cursor = db.query("WL_Dates", new String[]{"data"}, where, args, null, null, "logDate DESC");
        try {
            while (cursor.moveToNext()) {
                into.add(GSON.fromJson(cursor.getString(0), DailyRecord.class));
            }
        } finally {
            cursor.close();
        }
    }

    private String queryString(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
