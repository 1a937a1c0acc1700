/*
 * Owns the SQLite database file for tracking, creating an autoincrement-keyed event-log table and
 * a config table when the file is first created. Callers get the process-wide helper from
 * getInstance and must pair every openDatabase with exactly one closeDatabase. The first open
 * obtains the writable database, nested opens reuse it, and the last close shuts it. Table and key
 * names are public so the DAOs build their SQL from the same constants.
 */
package com.ixrarel.track.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "TrackEvent.db";
    private static final int DATABASE_VERSION = 1;

    public static final String PRIMARY_KEY = "recordId";
    public static final String EVENT_TABLE_NAME = "TrackEventLog";
    public static final String CONFIG_TABLE_NAME = "TrackEventConfig";

    private static volatile TrackDatabaseHelper instance;

    /**
     * Double-checked lazy creation; the field is volatile, so other threads see the helper only
     * once it is fully built.
     */
    public static TrackDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackDatabaseHelper.class) {
                if(instance == null) {
                    // Only the first caller's context is used; later calls ignore their argument.
                    instance = new TrackDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    private TrackDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder CREATE_TrackEventLog_CMD = new StringBuilder();
        // IF NOT EXISTS keeps the statement harmless when the table is already present.
        CREATE_TrackEventLog_CMD.append("CREATE TABLE IF NOT EXISTS ").append(EVENT_TABLE_NAME).append("(")
                .append(PRIMARY_KEY).append(" integer primary key autoincrement,")
                .append("logContent").append(" text)");
        db.execSQL(CREATE_TrackEventLog_CMD.toString());

        StringBuilder CREATE_TrackEventConfig_CMD = new StringBuilder();
        CREATE_TrackEventConfig_CMD.append("CREATE TABLE IF NOT EXISTS ").append(CONFIG_TABLE_NAME).append("(")
                .append("_Id").append(" integer primary key autoincrement,")
                .append("Version").append(" text,")
                .append("Enable").append(" integer,")
                .append("DataBlockSize").append(" integer,")
                .append("ConfigUpdateInterval").append(" integer,")
                .append("DataUploadInterval").append(" integer)");
        db.execSQL(CREATE_TrackEventConfig_CMD.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Reference count of open users; the shared database is closed when the last one releases it
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    public synchronized SQLiteDatabase openDatabase() {
        // Example: two overlapping users raise the count to 1 and then 2. Only the first calls
        // getWritableDatabase, and the second receives the same instance.
        if (openCount.incrementAndGet() == 1) {
            try {
                database = getWritableDatabase();
            } catch (RuntimeException e) {
                // Undoes the increment when opening fails, so the next caller attempts the open
                // again instead of counting as a nested user.
                openCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Continuing the example, the two closes drop the count to 1 and then 0, and only the last
        // closes the connection. Both methods are synchronized, so the count and the database
        // field change together.
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
