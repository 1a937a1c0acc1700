package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * add session columns : Draft Extra Avatar MsgType SubType
 */
public final class MainMsgInfoMigration extends BaseMigration {
    public MainMsgInfoMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN Draft TEXT");
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN Extra TEXT");
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN Avatar TEXT");
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN MsgType INTEGER DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_MainMsg ADD COLUMN SubType INTEGER DEFAULT 0");
    }
}
