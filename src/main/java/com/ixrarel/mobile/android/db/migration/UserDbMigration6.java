package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.g.b.i_2;

/**
 * group msg 建索引
 *
 */
public final class UserDbMigration6 extends a_2 {

    /**
     * Creates the group message indexes on groupId, msgId and clientId. The index definitions live
     * on GroupMsgAdapter, so changing them there also changes what this migration builds.
     */
    public UserDbMigration6() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void a(i_2 wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration6");
        GroupMsgAdapter.groupIdIndex.a(wrapper);
        GroupMsgAdapter.msgIdIndex.a(wrapper);
        GroupMsgAdapter.clientIdIndex.a(wrapper);
    }

    @Override
    public void b() {
        super.b();
    }
}
