package com.ixrarel.mobile.android.ui.im;

import static com.ixrarel.mobile.android.ui.im.TypedChat.LENA;
import static com.ixrarel.mobile.android.ui.im.TypedChat.shown;
import static com.ixrarel.mobile.android.ui.im.TypedChat.type;
import static com.ixrarel.mobile.android.ui.im.TypedChat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.adapter.MessageListAdapter3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.XmppStandIn;

/**
 * The single chat from a typed login: texts both ways; an own text revoked, one the peer revokes, none past the
 * login's revoke window. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    @Test
    public void textsGoBothWays() throws Exception {
        user.lenaWrites("is the plan ready?");
        ChatActivity chat = user.openFromTheMessages();
        type(chat, "almost");
        type(chat, "sending it in a minute");
        waitFor(() -> user.toLena().size() == 2);
        user.lenaWrites("thanks");
        waitFor(() -> shown(chat).size() == 4);

        assertEquals(Arrays.asList("almost", "sending it in a minute"), user.toLena());
        assertEquals(Arrays.asList("0 2 is the plan ready?", "0 1 almost", "0 1 sending it in a minute", "0 2 thanks"),
                shown(chat));
    }

    @Test
    public void aTextPastedAtTheCaretGoesOutWhereItWasPasted() throws Exception {
        user.lenaWrites("when?");
        ChatActivity chat = user.openFromTheMessages();
        JVIEWEditText edit = chat.findViewById(R.id.chat_edittext_edit);
        edit.setText("see at one");
        edit.requestFocus();
        edit.setSelection(4);
        edit.clipboard.setText("you ");
        edit.onTextContextMenuItem(android.R.id.paste);
        chat.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> user.toLena().size() == 1);

        assertEquals(Arrays.asList("see you at one"), user.toLena());
    }

    @Test
    public void anOwnTextRevokedReachesThePeerAndOneOfHersShowsRevoked() throws Exception {
        user.lenaWrites("lunch?");
        ChatActivity chat = user.openFromTheMessages();
        type(chat, "yes at one");
        waitFor(() -> user.toLena().size() == 1);
        int revoke = revokeEntry(chat);
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popedit_gridView);
        menu.performItemClick(menu, revoke, revoke);
        // the first revoke explains itself; its confirm revokes once the mask has faded in
        ShadowDialog.getLatestDialog().findViewById(com.ixrarel.android.uiframwork.R.id.dialog_button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        XmppStandIn.Stanza asked = user.server.await("eicms:chat revoke", 5000);
        assertNotNull(asked);
        assertEquals(LENA, asked.find("query").text("jid"));
        waitFor(() -> shown(chat).get(1).startsWith("13 "));
        assertEquals("0 2 lunch?", shown(chat).get(0));

        // lena revokes hers: the server's notice names its client id
        user.lenaSends("MM.1700000000777", "<body face='0'>wrong chat</body>");
        waitFor(() -> shown(chat).size() == 3);
        user.lenaSends("MM.1700000000777", "<x xmlns='eicms:revoked'/>");
        waitFor(() -> shown(chat).get(2).startsWith("13 2"));
        // each revoked row says who revoked it, and says so again when the chat is opened again
        java.util.List<String> revoked = Arrays.asList("0 2 lunch?",
                "13 1 " + chat.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, chat.getString(R.string.IDS_CHAT_MESSAGE_YOUR)),
                "13 2 " + chat.getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE, "lena"));
        assertEquals(revoked, shown(chat));
        user.controller(chat).pause().stop().destroy();
        ChatActivity again = user.openFromTheMessages();
        waitFor(() -> shown(again).size() == 3);
        assertEquals(revoked, shown(again));

        // no revoke is offered past the window the login's settings give (seconds)
        type(again, "see you there");
        com.ixrarel.mobile.android.config.AppUtils.setSize_RSS(1);
        Thread.sleep(1100);
        assertEquals(-1, revokeEntry(again));
    }

    @Test
    public void aTextThatComesWhileTheMessagesShowStandsBelowTheSearchBar() throws Exception {
        MainFrame frame = user.main.get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        waitFor(() -> frame.findViewById(R.id.mess_listview_message) != null);
        MessageListAdapter3 messages = (MessageListAdapter3) ((RecyclerView) frame.findViewById(R.id.mess_listview_message)).getAdapter();
        waitFor(() -> messages.getItemCount() > 0);
        user.lenaWrites("still at your desk?");
        waitFor(() -> messages.getItems().stream().anyMatch(m -> String.valueOf(m.getContent()).contains("still at your desk?")));
        assertEquals("search", messages.getItem(0).getChatType());
    }

    /** The long-press menu of the last message's text: its revoke entry's position, or -1. */
    private static int revokeEntry(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.chat_listview_suc);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.chatitem_edittext_msg).performLongClick();
        GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popedit_gridView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((PopMenuItem) menu.getAdapter().getItem(i)).type == 14) {
                return i;
            }
        }
        return -1;
    }

}
