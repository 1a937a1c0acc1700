package com.ixrarel.mobile.android.ui.im;

import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.jggroup.TypedGroup;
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

import standin.XmppStandIn;

/** Revoking a group's and a discussion room's message: the user's own from the long-press menu, a member's by the server's notice. (The single chat's: ChatJobsTest.) */
@RunWith(RobolectricTestRunner.class)
public class ChatRevokeTest {

    private TypedChat user;
    private XmppStandIn eim;
    private ActivityController<ChatActivity> chat;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
        eim = user.server;
    }

    @After
    public void logout() {
        if (chat != null && !chat.get().isDestroyed()) {
            chat.pause().stop().destroy();
        }
        user.close();
    }

    private static ListView list(ChatActivity activity) {
        return activity.findViewById(R.id.chat_listview_suc);
    }

    private static ListAdapter rows(ChatActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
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
    public void aGroupMessageItsSenderRevokesShowsRevokedAndIsKeptSo() throws Exception {
        // a group created after the login, its chat opened by its row in the group list
        TypedGroup team = new TypedGroup(user, "Team");
        ActivityController<JGGroupChatActivity> group = team.open();
        try {
            ListView list = group.get().findViewById(R.id.jggroupchat_listview);
            int shown = list.getAdapter().getCount();
            eim.send("<message from='1005@2001/pc' to='1001@2001/mga' gid='" + team.id + "' id='g3' client_id='MM.1700000000031'"
                    + " t='1700000000031'><from name='Bo'/><body face='0'>not for all</body></message>");
            waitFor(() -> list.getAdapter().getCount() > shown);

            eim.send("<message from='1005@2001/pc' to='1001@2001/mga' gid='" + team.id + "' id='g4' client_id='MM.1700000000031'"
                    + " t='1700000000033'><from name='Bo'/><x xmlns='eicms:revoked'/></message>");

            waitFor(() -> ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode == 13);
            ImGroupChat row = (ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
            assertEquals(13, row.mode);
            assertEquals("not for all", row.body);
            // its row says who revoked it
            android.widget.TextView said = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                    .findViewById(R.id.chatitem_revoke_tv_name);
            assertEquals(group.get().getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, "Bo"), said.getText().toString());
            for (ImGroupChat m : IxrarelService.getInstance().loadGroupMessages(team.id, Long.MAX_VALUE, 20, true)) {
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
        // a group created after the login, its chat opened by its row in the group list
        TypedGroup team = new TypedGroup(user, "Team");
        ActivityController<JGGroupChatActivity> group = team.open();
        try {
            JGGroupChatActivity activity = group.get();
            ListView list = activity.findViewById(R.id.jggroupchat_listview);
            ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("agenda at nine");
            activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            XmppStandIn.Stanza message = user.sent("message", "body", "agenda at nine");
            assertEquals(team.id, message.attr("gid"));
            assertEquals("agenda at nine", message.text("body"));
            String clientId = message.attr("client_id");
            assertEquals(clientId, storedGroupMessage(team.id, clientId).clientId);
            assertEquals("agenda at nine", storedGroupMessage(team.id, clientId).body);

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

            XmppStandIn.Stanza asked = user.sent("eicms:group revoke", "client_id", clientId);
            assertEquals(team.id, asked.text("gid"));
            waitFor(() -> ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode == 13);
            assertEquals(13, ((ImGroupChat) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).mode);
            assertEquals(13, storedGroupMessage(team.id, clientId).mode);
        } finally {
            group.pause().stop().destroy();
        }
    }

    private static ImGroupChat storedGroupMessage(String groupId, String clientId) {
        for (ImGroupChat m : IxrarelService.getInstance().loadGroupMessages(groupId, Long.MAX_VALUE, 20, true)) {
            if (clientId.equals(m.clientId)) {
                return m;
            }
        }
        throw new AssertionError("not stored: " + clientId);
    }

    @Test
    public void aRoomTextSentAndRevokedFromItsMenuReachesTheServerAndShowsRevoked() throws Exception {
        // a discussion room the user made from the messages tab's new chat, its chat as the app opens it
        Intent intent = TypedChat.newChat(user.main.get(), user.opened, "lena", "otto");
        String room = intent.getStringExtra("ROOMID");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("room agenda");
        // the room's info loads in the background; the send waits for it
        waitFor(() -> {
            activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            return rows(activity).getCount() > 0;
        });
        XmppStandIn.Stanza message = user.sent("message", "body", "room agenda");
        assertEquals("groupchat", message.attr("type"));
        assertEquals(room, message.attr("to"));
        String clientId = message.attr("client_id");
        // kept on the device as sent: one row, which the revoke below marks in place
        assertEquals(1, com.ixrarel.mobile.android.data.ServiceLocator.getScheduleStore().listEventsFor(clientId).size());

        int revoke = menuEntry(activity, 14);
        menu().performItemClick(menu(), revoke, revoke);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        XmppStandIn.Stanza asked = user.sent("eicms:muc revoke", "client_id", clientId);
        assertEquals(room, asked.text("room_id"));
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
        Intent intent = TypedChat.newChat(user.main.get(), user.opened, "lena", "otto");
        String room = intent.getStringExtra("ROOMID");
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = chat.get();
        waitFor(() -> IxrarelService.getInstance().getDataStore().getGroupStore().loadGroup(room) != null);
        int shown = rows(activity).getCount();
        eim.send("<message from='" + room + "/1005@2001' to='1001@2001/mga' type='groupchat' id='r4' client_id='MM.1700000000051'"
                + " t='1700000000051'><from name='Bo'/><body face='0'>not for the room</body></message>");
        waitFor(() -> rows(activity).getCount() > shown);

        eim.send("<message from='" + room + "/1005@2001' to='1001@2001/mga' type='groupchat' id='r5' client_id='MM.1700000000051'"
                + " t='1700000000053'><from name='Bo'/><x xmlns='eicms:revoked'/></message>");

        waitFor(() -> ((ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1)).mode == 13);
        ImChatBase row = (ImChatBase) rows(activity).getItem(rows(activity).getCount() - 1);
        assertEquals(13, row.mode);
        assertEquals("not for the room", row.body);
        android.widget.TextView said = rows(activity).getView(rows(activity).getCount() - 1, null, list(activity))
                .findViewById(R.id.chatitem_revoke_tv_name);
        assertEquals(activity.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, "Bo"), said.getText().toString());
        for (ImChatBase m : IxrarelService.getInstance().loadMucMessagesBefore(room, Long.MAX_VALUE, 20, true)) {
            if ("MM.1700000000051".equals(m.clientId)) {
                assertEquals(13, m.mode);
                return;
            }
        }
        throw new AssertionError("not stored");
    }

}
