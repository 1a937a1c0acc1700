package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: one migration step of a database version. a() runs before migrate, b() after it.
 */
public abstract class BaseMigration {
    /** onPreMigrate */
    public void a() {
    }

    public abstract void migrate(DatabaseWrapper database);

    /** onPostMigrate */
    public void b() {
    }
}
