package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: one migration step of a database version. onPreMigrate()
 * runs before migrate, onPostMigrate() after it.
 */
public abstract class BaseMigration {
    public void onPreMigrate() {
    }

    public abstract void migrate(DatabaseWrapper database);

    public void onPostMigrate() {
    }
}
