package com.ixrarel.mobile.android.repository2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.DatabaseMigrations;

/**
 * Base for the repositories here; its model class is DatabaseMigrations.
 */
class BaseRepository extends DatabaseRepository {
    BaseRepository() {
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Class getModelClass() {
        return DatabaseMigrations.class;
    }
}
