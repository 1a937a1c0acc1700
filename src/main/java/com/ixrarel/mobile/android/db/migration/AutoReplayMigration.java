/*
 * Adds a nullable INTEGER column AutoReplay to MU_MainMsg and MU_SUCMsg.
 */
package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class AutoReplayMigration extends BaseMigration {
    public AutoReplayMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        // With no DEFAULT clause, rows stored before this migration hold NULL in AutoReplay, not
        // 0.
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN AutoReplay INTEGER;");
        wrapper.execSQL("ALTER TABLE MU_SUCMsg ADD COLUMN AutoReplay INTEGER;");
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }
}
