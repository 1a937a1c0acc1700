/*
 * Builds four indexes declared on the message adapters: message id and local message id from
 * SucMsgAdapter, then message id and client id from MucMsgAdapter. Each is created through its own
 * createIfNotExists on the wrapper handed to migrate.
 */
package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * add sucmsg msgIdIndex,localMsgIdIndex, mucmsg msgIdIndex,clientIdIndex
 *
 */
public final class UserDbMigration7 extends BaseMigration {

    public UserDbMigration7() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration7");
        // The SucMsgAdapter indexes are created first, then the MucMsgAdapter ones, and a failure
        // on any of them stops the rest.
        SucMsgAdapter.msgIdIndex.createIfNotExists(wrapper);
        SucMsgAdapter.localMsgIdIndex.createIfNotExists(wrapper);
        MucMsgAdapter.msgIdIndex.createIfNotExists(wrapper);
        MucMsgAdapter.clientIdIndex.createIfNotExists(wrapper);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }
}
