/*
 * Opens and caches one writable SQLCipher database for DBFlow. A subclass supplies the file name
 * and getDatabaseKey supplies the key. The constructor loads the SQLCipher native libraries and
 * builds a BaseDatabaseHelper, which receives the create, upgrade and open callbacks that the
 * nested SQLiteOpenHelperImpl forwards. getDatabase opens the file on first use and again after
 * closeDB, then returns the cached wrapper.
 */
package com.ixrarel.mobile.android.db.helper;

import android.content.Context;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.BaseDatabaseHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherDatabase;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class BaseDBOpenHelper implements OpenHelper {
    /**
     * Shared by every SQLiteOpenHelperImpl this object creates, so each reopen reports its
     * callbacks to the same listener and definition.
     */
    private BaseDatabaseHelper helperDelegate;
    private int databaseVersion;
    private SQLCipherDatabase flowDatabase;
    private SQLiteOpenHelper openHelper;

    public BaseDBOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        // Backup is only reported through an error log, and construction continues either way.
        if (databaseDefinition.backupEnabled()) {
            Logger.e("BaseDBOpenHelper", "backupEnabled is not supported!!!", new Object[0]);
        }
        // The native libraries must be loaded before getDatabase opens any SQLCipher file.
        SQLiteDatabase.loadLibs(FlowManager.getContext());
        helperDelegate = new BaseDatabaseHelper(listener, databaseDefinition, null);
        databaseVersion = databaseDefinition.getDatabaseVersion();
    }

    protected abstract String getDatabaseName();

    protected String getDatabaseKey() {
        return "DATABASE_SECRET_PLACEHOLDER";
    }

    public void performRestoreFromBackup() {
        helperDelegate.performRestoreFromBackup();
    }

    /**
     * Synchronized so that two threads which both find the cache closed do not each build a helper
     * and open the file.
     */
    public synchronized DatabaseWrapper getDatabase() {
        if (flowDatabase == null || !flowDatabase.e().isOpen()) {
            // A fresh helper is built on every reopen, using the name the subclass returns at that
            // moment, so a changed name opens a different file.
            openHelper = new SQLiteOpenHelperImpl(FlowManager.getContext(), getDatabaseName(), databaseVersion, helperDelegate);
            String databaseKey = getDatabaseKey();
            // Opening for writing runs onCreate or onUpgrade as the stored version requires, then
            // onOpen, all through SQLiteOpenHelperImpl.
            SQLiteDatabase writableDatabase = this.openHelper.getWritableDatabase(databaseKey);
            // Allows up to 250 compiled statements to stay cached on this connection.
            writableDatabase.setMaxSqlCacheSize(250);
            this.flowDatabase = SQLCipherDatabase.from(writableDatabase);
        }
        return flowDatabase;
    }

    public void closeDB() {
        // Does nothing if nothing was opened or the database is already closed. flowDatabase is
        // not cleared, and getDatabase's isOpen check then triggers a reopen.
        if (this.flowDatabase != null && flowDatabase.e().isOpen()) {
            Logger.d("BaseDBOpenHelper", "closing db " + flowDatabase.e().getPath(), new Object[0]);
            flowDatabase.e().close();
            this.openHelper.close();
            this.openHelper = null;
        }
    }

    /**
     * Wraps each raw SQLCipher database with SQLCipherDatabase.from so the DBFlow delegate sees
     * its own wrapper type.
     */
    protected static class SQLiteOpenHelperImpl extends SQLiteOpenHelper {
        BaseDatabaseHelper mDelegate;

        SQLiteOpenHelperImpl(Context context, String name, int version, BaseDatabaseHelper delegate) {
            super(context, name, null, version);
            mDelegate = delegate;
        }

        public void onCreate(SQLiteDatabase sQLiteDatabase) {
            mDelegate.onCreate(SQLCipherDatabase.from(sQLiteDatabase));
        }

        public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
            mDelegate.onUpgrade(SQLCipherDatabase.from(sQLiteDatabase), oldVersion, newVersion);
        }

        public void onOpen(SQLiteDatabase sQLiteDatabase) {
            // The superclass onOpen runs before the delegate sees the opened database.
            super.onOpen(sQLiteDatabase);
            mDelegate.onOpen(SQLCipherDatabase.from(sQLiteDatabase));
        }
    }
}
