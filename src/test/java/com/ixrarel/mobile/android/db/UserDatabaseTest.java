package com.ixrarel.mobile.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.ixrarel.mobile.android.db.message.MainMessage;
import com.ixrarel.mobile.android.db.message.MainMsgTable;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.ixrarel.mobile.android.db.helper.BaseDBOpenHelper;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The user database as it is created: its tables, the migrations' default rows and search tables, a chat message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserDatabaseTest {

    /**
     * The user database opens through the app's open helper for it (BaseDBOpenHelper, which
     * PlainDBOpenHelper names after the session's jid), here under a fixed name.
     */
    private static void init() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseConfig(new DatabaseConfig.Builder(DatabaseMigrations.class)
                        .openHelper((definition, listener) -> new BaseDBOpenHelper(definition, listener) {
                            @Override
                            protected String getDatabaseName() {
                                return "IxrarelUser.db";
                            }
                        }).build())
                .build());
    }

    @After
    public void tearDown() throws InterruptedException {
        awaitIndexThreads();
        FlowManager.close();
    }

    private static void awaitIndexThreads() throws InterruptedException {
        // a new user database gets its pinyin index from a thread that FtsIndexMigration starts
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("dict-thread".equals(t.getName())) {
                t.join(10000);
            }
        }
    }

    @Test
    public void createsTheUserDatabaseWithItsDefaultRowsAndStoresAMessage() {
        init();

        // the main message list starts with the rows the migration adds
        List<String> types = new ArrayList<>();
        for (MainMessage m : SQLite.select(new IProperty[0]).from(MainMessage.class).queryList()) {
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
        SucMsg read = SQLite.select(new IProperty[0]).from(SucMsg.class).where(SucMsgAdapter.msgId.eq("m1")).querySingle();
        assertEquals("hello", read.getMsg());
        assertEquals(1500000000000L, read.getStamp().longValue());
        assertEquals(1, SQLite.selectCountOf().from(SucMsg.class).where(SucMsgAdapter.stamp.greaterThanOrEq(1500000000000L)).count());

        // the full-text search tables are there (FtsDatabase names the same database)
        DatabaseWrapper db = FlowManager.getWritableDatabase(FtsDatabase.class);
        // a contact whose name takes pinyin gets a row of it, as the contact sync writes
        com.ixrarel.mobile.android.db.message.Contact2 contact = new com.ixrarel.mobile.android.db.message.Contact2();
        contact.setName("Tom");
        assertFalse(contact.needsPinyinIndex());
        contact.setName("\u674e\u96f7");
        assertTrue(contact.needsPinyinIndex());
        String pinyin = com.b.a.a.a_2.a('\u674e') + " " + com.b.a.a.a_2.a('\u96f7');
        assertEquals("LI LEI", pinyin);
        db.execSQL("INSERT INTO fts_pinyin_index(name, pinyin) VALUES ('" + contact.getName() + "', '" + pinyin + "')");
        Cursor c = db.rawQuery("SELECT name FROM fts_pinyin_index WHERE pinyin MATCH ?", new String[]{"LEI"});
        assertTrue(c.moveToFirst());
        assertEquals("\u674e\u96f7", c.getString(0));
        c.close();
    }

    /** The CREATE of a table without the given columns (a table of an older version). */
    private static String without(String create, String... columns) {
        for (String column : columns) {
            create = create.replaceAll(",\\s*`" + column + "` [A-Z]+", "");
        }
        return create;
    }

    @Test
    public void upgradesAnOldUserDatabaseWithItsMigrations() {
        // a user database of version 7: messages without the revoke, face and auto-reply columns
        File file = RuntimeEnvironment.getApplication().getDatabasePath("IxrarelUser.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(without(new SucMsgAdapter(null).getCreationQuery(), "ActiveRevoke", "OriginalFace", "AutoReplay"));
        old.execSQL(without(new GroupMsgAdapter(null).getCreationQuery(), "ActiveRevoke", "OriginalFace"));
        old.execSQL(without(new MucMsgAdapter(null).getCreationQuery(), "ActiveRevoke", "OriginalFace"));
        old.execSQL(without(new MainMsgTable(null).getCreationQuery(), "AutoReplay", "Draft", "Extra", "Avatar", "MsgType", "SubType"));
        old.execSQL("INSERT INTO MU_MainMsg (MainMsgType, ChatID, MsgTitle, MsgStamp, MTime) VALUES ('chat', '9', 'Old', 5, 5)");
        old.execSQL(without(new com.ixrarel.mobile.android.db.message.ChannelAdapter(null).getCreationQuery(), "Creator", "Notice",
                "MemberCount", "MaxMemberCount", "UpdateTime", "ReadFlag"));
        old.execSQL("INSERT INTO MU_Channels (ModuleID, ChannelID, Names) VALUES (4, 40, 'Notices')");
        old.execSQL("INSERT INTO MU_SUCMsg (UserJID, Msg, MsgID, Type) VALUES ('u2@corp', 'old', 'm0', 2)");
        old.setVersion(7);
        old.close();

        init();
        DatabaseWrapper db = FlowManager.getWritableDatabase(DatabaseMigrations.class);
        assertEquals(12, db.getVersion());
        // the message of the old version is kept and reads with the columns added since
        SucMsg old0 = SQLite.select(new IProperty[0]).from(SucMsg.class).where(SucMsgAdapter.msgId.eq("m0")).querySingle();
        assertEquals("old", old0.getMsg());
        assertEquals(0, old0.getActiveRevoke());
        old0.setActiveRevoke(1);
        assertTrue(old0.update());
        assertEquals(1, SQLite.selectCountOf().from(SucMsg.class).where(SucMsgAdapter.activeRevoke.eq(1)).count());
        Cursor c = db.rawQuery("SELECT AutoReplay, ActiveRevoke FROM MU_MainMsg, MU_JGGroupMsg LIMIT 0", null);
        assertEquals(2, c.getColumnCount());
        c.close();
        // the session of the old version reads with the columns added in version 12
        MainMessage session = SQLite.select(new IProperty[0]).from(MainMessage.class).where(MainMsgTable.chatId.eq("9")).querySingle();
        assertEquals("Old", session.getMsgTitle());
        assertEquals(0, session.getSubType());
        // the channel of the old version reads with the columns added in version 11
        com.ixrarel.mobile.android.db.message.MucChannel channel = SQLite.select(new IProperty[0])
                .from(com.ixrarel.mobile.android.db.message.MucChannel.class)
                .where(com.ixrarel.mobile.android.db.message.ChannelAdapter.moduleId.eq(4)).querySingle();
        assertEquals("Notices", channel.getNames());
        assertEquals(0, channel.getMemberCount());
        // the summary table, missing from the old version, is made with its columns
        c = db.rawQuery("SELECT Ack, WebUrl FROM MU_SummaryMsg LIMIT 0", null);
        c.close();
    }

    @Test
    public void givesEachUserTheirOwnDatabase() throws InterruptedException {
        com.ixrarel.mobile.android.config.session.UserSession session =
                com.ixrarel.mobile.android.config.session.UserSession.getInstance();
        com.ixrarel.mobile.android.model.LoginInfo first = new com.ixrarel.mobile.android.model.LoginInfo();
        first.jid = "u1@corp";
        session.setCurrentAccount(first);
        try {
            FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
            SucMsg msg = new SucMsg();
            msg.setJid("u3@corp");
            msg.setMsg("to u3");
            msg.insert();
            assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("u1@corp.db").exists());

            // the next user's login closes the databases, and the next use opens a database of their own
            // (the first database's index thread ends first, and the account is set before the close: a thread
            // that reopened the database between the two would open it under the first user's jid)
            awaitIndexThreads();
            com.ixrarel.mobile.android.model.LoginInfo second = new com.ixrarel.mobile.android.model.LoginInfo();
            second.jid = "u2@corp";
            session.setCurrentAccount(second);
            FlowManager.close();
            assertEquals(0, SQLite.selectCountOf().from(SucMsg.class).where(SucMsgAdapter.userJid.eq("u3@corp")).count());
            assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("u2@corp.db").exists());
        } finally {
            session.setCurrentAccount(null);
        }
    }
}
