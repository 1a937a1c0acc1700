package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;

/**
 * Part of the small DBFlow replacement (DBFlow is served by no registry here): an open database
 * (short member names hand on to the full ones). Implemented by AndroidDatabase over android.database.sqlite.
 */
public interface DatabaseWrapper {
    void execSQL(String query);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    DatabaseStatement compileStatement(String rawQuery);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    int getVersion();

    long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    long updateWithOnConflict(String tableName, ContentValues contentValues, String where, String[] whereArgs,
            int conflictAlgorithm);

    int delete(String tableName, String whereClause, String[] whereArgs);
}
