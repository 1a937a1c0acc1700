/*
 * Holds one process-wide DatabaseManager and shuts down the DBFlow database registered for
 * MigrationHolder, releasing its statements and caches.
 */
package com.ixrarel.database;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.MigrationHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class DatabaseManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile DatabaseManager instance = null;
    Context context = null;
    String dbName = null;
    private DatabaseManager(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only the first caller's context is used, and only its application context is kept; later
     * calls ignore their argument.
     */
    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) instance = new DatabaseManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    @Deprecated
    public void noOp() {
    }

    /**
     * Closes the database helper first, then walks every table of the MigrationHolder database;
     * tables reporting cachingEnabled() also get their model cache cleared.
     */
    public void resetDatabase() {
        DatabaseDefinition db = FlowManager.getDatabase(MigrationHolder.class);
        // Halts the transaction queue before the helper closes the connection.
        db.getTransactionManager().stopQueue();
        db.getHelper().closeDB();
        for (ModelAdapter ormTable : db.getModelAdapters()) {
            ormTable.closeInsertStatement();
            ormTable.closeCompiledStatement();
            if (ormTable.cachingEnabled()) {
                ormTable.getModelCache().clear();
            }
        }
    }
}
