package com.raizlabs.android.dbflow.g.b;

import android.util.Log;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;

import java.util.List;
import java.util.Map;

/**
 * Part of the small DBFlow replacement: what an open helper does with a database: on create (a)
 * it makes every table and runs the migrations of versions 1 and up; on upgrade (a with versions) it makes the new
 * tables and runs the migrations of each version above the old one, in order; on open (b) it tells
 * the listener. Each migration runs under a savepoint: one that fails is undone and logged, and the
 * others still run.
 */
public class e_2 {
    private final f_2 listener;
    private final d_2 databaseDefinition;

    public e_2(f_2 listener, d_2 databaseDefinition, l_2 backupHelper) {
        this.listener = listener;
        this.databaseDefinition = databaseDefinition;
    }

    public d_2 getDatabaseDefinition() {
        return databaseDefinition;
    }

    private void createTables(i_2 database) {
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

    private void migrate(i_2 database, int oldVersion, int newVersion) {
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
                migration.a();
                database.execSQL("SAVEPOINT dbflow_migration");
                try {
                    migration.migrate(database);
                } catch (RuntimeException e) {
                    Log.w("DBFlow", "migration " + migration.getClass().getName() + " to version " + version
                            + " failed: " + e);
                    database.execSQL("ROLLBACK TO dbflow_migration");
                }
                database.execSQL("RELEASE dbflow_migration");
                migration.b();
            }
        }
    }

    /** onCreate */
    public void a(i_2 database) {
        if (listener != null) {
            listener.b(database);
        }
        createTables(database);
        migrate(database, 0, databaseDefinition.f());
    }

    /** onUpgrade */
    public void a(i_2 database, int oldVersion, int newVersion) {
        if (listener != null) {
            listener.a(database, oldVersion, newVersion);
        }
        createTables(database);
        migrate(database, oldVersion, newVersion);
    }

    /** onOpen */
    public void b(i_2 database) {
        if (listener != null) {
            listener.a(database);
        }
    }

    /** performRestoreFromBackup: backups are not kept, so there is nothing to restore. */
    public void b() {
    }
}
