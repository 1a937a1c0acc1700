package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * add channel columns : Creator Notice MemberCount MaxMemberCount UpdateTime ReadFlag
 */
public final class ChannelInfoMigration extends BaseMigration {
    public ChannelInfoMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN Creator TEXT");
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN Notice TEXT");
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN MemberCount INTEGER DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN MaxMemberCount INTEGER DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN UpdateTime INTEGER DEFAULT 0");
        wrapper.execSQL("ALTER TABLE MU_Channels ADD COLUMN ReadFlag INTEGER DEFAULT 0");
    }
}
