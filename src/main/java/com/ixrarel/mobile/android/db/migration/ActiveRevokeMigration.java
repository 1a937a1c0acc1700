/*
 * Adds two integer columns, ActiveRevoke and OriginalFace, to each of the three message tables
 * MU_JGGroupMsg, MU_SUCMsg and MU_MUCMsg when DBFlow runs this migration against the given
 * DatabaseWrapper.
 */
package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * add msg columns : activeRevoke originalFace
 *
 */
public final class ActiveRevokeMigration extends BaseMigration {

    public ActiveRevokeMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration8");

        // SQLite's ALTER TABLE adds one column per statement and throws if the column already
        // exists, so these six statements run one at a time and must not be repeated on an already
        // migrated database.
        wrapper.execSQL("ALTER TABLE MU_JGGroupMsg ADD COLUMN ActiveRevoke integer  DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_SUCMsg ADD COLUMN ActiveRevoke integer  DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_MUCMsg ADD COLUMN ActiveRevoke integer  DEFAULT 0");

        // DEFAULT 0 makes every message row that already exists read 0 in the new column.
        wrapper.execSQL("ALTER TABLE MU_JGGroupMsg ADD COLUMN OriginalFace integer  DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_SUCMsg ADD COLUMN OriginalFace integer  DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_MUCMsg ADD COLUMN OriginalFace integer  DEFAULT 0");
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }
}
