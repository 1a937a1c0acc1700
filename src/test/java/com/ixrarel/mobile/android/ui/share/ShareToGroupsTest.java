package com.ixrarel.mobile.android.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StartRoutes;
import standin.XmppStandIn;

/**
 * A link shared to the program (ACTION_SEND with text) to a group conversation: the user picks a chat room's or a
 * group's conversation and sends; the link reaches the chat server as the room's (groupchat) or the group's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToGroupsTest {

    private final LogContext log = Logger.createContext("EIM", "test", true);
    private XmppStandIn server;
    private MessageManager messages;
    private ActivityController<ShareActivity> share;
    private boolean resumed;

    @Before
    public void connect() throws Exception {
        server = XmppStandIn.start();
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        login.account = "u1";
        login.resource = "mga";
        login.tcpHost = server.host();
        login.tcpPort = server.port();
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        messages = MessageManager.getInstance(null, null);
        // an access token of the stand-in's account, as its account server issued it at the login
        StartRoutes.TOKENS.put("at-chat-demo", "demo");
        UserSession.getInstance().tokenHolder.setAccessToken("at-chat-demo", System.currentTimeMillis() + 3600000L);
        messages.open(log, login, (byte) 1, (byte) 2, null, 0);
        assertEquals(0, messages.login(log));
        // the stanzas go out once the session is up
        for (int i = 0; i < 200 && ClientState.state != 4; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(4, ClientState.state);
        // the peer is a colleague of the user's company (a stranger gets no share)
        com.ixrarel.mobile.android.model.CompanyRecord company = new com.ixrarel.mobile.android.model.CompanyRecord();
        company.domain = "c9";
        ImLocContact peer = new ImLocContact();
        peer.title = "u2@c9";
        peer.name = "Bo";
        peer.kind = 1;
        company.members.put("u2", peer);
        UserSession.getInstance().setCompanyInfo(company);
        resumed = AppState.resumed;
        AppState.resumed = true;
    }

    @After
    public void close() {
        if (share != null && !share.get().isDestroyed()) {
            share.pause().stop().destroy();
        }
        AppState.resumed = resumed;
        if (ClientState.connectorA != null) {
            ClientState.connectorA.cancelAuthTimer();
        }
        messages.close(log);
        UserSession.getInstance().reset();
    }

    private List<XmppStandIn.ChatMessage> share(String chatType, String target) throws Exception {
        int before = server.chatMessages().size();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://example.org/" + chatType);
        share = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ShareActivity activity = share.get();

        // the conversation the user taps in the recent list (RecentMessageAdapter calls the screen's onShareEvent)
        ChatSession conversation = new ChatSession();
        conversation.setChatType(chatType);
        conversation.setTargetId(target);
        activity.onShareEvent("Hikers", conversation);
        ShadowLooper.idleMainLooper();
        activity.shareHandler.getShareInfo().findViewById(R.id.dialog_button_ok).performClick();

        long end = System.currentTimeMillis() + 10000;
        while (server.chatMessages().size() <= before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<XmppStandIn.ChatMessage> sent = server.chatMessages();
        return sent.subList(before, sent.size());
    }

    @Test
    public void aSharedLinkSentToARoomReachesTheServer() throws Exception {
        // a chat room the user is in (type 2): a room's key is an id of the program's MessageIdGenerator, as the rooms
        // it makes; a room kept in the store names itself by it (DataMapper.toOrgTreeNode)
        String room = com.ixrarel.mobile.android.app2.MessageIdGenerator.getInstance().generateId();
        ChatDataManager.getInstance().getGroupStore().getOrCreateGroup(room, 2).id = room;

        List<XmppStandIn.ChatMessage> sent = share("muc", room);
        assertEquals(1, sent.size());
        assertEquals(room, sent.get(0).to);
        assertEquals("groupchat", sent.get(0).type);
        assertEquals("https://example.org/muc", sent.get(0).body);
    }

    @Test
    public void aSharedLinkSentToAGroupReachesTheServer() throws Exception {
        // a group of the user (type 0)
        ChatDataManager.getInstance().getNotifyStore().getOrCreateContact("g5@group.c9").type = 0;

        List<XmppStandIn.ChatMessage> sent = share("group", "g5@group.c9");
        assertEquals(1, sent.size());
        assertEquals("group", sent.get(0).type);
        assertEquals("https://example.org/group", sent.get(0).body);
    }
}
