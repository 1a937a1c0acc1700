package com.ixrarel.worklog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.TimedMessage;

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

    private synchronized void saveDraft(String table, MessageHeader draft) {
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("draftKey", String.valueOf(draft.version));
        values.put("kind", (int) draft.type);
        values.put("data", GSON.toJson(draft));
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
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

    private String queryString(String sql, String... args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
