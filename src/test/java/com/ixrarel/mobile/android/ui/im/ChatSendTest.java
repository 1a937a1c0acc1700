package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chats as the message list (MessageList.openSingleChat / openGroupChat) opens them: a text
 * typed and sent is handed to the facade and shows at the end of the chat's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    /** The screens a test opened, closed after it: a chat left open would stay the top screen of later tests. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private <A extends android.app.Activity> org.robolectric.android.controller.ActivityController<A> open(
            org.robolectric.android.controller.ActivityController<A> controller) {
        opened.add(controller);
        return controller;
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }


    @Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        self.department = "d1";
        UserSession.getInstance().setUser(self);
    }

    @After
    public void logout() {
        UserSession.getInstance().reset();
        ChatActivity.currentChatTarget = null;
    }

    private static Object lastRow(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getItem(adapter.getCount() - 1);
    }

    @Test
    public void singleChatShowsTheSentText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "u2@c9");
        intent.putExtra("CHAT", "SUC");
        MessageBase peer = new ImLocContact();
        peer.jid = "u2@c9";
        peer.name = "Peer";
        ChatActivity.currentChatTarget = peer;
        ChatActivity activity = open(Robolectric.buildActivity(ChatActivity.class, intent).setup()).get();

        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("hello there");
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();

        ConversationInfo sent = (ConversationInfo) lastRow(activity, R.id.chat_listview_suc);
        assertEquals("hello there", sent.body);
        assertEquals("u2@c9", sent.jid);
        assertEquals(0, sent.msgType);
        assertTrue(sent.chatId.endsWith(String.valueOf(sent.time)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void groupChatShowsItsNameAndTheSentText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        intent.putExtra("GROUPNAME", "Team");
        intent.putExtra("GROUPID", "g7@group.c9");
        JGGroupChatActivity activity = open(Robolectric.buildActivity(JGGroupChatActivity.class, intent).setup()).get();
        assertEquals("Team",
                ((TextView) activity.findViewById(R.id.title_textview_name_style_horizontal)).getText().toString());

        ((EditText) activity.findViewById(R.id.chat_edittext_edit)).setText("hi team");
        activity.findViewById(R.id.chat_button_switch_voice_text_send).performClick();

        ImGroupChat sent = (ImGroupChat) lastRow(activity, R.id.jggroupchat_listview);
        assertEquals("hi team", sent.key);
        assertEquals("g7@group.c9", sent.subject);
        assertEquals("u1", sent.sourceUrl);
    }
}
