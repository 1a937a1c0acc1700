/*
 * Adds eight columns to MU_SummaryMsg. Ack and Version are integers that default to 0. ModuleName,
 * Operate, OperateID, Operator and OperatorJID are varchar(100). WebUrl is TEXT that defaults to
 * NULL.
 */
package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * add MU_SummaryMsg table columns
 *
 */
public final class SummaryMsgMigration extends BaseMigration {

    public SummaryMsgMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration9");

        // SQLite's ALTER TABLE adds only one column per statement, so each column needs its own
        // call. If any call throws, for example because a column already exists, migrate stops
        // there.
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN Ack INTEGER DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN Version INTEGER DEFAULT 0");
        // SQLite gives varchar(100) TEXT affinity and does not enforce the 100-character length.
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN ModuleName varchar(100)");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN Operate varchar(100)");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN OperateID varchar(100)");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN Operator varchar(100)");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN OperatorJID varchar(100)");
        wrapper.execSQL("ALTER TABLE MU_SummaryMsg ADD COLUMN WebUrl TEXT DEFAULT NULL");
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }
}
