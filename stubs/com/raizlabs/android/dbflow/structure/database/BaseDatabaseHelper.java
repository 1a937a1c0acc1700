package com.raizlabs.android.dbflow.structure.database;

import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;
import java.util.Map;

/**
 * Part of the small DBFlow replacement: what an open helper does with a database: onCreate makes
 * every table and runs the migrations of versions 1 and up; onUpgrade makes the new tables and
 * runs the migrations of each version above the old one, in order; onOpen tells the listener.
 * Each migration runs under a savepoint: one that fails is undone and logged, and the others
 * still run.
 */
public class BaseDatabaseHelper {
    private final DatabaseHelperListener listener;
    private final DatabaseDefinition databaseDefinition;

    public BaseDatabaseHelper(DatabaseHelperListener listener, DatabaseDefinition databaseDefinition, OpenHelper backupHelper) {
        this.listener = listener;
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    private void createTables(DatabaseWrapper database) {
        database.beginTransaction();
        try {
            for (ModelAdapter<?> adapter : databaseDefinition.getModelAdapterList()) {
                adapter.createTable(database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void migrate(DatabaseWrapper database, int oldVersion, int newVersion) {
        Map<Integer, List<BaseMigration>> migrations = databaseDefinition.getMigrations();
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<BaseMigration> list = migrations.get(version);
            if (list == null) {
                continue;
            }
            for (BaseMigration migration : list) {
                // each migration in its own transaction: one that fails (an ALTER of a column a
                // new table already has, say) is rolled back and the others still run
                // a savepoint, not a nested transaction: a nested one that fails would undo the
                // whole creation or upgrade, which the open helper runs in its own transaction
                migration.onPreMigrate();
                database.execSQL("SAVEPOINT dbflow_migration");
                try {
                    migration.migrate(database);
                } catch (RuntimeException e) {
                    Log.w("DBFlow", "migration " + migration.getClass().getName() + " to version " + version
                            + " failed: " + e);
                    database.execSQL("ROLLBACK TO dbflow_migration");
                }
                database.execSQL("RELEASE dbflow_migration");
                migration.onPostMigrate();
            }
        }
    }

    public void onCreate(DatabaseWrapper database) {
        if (listener != null) {
            listener.onCreate(database);
        }
        createTables(database);
        migrate(database, 0, databaseDefinition.getDatabaseVersion());
    }

    public void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.onUpgrade(database, oldVersion, newVersion);
        }
        createTables(database);
        migrate(database, oldVersion, newVersion);
    }

    public void onOpen(DatabaseWrapper database) {
        if (listener != null) {
            listener.onOpen(database);
        }
    }

    /** Backups are not kept, so there is nothing to restore. */
    public void performRestoreFromBackup() {
    }
}
