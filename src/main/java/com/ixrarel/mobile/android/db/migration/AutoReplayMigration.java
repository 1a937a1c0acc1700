package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.g.b.i_2;

/**
 * Adds a nullable AutoReplay column to MU_MainMsg and MU_SUCMsg. Rows that already exist read
 * NULL, not 0.
 */
public final class AutoReplayMigration extends a_2 {
    public AutoReplayMigration() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void a(i_2 wrapper) {
        // ALTER TABLE ADD COLUMN fails if the column exists, so this must run only once per
        // database.
        wrapper.a("ALTER TABLE MU_MainMsg ADD COLUMN AutoReplay INTEGER;");
        wrapper.a("ALTER TABLE MU_SUCMsg ADD COLUMN AutoReplay INTEGER;");
    }

    @Override
    public void b() {
        super.b();
    }
}
