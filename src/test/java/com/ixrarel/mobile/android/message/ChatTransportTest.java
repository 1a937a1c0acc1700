package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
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

import java.util.List;
import java.util.function.BooleanSupplier;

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
        messages.open(log, login, (byte) 1, (byte) 2, null, 0);
        assertEquals(0, messages.login(log));
    }

    @After
    public void close() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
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

    @Test
    public void aTextTypedInTheChatReachesTheServerWithItsClientId() throws Exception {
        int before = server.chatMessages().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u2@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u2@c9";
        ChatActivity.currentChatTarget = peer;
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();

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
        android.widget.ListView list = chat.get().findViewById(R.id.chat_listview_suc);
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        ConversationInfo shown = (ConversationInfo) adapter.getItem(adapter.getCount() - 1);
        assertEquals(shown.chatId, message.clientId);
    }
}
