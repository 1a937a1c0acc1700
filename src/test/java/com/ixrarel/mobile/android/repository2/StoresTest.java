package com.ixrarel.mobile.android.repository2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.account.CorpAccount;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.MsgTosInfo;
import com.ixrarel.mobile.android.db.message.MsgTosInfoAdapter;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The stores that ServiceLocator hands out, over the real databases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoresTest {

    @Before
    public void setUp() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("dict-thread".equals(t.getName())) {
                t.join(10000);
            }
        }
        FlowManager.close();
        UserSession.getInstance().setCurrentAccount(null);
    }

    @Test
    public void keepsAConversationWithItsTopEntry() {
        com.ixrarel.mobile.android.data.LabelStore store = com.ixrarel.mobile.android.data.ServiceLocator.getLabelStore();
        com.ixrarel.mobile.android.conversation.ChatSession cs = new com.ixrarel.mobile.android.conversation.ChatSession();
        cs.setChatType("group");
        cs.setTargetId("g1");
        cs.setTitle("Team");
        cs.setDraft("half a line");
        cs.setIcon("team.png");
        cs.setLastSender("Li Lei");
        cs.setUpdateTime(20);
        cs.setSendTime(20);
        cs.setUnreadCount(3);
        // kept as ConversationManager.saveConversation keeps it (saveLabel is its delete)
        assertTrue(store.removeLabel(cs));
        assertTrue(store.updateLabelRange("group", "g1", 30, 1));

        com.ixrarel.mobile.android.conversation.ChatSession back = store.findLabel("group", "g1", 1);
        assertEquals("Team", back.getTitle());
        assertEquals("half a line", back.getDraft());
        assertEquals("team.png", back.getIcon());
        assertEquals("Li Lei", back.getLastSender());
        assertEquals(20, back.getUpdateTime());
        List<com.ixrarel.mobile.android.conversation.ChatSession> shown = store.listPinned();
        // the group comes first, before the assistant's session that the database starts with
        assertEquals(2, shown.size());
        assertEquals("g1", shown.get(0).getTargetId());
        assertEquals(1, shown.get(0).getTopStatus());
        assertEquals(30, shown.get(0).getTopStamp());
        assertEquals(3, store.countLabels("group"));
    }

    @Test
    public void keepsAFileTaskWithItsRecipients() {
        FileTaskRepositoryImpl tasks = new FileTaskRepositoryImpl();
        FileTransferTask task = new FileTransferTask();
        task.setTaskId("t-1");
        Attachment to = new Attachment();
        to.companyId = "c9";
        to.companyFlag = true;
        to.type4Ids = "u2@corp,u3@corp";
        to.type4Names = "Li Lei,Han Meimei";
        List<Attachment> recipients = new ArrayList<>();
        recipients.add(to);
        task.setElementInfos(recipients);
        assertTrue(tasks.saveItem(task));

        List<Attachment> back = tasks.getItem("t-1").getElementInfos();
        // Read into an empty list, each stored row comes back as its own recipient.
        assertEquals(3, back.size());
        assertTrue(back.get(0).companyFlag);
        assertEquals("u2@corp", back.get(1).type4Ids);
        assertEquals("Han Meimei", back.get(2).type4Names);
        assertEquals("c9", back.get(2).companyId);
        assertNull(tasks.getItem("t-2"));
    }

    @Test
    public void clearsTheFileTasksWithTheirRecipientsAndKeepsTheRest() {
        FileTaskRepositoryImpl tasks = new FileTaskRepositoryImpl();
        for (int form = 0; form <= 4; form += 4) {
            FileTransferTask task = new FileTransferTask();
            task.setTaskId("t-" + form);
            task.setFormType(form);
            Attachment to = new Attachment();
            to.companyId = "c9";
            to.type4Ids = "u2@corp";
            to.type4Names = "Li Lei";
            List<Attachment> recipients = new ArrayList<>();
            recipients.add(to);
            task.setElementInfos(recipients);
            assertTrue(tasks.saveItem(task));
        }

        assertTrue(tasks.setEnabled(null, true));

        // The kept task keeps its recipients; the cleared one leaves none behind.
        assertNull(tasks.getItem("t-0"));
        assertEquals(1, tasks.getItem("t-4").getElementInfos().size());
        assertEquals(0, SQLite.selectCountOf().from(MsgTosInfo.class)
                .where(MsgTosInfoAdapter.msgRecordIdColumn.eq("t-0")).count());
    }

    @Test
    public void keepsABroadcastsRecipientsOnceWhenItIsSavedAgain() {
        MessageRepository broadcasts = new MessageRepository();
        com.ixrarel.mobile.android.db.message.ExtMsg msg = new com.ixrarel.mobile.android.db.message.ExtMsg();
        msg.setMid("m-1");
        msg.setNcType(1);
        Attachment to = new Attachment();
        to.companyId = "c9";
        to.type4Ids = "u2@corp,u3@corp";
        to.type4Names = "Li Lei,Han Meimei";
        List<Attachment> recipients = new ArrayList<>();
        recipients.add(to);
        msg.setAttachments(recipients);
        assertTrue(broadcasts.saveSettings(msg));
        assertTrue(broadcasts.saveSettings(msg));

        // Saved again, the old recipient rows are replaced, not added to.
        assertEquals(2, broadcasts.getSetting(msg.getId()).getAttachments().size());
    }

    @Test
    public void listsTheGroupContactsWithTheirNames() {
        com.ixrarel.mobile.android.db.message.Contact2 contact = new com.ixrarel.mobile.android.db.message.Contact2();
        contact.setUserId("u2");
        contact.setDeptId("d1");
        contact.setCompanyId("c9");
        contact.setAccount("lilei");
        contact.setName("Li Lei");
        contact.setStatus(1);
        assertTrue(contact.save());
        com.ixrarel.mobile.android.db.message.GroupContact link = new com.ixrarel.mobile.android.db.message.GroupContact();
        link.setGroupId("g1");
        link.setUserId("u2");
        link.setDeptId("d1");
        link.setCompanyId("c9");
        link.setUserType(1);
        assertTrue(link.save());

        List<com.ixrarel.mobile.android.db.message.GroupContact> shown = new OrgRepository().listCategories();
        assertEquals(1, shown.size());
        assertEquals("Li Lei", shown.get(0).getExtraInfo());
    }

    @Test
    public void updatesAChannelWithItsInfoAndHidesItFromTheShortList() {
        ChannelRepositoryImpl channels = new ChannelRepositoryImpl();
        List<MucChannel> list = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            MucChannel channel = new MucChannel();
            channel.setModuleId(id);
            channel.setChannelId(10 * id);
            channel.setNames("channel " + id);
            channel.setMyOrder(3 - id);
            channel.setHide(id == 1);
            list.add(channel);
        }
        assertTrue(channels.saveMessages(list));

        MucChannel change = new MucChannel();
        change.setModuleId(2);
        change.setNames("Notices");
        change.setCreator("u1@corp");
        change.setMemberCount(12);
        change.setMaxMemberCount(200);
        change.setUpdateTime(1700000000000L);
        assertTrue(channels.saveMessage(change));
        assertTrue(channels.markRead(20, 1));

        List<MucChannel> shown = channels.loadMessages(false);
        assertEquals(1, shown.size());
        MucChannel back = shown.get(0);
        assertEquals("Notices", back.getNames());
        assertEquals("u1@corp", back.getCreator());
        assertEquals(12, back.getMemberCount());
        assertEquals(200, back.getMaxMemberCount());
        assertEquals(1700000000000L, back.getUpdateTime());
        assertEquals(1, back.getNotifyStatus());
        // all channels, by their own order
        assertEquals(2, channels.loadMessages(true).get(0).getModuleId());
    }

    @Test
    public void findsTheEnterpriseOfALoginAccount() {
        SysRepository accounts = new SysRepository();
        CorpAccount account = new CorpAccount();
        account.setJid("u1@corp");
        account.setCid("c9");
        account.setImId("a9");
        account.setShortName("Corp");
        assertTrue(account.save());
        assertEquals("a9", accounts.getNameForKey("u1@corp"));
        assertEquals("Corp", accounts.getLabel("u1@corp"));
        assertNull(accounts.getNameForKey("u5@corp"));
    }
}
