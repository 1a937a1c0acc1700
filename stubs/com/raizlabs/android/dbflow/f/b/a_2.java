package com.raizlabs.android.dbflow.f.b;

import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: the obfuscated name of BaseMigration, whose migrate is
 * a(i_2).
 */
public abstract class a_2 extends BaseMigration {
    public abstract void a(i_2 database);

    @Override
    public final void migrate(DatabaseWrapper database) {
        a((i_2) database);
    }
}
