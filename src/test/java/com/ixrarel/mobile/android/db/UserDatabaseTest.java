package com.ixrarel.mobile.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.ixrarel.mobile.android.db.message.MainMessage;
import com.ixrarel.mobile.android.db.message.MainMsgTable;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.i_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The user database as it is created: its tables, the migrations' default rows and search tables, a chat message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDatabaseTest {

    @After
    public void tearDown() {
        FlowManager.close();
    }

    @Test
    public void createsTheUserDatabaseWithItsDefaultRowsAndStoresAMessage() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());

        // the main message list starts with the rows the migration adds
        List<String> types = new ArrayList<>();
        for (MainMessage m : t_2.a(new a_2[0]).a(MainMessage.class).d()) {
            types.add(m.getMsgType());
        }
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList("invite_user", "org_manage", "ixrarel_helper")));

        SucMsg msg = new SucMsg();
        msg.setJid("u2@corp");
        msg.setMsg("hello");
        msg.setMsgId("m1");
        msg.setStamp(1500000000000L);
        msg.setType(1);
        long id = msg.insert();
        assertTrue(id > 0);
        // the row id is written back into the model
        assertEquals(id, msg.getRecordId());
        SucMsg read = t_2.a(new a_2[0]).a(SucMsg.class).a(SucMsgAdapter.msgId.b("m1")).e();
        assertEquals("hello", read.getMsg());
        assertEquals(1500000000000L, read.getStamp().longValue());
        assertEquals(1, t_2.b().a(SucMsg.class).a(SucMsgAdapter.stamp.e(1500000000000L)).h());

        // the full-text search tables are there (FtsDatabase names the same database)
        i_2 db = FlowManager.e(FtsDatabase.class);
        db.a("INSERT INTO fts_pinyin_index(name, pinyin) VALUES ('\u674e\u96f7', 'LI LEI')");
        Cursor c = db.a("SELECT name FROM fts_pinyin_index WHERE pinyin MATCH ?", new String[]{"LEI"});
        assertTrue(c.moveToFirst());
        assertEquals("\u674e\u96f7", c.getString(0));
        c.close();
    }
}
