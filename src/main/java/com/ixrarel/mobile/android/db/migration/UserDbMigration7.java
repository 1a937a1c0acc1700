package com.ixrarel.mobile.android.db.migration;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.raizlabs.android.dbflow.f.b.a_2;
import com.raizlabs.android.dbflow.g.b.i_2;

/**
 * add sucmsg msgIdIndex,localMsgIdIndex, mucmsg msgIdIndex,clientIdIndex
 *
 */
public final class UserDbMigration7 extends a_2 {

    /**
     * Adds two single-chat indexes (msgId and localMsgId) and two room indexes (msgId and
     * clientId). The definitions come from the adapters, so they must stay in step with those
     * classes.
     */
    public UserDbMigration7() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void a(i_2 wrapper) {
        Logger.d("UserDBMigration", "UserDBMigration7");
        SucMsgAdapter.msgIdIndex.a(wrapper);
        SucMsgAdapter.localMsgIdIndex.a(wrapper);
        MucMsgAdapter.msgIdIndex.a(wrapper);
        MucMsgAdapter.clientIdIndex.a(wrapper);
    }

    @Override
    public void b() {
        super.b();
    }
}
