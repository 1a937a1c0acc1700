/*
 * Reads and writes the tracking configuration stored in the helper's config table. Each call opens
 * the shared database and releases it before returning. loadConfig scans every row through
 * readConfig and falls back to EventConfig.createDefault when nothing usable was read.
 * updateConfig writes the five settings back onto the row whose _Id matches the given config.
 */
package com.ixrarel.track.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrarel.track.db.TrackDatabaseHelper;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.EventConfig;

public class EventConfigDao {

    private TrackDatabaseHelper dbHelper;

    public EventConfigDao(Context context) {
        this.dbHelper = TrackDatabaseHelper.getInstance(context);
    }

    /**
     * Maps the current cursor row to an EventConfig holding a nested ConfigDetail; any exception
     * while reading is logged and yields null rather than a half-filled object.
     */
    private EventConfig readConfig(Cursor cursor) {
        EventConfig config = null;
        try {
            config = new EventConfig();
            EventConfig.ConfigDetail detail = new EventConfig.ConfigDetail();
            config.setId(cursor.getInt(cursor.getColumnIndex("_Id")));
            config.setVer(cursor.getString(cursor.getColumnIndex("Version")));
            detail.setDataBlockSize(cursor.getInt(cursor.getColumnIndex("DataBlockSize")));
            detail.setConfigUploadInterval(cursor.getInt(cursor.getColumnIndex("ConfigUpdateInterval")));
            detail.setDataUploadInterval(cursor.getInt(cursor.getColumnIndex("DataUploadInterval")));
            detail.setEnable(cursor.getInt(cursor.getColumnIndex("Enable")));
            config.setConfig(detail);
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
            config = null;
        }
        return config;
    }

    public EventConfig loadConfig() {
        SQLiteDatabase db = dbHelper.openDatabase();
        String QUERY_Config = String.format("select * from %s", TrackDatabaseHelper.CONFIG_TABLE_NAME);
        EventConfig config = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(QUERY_Config, null);
            if (cursor != null) {
                // Every row is read in turn and each one overwrites config, so the last row wins.
                // With rows A and B the result is B, and if reading B fails the result is null and
                // the default is used even though A was readable.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        config = readConfig(cursor);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Releases the reference taken by openDatabase even when the query throws, so the
            // helper's open count stays balanced.
            dbHelper.closeDatabase();
        }
        return config == null ? EventConfig.createDefault() : config;
    }

    public void updateConfig(EventConfig config) {
        SQLiteDatabase db = dbHelper.openDatabase();
        // The placeholders bind in the order of params below: Version, DataBlockSize,
        // ConfigUpdateInterval, DataUploadInterval and Enable, then _Id for the WHERE clause. If
        // no row has that _Id, nothing changes.
        String UPDATE_Config = String.format("UPDATE %s SET %s = ?, %s = ?, %s = ?, %s = ?, %s = ? WHERE %s = ?", TrackDatabaseHelper.CONFIG_TABLE_NAME,
                "Version",
                "DataBlockSize",
                "ConfigUpdateInterval",
                "DataUploadInterval",
                "Enable",
                "_Id");
        // config and its ConfigDetail must be non-null, because these getters run before the try
        // block.
        Object[] params = new Object[]{config.getVer(),
                config.getConfig().getDataBlockSize(),
                config.getConfig().getConfigUploadInterval(),
                config.getConfig().getDataUploadInterval(),
                config.getConfig().getEnable(),
                config.getId()};
        try {
            db.execSQL(UPDATE_Config, params);
        } catch (Exception e) {
            TrackLogger.logError(e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }
}
