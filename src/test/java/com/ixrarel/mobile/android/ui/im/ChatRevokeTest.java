package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.XmppStandIn;

/** Revoking a single chat's message: the user's own from the long-press menu, and the peer's by the server's notice. */
@RunWith(RobolectricTestRunner.class)
public class ChatRevokeTest {

    private XmppStandIn eim;
    private ActivityController<ChatActivity> chat;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        login.resource = "mga";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        eim = EimConnection.open(login);
        AppState.connectState = 1;
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        EimConnection.close();
        AppState.connectState = 0;
        AppUtils.setSize_RSS(600);
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    /** The single chat with u3@c9, as the message list opens it. */
    private ChatActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u3@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u3@c9";
        peer.title = "u3@c9";
        ChatActivity.currentChatTarget = peer;
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return chat.get();
    }

    private static ListView list(ChatActivity activity) {
        return activity.findViewById(R.id.chat_listview_suc);
    }

    private static ListAdapter rows(ChatActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ConversationInfo lastRow(ChatActivity activity) {
        return (ConversationInfo) rows(activity).getItem(rows(activity).getCount() - 1);
    }

    /** The row of that client id that the chat shows, or null. */
    private static ConversationInfo shownRow(ChatActivity activity, String clientId) {
        for (int i = 0; i < rows(activity).getCount(); i++) {
            ConversationInfo m = (ConversationInfo) rows(activity).getItem(i);
            if (clientId.equals(m.clientId)) {
                return m;
            }
        }
        return null;
    }

    /** The peer's stored message of that client id (the chat's first page, as loadChatHistory reads it). */
    private static ConversationInfo kept(String clientId) {
        for (ConversationInfo m : IxrarelService.getInstance().loadMessagesBefore("u3@c9", Long.MAX_VALUE, 20, true)) {
            if (clientId.equals(m.clientId)) {
                return m;
            }
        }
        throw new AssertionError("not stored: " + clientId);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ConversationInfo send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText(text);
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastRow(activity);
    }

    /** The long-press menu of the last row's text: its grid's entry of that type, or -1. */
    private static int menuEntry(ChatActivity activity, int type) {
        ListAdapter rows = rows(activity);
        int last = rows.getCount() - 1;
        rows.getView(last, null, list(activity)).findViewById(R.id.chatitem_edittext_msg).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.popedit_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((PopMenuItem) grid.getAdapter().getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    private static GridView menu() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popedit_gridView);
    }

    @Test
    public void aSentTextRevokedFromItsMenuReachesTheServerAndShowsRevoked() throws Exception {
        ChatActivity activity = openChat();
        ConversationInfo sent = send(activity, "lunch at noon");
        assertNotNull(eim.await("message", 5000));

        int revoke = menuEntry(activity, 14);
        menu().performItemClick(menu(), revoke, revoke);
        // the first revoke explains itself; its confirm revokes
        ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        // the mask fades in, then the revoke goes out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        XmppStandIn.Stanza asked = eim.await("eicms:chat revoke", 5000);
        assertNotNull(asked);
        assertEquals("u3@c9", asked.text("jid"));
        assertEquals(sent.chatId, asked.text("client_id"));
        // the server's answer marks it revoked: the row shows so, and so it is kept
        waitFor(() -> lastRow(activity).mode == 13);
        int last = rows(activity).getCount() - 1;
        assertEquals(13, rows(activity).getItemViewType(last));
        android.widget.TextView said = rows(activity).getView(last, null, list(activity)).findViewById(R.id.chatitem_revoke_tv_name);
        assertEquals(activity.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, activity.getString(R.string.IDS_CHAT_MESSAGE_YOUR)),
                said.getText().toString());
        assertEquals(13, kept(sent.chatId).mode);
    }

    @Test
    public void aMessageThePeerRevokesShowsRevokedAndIsKeptSo() throws Exception {
        ChatActivity activity = openChat();
        eim.send("<message from='u3@c9/pc' to='u1@c9/mga' type='chat' id='m8' client_id='MM.1700000000017'"
                + " t='1700000000017'><from name='Bo'/><body face='0'>wrong chat</body></message>");
        // (the chat's stored page, of other tests' texts, may show too: the row is found by its client id)
        waitFor(() -> shownRow(activity, "MM.1700000000017") != null);

        eim.send("<message from='u3@c9/pc' to='u1@c9/mga' type='chat' id='m9' client_id='MM.1700000000017'"
                + " t='1700000000020'><from name='Bo'/><x xmlns='eicms:revoked'/></message>");

        waitFor(() -> shownRow(activity, "MM.1700000000017").mode == 13);
        assertEquals(13, shownRow(activity, "MM.1700000000017").mode);
        assertEquals("wrong chat", shownRow(activity, "MM.1700000000017").body);
        assertEquals(13, kept("MM.1700000000017").mode);
    }

    @Test
    public void aGroupMessageItsSenderRevokesShowsRevokedAndIsKeptSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", "Team");
        intent.putExtra("GROUPID", "g8@group.c9");
        ActivityController<JGGroupChatActivity> group = Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup();
        try {
            ListView list = group.get().findViewById(R.id.jggroupchat_listview);
            int shown = list.getAdapter().getCount();
            eim.send("<message from='u3@c9/pc' to='u1@c9/mga' gid='g8@group.c9' id='g3' client_id='MM.1700000000031'"
                    + " t='1700000000031'><from name='Bo'/><body face='0'>not for all</body></message>");
            waitFor(() -> list.getAdapter().getCount() > shown);

            eim.send("<message from='u3@c9/pc' to='u1@c9/mga' gid='g8@group.c9' id='g4' client_id='MM.1700000000031'"
                    + " t='1700000000033'><from name='Bo'/><x xmlns='eicms:revoked'/></message>");

            waitFor(() -> ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode == 13);
            ImGroupChat row = (ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
            assertEquals(13, row.mode);
            assertEquals("not for all", row.body);
            for (ImGroupChat m : IxrarelService.getInstance().loadGroupMessages("g8@group.c9", Long.MAX_VALUE, 20, true)) {
                if ("MM.1700000000031".equals(m.clientId)) {
                    assertEquals(13, m.mode);
                    return;
                }
            }
            throw new AssertionError("not stored");
        } finally {
            group.pause().stop().destroy();
        }
    }

    @Test
    public void aGroupTextSentAndRevokedFromItsMenuReachesTheServerAndShowsRevoked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", "Team");
        intent.putExtra("GROUPID", "g8@group.c9");
        ActivityController<JGGroupChatActivity> group = Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup();
        try {
            JGGroupChatActivity activity = group.get();
            ListView list = activity.findViewById(R.id.jggroupchat_listview);
            ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("agenda at nine");
            activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            XmppStandIn.Stanza message = eim.await("message", 5000);
            assertNotNull(message);
            assertEquals("g8@group.c9", message.attr("gid"));
            assertEquals("agenda at nine", message.text("body"));
            String clientId = message.attr("client_id");
            assertEquals(clientId, storedGroupMessage(clientId).clientId);
            assertEquals("agenda at nine", storedGroupMessage(clientId).body);

            ListAdapter rows = list.getAdapter();
            int last = rows.getCount() - 1;
            rows.getView(last, null, list).findViewById(R.id.chatitem_edittext_msg).performLongClick();
            GridView grid = menu();
            int revoke = -1;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((PopMenuItem) grid.getAdapter().getItem(i)).type == 14) {
                    revoke = i;
                }
            }
            grid.performItemClick(grid, revoke, revoke);
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

            XmppStandIn.Stanza asked = eim.await("eicms:group revoke", 5000);
            assertNotNull(asked);
            assertEquals("g8@group.c9", asked.text("gid"));
            assertEquals(clientId, asked.text("client_id"));
            waitFor(() -> ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode == 13);
            assertEquals(13, ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode);
            assertEquals(13, storedGroupMessage(clientId).mode);
        } finally {
            group.pause().stop().destroy();
        }
    }

    private static ImGroupChat storedGroupMessage(String clientId) {
        for (ImGroupChat m : IxrarelService.getInstance().loadGroupMessages("g8@group.c9", Long.MAX_VALUE, 20, true)) {
            if (clientId.equals(m.clientId)) {
                return m;
            }
        }
        throw new AssertionError("not stored: " + clientId);
    }

    @Test
    public void aRoomTextSentAndRevokedFromItsMenuReachesTheServerAndShowsRevoked() throws Exception {
        // the discussion room as the message list opens it (MessageList.openMucChat)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ROOMID", "20261215020000_7_u1@cf.c9");
        intent.putExtra("CHAT", "MUC");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("room agenda");
        // the room's info loads in the background; the send waits for it
        waitFor(() -> {
            activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            return rows(activity).getCount() > 0;
        });
        XmppStandIn.Stanza message = eim.await("message", 5000);
        assertNotNull(message);
        assertEquals("groupchat", message.attr("type"));
        assertEquals("20261215020000_7_u1@cf.c9", message.attr("to"));
        String clientId = message.attr("client_id");
        // kept on the device as sent: one row, which the revoke below marks in place
        assertEquals(1, com.ixrarel.mobile.android.data.ServiceLocator.getScheduleStore().listEventsFor(clientId).size());

        int revoke = menuEntry(activity, 14);
        menu().performItemClick(menu(), revoke, revoke);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        XmppStandIn.Stanza asked = eim.await("eicms:muc revoke", 5000);
        assertNotNull(asked);
        assertEquals("20261215020000_7_u1@cf.c9", asked.text("room_id"));
        assertEquals(clientId, asked.text("client_id"));
        waitFor(() -> ((ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1)).mode == 13);
        assertEquals(13, ((ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1)).mode);
        // kept so: the room opened again reads it from the device (its first page) and shows it revoked
        chat.pause().stop().destroy();
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity again = chat.get();
        waitFor(() -> rows(again).getCount() > 0);
        ImChatBase kept = (ImChatBase) rows(again).getItem(rows(again).getCount() - 1);
        assertEquals(clientId, kept.clientId);
        assertEquals("room agenda", kept.body);
        assertEquals(1, com.ixrarel.mobile.android.data.ServiceLocator.getScheduleStore().listEventsFor(clientId).size());
        int last = rows(again).getCount() - 1;
        assertEquals(13, rows(again).getItemViewType(last));
        android.widget.TextView said = rows(again).getView(last, null, list(again)).findViewById(R.id.chatitem_revoke_tv_name);
        assertEquals(again.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, again.getString(R.string.IDS_CHAT_MESSAGE_YOUR)),
                said.getText().toString());
    }

    @Test
    public void aRoomMessageItsSenderRevokesShowsRevokedAndIsKeptSo() throws Exception {
        String room = "20261215020000_9_u1@cf.c9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ROOMID", room);
        intent.putExtra("CHAT", "MUC");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        waitFor(() -> IxrarelService.getInstance().getDataStore().getGroupStore().loadGroup(room) != null);
        int shown = rows(activity).getCount();
        eim.send("<message from='" + room + "/u3@c9' to='u1@c9/mga' type='groupchat' id='r4' client_id='MM.1700000000051'"
                + " t='1700000000051'><from name='Bo'/><body face='0'>not for the room</body></message>");
        waitFor(() -> rows(activity).getCount() > shown);

        eim.send("<message from='" + room + "/u3@c9' to='u1@c9/mga' type='groupchat' id='r5' client_id='MM.1700000000051'"
                + " t='1700000000053'><from name='Bo'/><x xmlns='eicms:revoked'/></message>");

        waitFor(() -> ((ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1)).mode == 13);
        ImChatBase row = (ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1);
        assertEquals(13, row.mode);
        assertEquals("not for the room", row.body);
        for (ImChatBase m : IxrarelService.getInstance().loadMucMessagesBefore(room, Long.MAX_VALUE, 20, true)) {
            if ("MM.1700000000051".equals(m.clientId)) {
                assertEquals(13, m.mode);
                return;
            }
        }
        throw new AssertionError("not stored");
    }

    @Test
    public void aMessageOlderThanTheRevokeWindowOffersNoRevoke() throws Exception {
        ChatActivity activity = openChat();
        send(activity, "lunch at noon");
        assertFalse(menuEntry(activity, 14) < 0);
        chat.get().hideEditPopup();

        // the window the login's settings give (seconds): the message is older than it
        AppUtils.setSize_RSS(1);
        Thread.sleep(1100);
        assertEquals(-1, menuEntry(activity, 14));
    }
}
