/*
 * Builds three indexes declared as static fields of GroupMsgAdapter, for group id, message id and
 * client id, by calling createIfNotExists on each with the wrapper handed to migrate.
 */
package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * group msg 建索引
 *
 */
public final class UserDbMigration6 extends BaseMigration {

    public UserDbMigration6() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration6");
        // The index definitions live in GroupMsgAdapter, and this migration only triggers their
        // creation on this database.
        GroupMsgAdapter.groupIdIndex.createIfNotExists(wrapper);
        GroupMsgAdapter.msgIdIndex.createIfNotExists(wrapper);
        GroupMsgAdapter.clientIdIndex.createIfNotExists(wrapper);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }
}
