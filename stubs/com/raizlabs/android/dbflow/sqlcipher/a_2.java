package com.raizlabs.android.dbflow.sqlcipher;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabaseStatement;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Part of the small DBFlow replacement: DBFlow's SQLCipher database wrapper (a(db) wraps one,
 * e() gives it back), over the net.sqlcipher stand-in and so over android.database.sqlite.
 */
public class a_2 implements i_2 {
    private final SQLiteDatabase database;

    private a_2(SQLiteDatabase database) {
        this.database = database;
    }

    /** from */
    public static a_2 a(SQLiteDatabase database) {
        return new a_2(database);
    }

    /** getDatabase */
    public SQLiteDatabase e() {
        return database;
    }

    @Override
    public void execSQL(String query) {
        database.execSQL(query);
    }

    @Override
    public j_2 rawQuery(String query, String[] selectionArgs) {
        return j_2.a(database.rawQuery(query, selectionArgs));
    }

    @Override
    public g_2 compileStatement(String rawQuery) {
        return new AndroidDatabaseStatement(database.getAndroidDatabase().compileStatement(rawQuery));
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues values,
            int conflictAlgorithm) {
        return database.insertWithOnConflict(tableName, nullColumnHack, values, conflictAlgorithm);
    }

    @Override
    public long updateWithOnConflict(String tableName, ContentValues contentValues, String where,
            String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(tableName, contentValues, where, whereArgs, conflictAlgorithm);
    }

    @Override
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        return database.delete(tableName, whereClause, whereArgs);
    }
}
