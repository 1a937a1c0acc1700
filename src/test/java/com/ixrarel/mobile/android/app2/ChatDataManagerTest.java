package com.ixrarel.mobile.android.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.StrangerContact;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user of a chat, as the share and recent-message lists resolve it through ChatDataManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDataManagerTest {

    private CompanyRecord company;

    @Before
    public void setUp() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
        company = new CompanyRecord();
        company.domain = "corp";
        UserSession.getInstance().setCompanyInfo(company);
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws InterruptedException {
        // a new user database gets its pinyin index from a thread that FtsIndexMigration starts
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("dict-thread".equals(t.getName())) {
                t.join(10000);
            }
        }
        ChatDataManager.getInstance().destroy();
        FlowManager.close();
    }

    private static ChatSession chat(String jid, String lastMessage) {
        ChatSession session = new ChatSession();
        session.setChatType("chat");
        session.setTargetId(jid);
        session.setLastMessage(lastMessage);
        return session;
    }

    @Test
    public void aColleagueComesFromTheContactsTableAndJoinsTheCompany() {
        Contact2 row = new Contact2("u2", "Li Lei", "corp");
        row.setDeptId("d1");
        row.setAccount("lilei");
        row.setMobile("13900000002");
        assertTrue(row.save());

        MessageBase user = ChatDataManager.getInstance().getChatUser(chat("u2@corp", "hello"));

        assertTrue(user instanceof ImLocContact);
        assertEquals("Li Lei", user.name);
        assertEquals("13900000002", user.mobile);
        assertEquals("u2@corp", user.title);
        assertSame(company, user.company);
        // kept among the company's members: the next look-up needs no table
        assertTrue(row.delete());
        assertSame(user, ChatDataManager.getInstance().getChatUser(chat("u2@corp", "again")));
    }

    @Test
    public void aColleagueMissingFromTheTableIsAPlaceholderAndAnOutsiderAStranger() {
        MessageBase missing = ChatDataManager.getInstance().loadUser("u3", "corp", "Han Meimei", false);
        assertTrue(missing instanceof ImLocContact);
        assertEquals("Han Meimei", missing.name);
        assertEquals(2, missing.getState());

        MessageBase outsider = ChatDataManager.getInstance().getChatUser(chat("u9@other", "Wang"));
        assertTrue(outsider instanceof StrangerContact);
        assertEquals("Wang", outsider.name);
        assertEquals("u9@other", outsider.title);
        assertEquals(10, outsider.userType);
        assertNotNull(ChatDataManager.getInstance().getStrangers().get("u9"));
        assertEquals(ChatDataManager.RelationType.Stranger, ChatDataManager.getInstance().getRelation("u9@other"));
        assertEquals(ChatDataManager.RelationType.Loc, ChatDataManager.getInstance().getRelation("u3@corp"));
    }
}
