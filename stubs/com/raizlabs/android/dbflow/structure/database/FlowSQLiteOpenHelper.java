package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Part of the small DBFlow replacement: the default open helper of a database, over
 * android.database.sqlite.SQLiteOpenHelper, handing its callbacks to the delegate BaseDatabaseHelper.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final BaseDatabaseHelper delegate;
    private AndroidDatabase database;

    public FlowSQLiteOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null, databaseDefinition.getDatabaseVersion());
        delegate = new BaseDatabaseHelper(listener, databaseDefinition, null);
    }

    private AndroidDatabase wrap(SQLiteDatabase db) {
        if (database == null || database.getDatabase() != db) {
            database = AndroidDatabase.from(db);
        }
        return database;
    }

    @Override
    public synchronized DatabaseWrapper getDatabase() {
        return wrap(getWritableDatabase());
    }

    @Override
    public void closeDB() {
        close();
        database = null;
    }

    @Override
    public void performRestoreFromBackup() {
        delegate.performRestoreFromBackup();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(wrap(db));
    }
}
