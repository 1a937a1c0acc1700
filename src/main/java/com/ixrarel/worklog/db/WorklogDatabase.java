package com.ixrarel.worklog.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The work log's per-user database (WorkLogStorage opens it on the user's file). Each of the work log's tables
 * holds rows keyed by the owner's jid and the log date.
 */
public class WorklogDatabase {
    static final String[] TABLES = {"WL_Plan", "WL_Segment", "WL_Summary", "WL_Supplement", "WL_Attachment",
            "WL_Review"};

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
}
