package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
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
import java.util.function.BooleanSupplier;

import standin.StartRoutes;
import standin.XmppStandIn;

/**
 * The chat's messages over the XMPP connection that the login opens (MessageManager.open and login, as
 * LoginController does on a WiFi network: TCP to the chat server stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTransportTest {

    private final LogContext log = Logger.createContext("EIM", "test", true);
    private XmppStandIn server;
    private MessageManager messages;
    private ActivityController<ChatActivity> chat;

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
        // the facade's manager, made when the Application started
        messages = MessageManager.getInstance(null, null);
        // an access token of the stand-in's account, as its account server issued it at the login
        StartRoutes.TOKENS.put("at-chat-demo", "demo");
        UserSession.getInstance().tokenHolder.setAccessToken("at-chat-demo", System.currentTimeMillis() + 3600000L);
        messages.open(log, login, (byte) 1, (byte) 2, null, 0);
        assertEquals(0, messages.login(log));
        // the stanzas go out once the session is up
        waitFor(() -> ClientState.state == 4);
        assertEquals(4, ClientState.state);
    }

    @After
    public void close() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        // the stream's features started the connector's handshake watchdog: it would end a later test's session
        if (ClientState.connectorA != null) {
            ClientState.connectorA.cancelAuthTimer();
        }
        messages.close(log);
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The single chat with u2@c9, as the message list opens it (its contact's title is its jid). */
    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u2@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u2@c9";
        peer.title = "u2@c9";
        ChatActivity.currentChatTarget = peer;
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chat.get();
    }

    private static ListAdapter rows(ChatActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.chat_listview_suc)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The text that the list's row at that position shows. */
    private static String shownText(ListAdapter rows, int position, android.view.ViewGroup list) {
        android.view.View row = rows.getView(position, null, list);
        return ((android.widget.TextView) row.findViewById(R.id.chatitem_edittext_msg)).getText().toString();
    }

    /** The position of the row of that client id, or -1. */
    private static int position(ListAdapter rows, String clientId) {
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof com.ixrarel.mobile.android.model.ChatMessageBase
                    && clientId.equals(((com.ixrarel.mobile.android.model.ChatMessageBase) item).clientId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aMessageTheServerDeliversIsStoredAndShownInTheOpenChat() throws Exception {
        ChatActivity activity = openChat();

        assertTrue(0 < server.send("<message from='u2@c9/pc' to='u1@c9/mga' type='chat' id='m7'"
                + " client_id='MM.1700000000000' t='1700000000000'><from name='Bo'/><body face='0'>hello back</body></message>"));

        // (the chat's stored page, of other tests' texts at today's time, may show too: the row is found by its client id)
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return position(rows(activity), "MM.1700000000000") >= 0;
        });
        int at = position(rows(activity), "MM.1700000000000");
        ConversationInfo received = (ConversationInfo) rows(activity).getItem(at);
        assertEquals("hello back", received.body);
        assertEquals("u2@c9", received.sourceUrl);
        assertEquals("hello back", shownText(rows(activity), at, activity.findViewById(R.id.chat_listview_suc)));
        // kept with the peer's messages (the chat's first page, as loadChatHistory reads it), and its conversation shows it
        List<ConversationInfo> kept = IxrarelService.getInstance().loadMessagesBefore("u2@c9", Long.MAX_VALUE, 20, true);
        // (a text this class sent, stored at today's time, may come after it)
        kept.removeIf(m -> !"MM.1700000000000".equals(m.clientId));
        assertEquals("hello back", kept.get(0).body);
        ChatSession conversation = ChatDataManager.getInstance().getMessageStore().getExisting("chat", "u2@c9");
        assertEquals("hello back", conversation.getContent());
        assertEquals(1700000000000L, conversation.getUpdateTime());
    }

    @Test
    public void aMessageWithItsPartsOnLinesOfTheirOwnIsShownInTheOpenChat() throws Exception {
        ChatActivity activity = openChat();

        // another client's stanza, laid out a part a line (whitespace between its parts)
        assertTrue(0 < server.send("<message from='u2@c9/pc' to='u1@c9/mga' type='chat' id='m8'"
                + " client_id='MM.1700000000002' t='1700000000002'>\n  <from name='Bo'/>\n  <body face='0'>on its own line</body>\n</message>"));

        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return position(rows(activity), "MM.1700000000002") >= 0;
        });
        int at = position(rows(activity), "MM.1700000000002");
        assertTrue("the message is not shown", at >= 0);
        assertEquals("on its own line", ((ConversationInfo) rows(activity).getItem(at)).body);
        assertEquals("on its own line", shownText(rows(activity), at, activity.findViewById(R.id.chat_listview_suc)));
    }

    @Test
    public void aTextTypedInTheChatReachesTheServerWithItsClientId() throws Exception {
        int before = server.chatMessages().size();
        openChat();

        ((EditText) chat.get().findViewById(R.id.chat_edittext_edit)).setText("see you at ten");
        chat.get().findViewById(R.id.chat_button_switch_voice_text_send).performClick();

        waitFor(() -> server.chatMessages().size() > before);
        List<XmppStandIn.ChatMessage> sent = server.chatMessages();
        assertEquals(before + 1, sent.size());
        XmppStandIn.ChatMessage message = sent.get(before);
        assertEquals("u2@c9/mga", message.to);
        assertEquals("chat", message.type);
        assertEquals("see you at ten", message.body);
        // the id the chat gave the message (its prefix and time), as the message list shows it
        ConversationInfo shown = (ConversationInfo) rows(chat.get()).getItem(rows(chat.get()).getCount() - 1);
        assertEquals(shown.chatId, message.clientId);
        // kept with the peer's messages under that id (the chat's first page, as loadChatHistory reads it)
        List<ConversationInfo> kept = IxrarelService.getInstance().loadMessagesBefore("u2@c9", Long.MAX_VALUE, 20, true);
        assertEquals(message.clientId, kept.get(kept.size() - 1).clientId);
        assertEquals("see you at ten", kept.get(kept.size() - 1).body);
    }

    @Test
    public void aGroupMessageTheServerDeliversIsStoredAndShownInTheOpenGroupChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", "Team");
        intent.putExtra("GROUPID", "g7@group.c9");
        ActivityController<JGGroupChatActivity> group = Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup();
        try {
            ListView list = group.get().findViewById(R.id.jggroupchat_listview);

            assertTrue(0 < server.send("<message from='u2@c9/pc' to='u1@c9/mga' gid='g7@group.c9' id='g3'"
                    + " client_id='MM.1700000000001' t='1700000000001'><from name='Bo'/><body face='0'>hi team</body></message>"));

            // (the group's stored page may show other tests' texts too: the row is found by its client id)
            waitFor(() -> {
                ShadowLooper.idleMainLooper();
                return position(list.getAdapter(), "MM.1700000000001") >= 0;
            });
            int at = position(list.getAdapter(), "MM.1700000000001");
            ImGroupChat received = (ImGroupChat) list.getAdapter().getItem(at);
            assertEquals("hi team", received.body);
            assertEquals("u2@c9", received.sourceUrl);
            assertEquals("hi team", shownText(list.getAdapter(), at, list));
            // kept with the group's messages (the page the group chat reads on opening)
            List<ImGroupChat> kept = IxrarelService.getInstance().loadGroupMessages("g7@group.c9", Long.MAX_VALUE, 20, true);
            // (a text sent to this group by another class, stored at today's time, may come after it)
            kept.removeIf(m -> !"MM.1700000000001".equals(m.clientId));
            assertEquals("hi team", kept.get(0).body);
            assertEquals("u2@c9", kept.get(0).fromJid);
            assertEquals("hi team", ChatDataManager.getInstance().getMessageStore().getExisting("group", "g7@group.c9").getContent());
        } finally {
            group.pause().stop().destroy();
        }
    }

    @Test
    public void aRoomMessageTheServerDeliversIsStoredAndShownInTheOpenRoom() throws Exception {
        // the discussion room as the message list opens it (MessageList.openMucChat); its jid is the room's id
        String room = "20261215020000_8_u1@cf.c9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ROOMID", room);
        intent.putExtra("CHAT", "MUC");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return IxrarelService.getInstance().getDataStore().getGroupStore().loadGroup(room) != null;
        });
        int shown = rows(activity).getCount();

        assertTrue(0 < server.send("<message from='" + room + "/u2@c9' to='u1@c9/mga' type='groupchat' id='r3'"
                + " client_id='MM.1700000000041' t='1700000000041'><from name='Bo'/><body face='0'>room hello</body></message>"));

        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return rows(activity).getCount() > shown;
        });
        int last = rows(activity).getCount() - 1;
        ImChatBase received = (ImChatBase) rows(activity).getItem(last);
        assertEquals("room hello", received.body);
        // the row shows the text and its sender's name
        assertEquals("room hello", shownText(rows(activity), last, activity.findViewById(R.id.chat_listview_suc)));
        android.view.View row = rows(activity).getView(last, null, activity.findViewById(R.id.chat_listview_suc));
        assertEquals("Bo", ((android.widget.TextView) row.findViewById(R.id.chatitem_textview_name)).getText().toString());
        // kept with the room's messages (the page the room reads on opening), and the room's conversation shows it
        List<ImChatBase> kept = IxrarelService.getInstance().loadMucMessagesBefore(room, Long.MAX_VALUE, 20, true);
        assertEquals("room hello", kept.get(kept.size() - 1).body);
        assertEquals("MM.1700000000041", kept.get(kept.size() - 1).clientId);
        assertEquals("room hello", ChatDataManager.getInstance().getMessageStore().getExisting("muc", room).getContent());
    }
}
