/*
 * Stores raw event payloads as rows of the helper's event table and later reads them back or
 * deletes them by record id. loadEvents returns the stored rows as EventLog2 objects carrying
 * their recordId, and deleteEvents uses those ids to remove exactly those rows. Each method opens
 * the shared database through the helper and releases it afterwards.
 */
package com.ixrarel.track.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrarel.track.db.TrackDatabaseHelper;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.EventLog2;

import java.util.ArrayList;
import java.util.List;

public class EventLogDao {

    private TrackDatabaseHelper dbHelper;

    public EventLogDao(Context context) {
        this.dbHelper = TrackDatabaseHelper.getInstance(context);
    }

    /**
     * Inserts only the content; recordId comes from the table's autoincrement key.
     */
    public void saveEvent(EventLog2 log) {
        SQLiteDatabase db = dbHelper.openDatabase();
        String INSERT_Log = String.format("INSERT INTO %s (%s) values (?)", TrackDatabaseHelper.EVENT_TABLE_NAME, "logContent");
        try {
            db.execSQL(INSERT_Log, new String[]{log.getLogContent()});
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
        }
        dbHelper.closeDatabase();
    }

    public synchronized void deleteEvents(List<EventLog2> logs) {
        // Builds the comma-separated id list for the IN clause; records 4, 7 and 9 give 4,7,9.
        StringBuilder idSb = new StringBuilder();
        for (int j = 0; j < logs.size(); j++) {
            if (j != 0) {
                idSb.append(",");
            }
            EventLog2 log = logs.get(j);
            idSb.append(log.getRecordId());
        }
        SQLiteDatabase db = dbHelper.openDatabase();
        String DELETE_EVENTS = String.format("DELETE FROM %s WHERE %s in (%s)", TrackDatabaseHelper.EVENT_TABLE_NAME, TrackDatabaseHelper.PRIMARY_KEY, idSb.toString());
        try {
            db.execSQL(DELETE_EVENTS);
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
        }
        dbHelper.closeDatabase();
    }

    /**
     * Reads recordId and logContent from the current row; any exception is logged and gives null,
     * which loadEvents skips.
     */
    private EventLog2 readEvent(Cursor cursor) {
        EventLog2 log = null;
        try {
            log = new EventLog2();
            log.setRecordId(cursor.getInt(cursor.getColumnIndex(TrackDatabaseHelper.PRIMARY_KEY)));
            log.setLogContent(cursor.getString(cursor.getColumnIndex("logContent")));
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
            log = null;
        }
        return log;
    }

    public synchronized List<EventLog2> loadEvents() {
        SQLiteDatabase db = dbHelper.openDatabase();
        String QUERY_Log = String.format("SELECT * FROM %s", TrackDatabaseHelper.EVENT_TABLE_NAME);
        List<EventLog2> logList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(QUERY_Log, null);
            if (cursor != null) {
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop does not run and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EventLog2 log = readEvent(cursor);
                    if (log != null) {
                        logList.add(log);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        // Never null: if the query fails, the rows collected so far, possibly none, are returned.
        return logList;
    }
}
