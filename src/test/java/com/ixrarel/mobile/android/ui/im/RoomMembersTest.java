package com.ixrarel.mobile.android.ui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XmppStandIn;

/**
 * A discussion room's members from the typed login: demo's room (the messages tab's "+" new chat with lena and otto)
 * counts its members in its title; otto, invited while offline and logged in next (TypedLogin.relogin), holds the room:
 * his rooms tab lists it, its chat shows demo's text, and his answer goes to the room. One test: a second account in
 * this JVM is logged in within the test (the chat's manager is made once per process).
 * Runs in a JVM of its own (pom isolated.tests).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMembersTest {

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
    public void theInvitedMemberHoldsTheRoomAndAnswersInIt() throws Exception {
        Intent made = TypedChat.newChat(user.main.get(), user.opened, "lena", "otto");
        String room = made.getStringExtra("ROOMID");
        ChatActivity demos = TypedLogin.open(user.opened, ChatActivity.class, made);
        XmppStandIn.ChatMessage said = say(demos, "kick-off at ten");
        assertEquals("groupchat", said.type);
        // the room is held with its members as the server lists them: its title counts them
        TypedChat.waitFor(() -> (demos.getString(R.string.IDS_CHAT_00010) + "(3)")
                .equals(((TextView) demos.findViewById(R.id.title_textview_name)).getText().toString()));

        // otto logs in: his rooms tab (the contacts tab's groups entry, its rooms) lists the room, whose chat shows
        // demo's text; his answer goes to the room
        user.opened.add(0, user.main);
        MainFrame otto = TypedLogin.relogin(user.opened, "otto", "otto1357");
        MainFrameTest.contactsEntry(otto, 3);
        MucListJGGroupActivity lists = TypedLogin.open(user.opened, MucListJGGroupActivity.class,
                TypedLogin.next(MucListJGGroupActivity.class, 5));
        lists.findViewById(R.id.muc_textview).performClick();
        RecyclerView rooms = ((ViewGroup) lists.findViewById(R.id.vPager)).getChildAt(1).findViewById(R.id.list_view);
        TypedChat.waitFor(() -> {
            rooms.measure(0, 0);
            rooms.layout(0, 0, 480, 4000);
            return rooms.getChildCount() == 1;
        });
        rooms.getChildAt(0).performClick();
        Intent opened = TypedLogin.next(ChatActivity.class, 5);
        assertEquals(room, opened.getStringExtra("ROOMID"));
        ChatActivity ottos = TypedLogin.open(user.opened, ChatActivity.class, opened);
        ListAdapter texts = ((ListView) ottos.findViewById(R.id.chat_listview_suc)).getAdapter();
        TypedChat.waitFor(() -> {
            for (int i = 0; i < texts.getCount(); i++) {
                if (texts.getItem(i) instanceof ImChatBase && "kick-off at ten".equals(((ImChatBase) texts.getItem(i)).body)) {
                    return true;
                }
            }
            return false;
        });
        XmppStandIn.ChatMessage answer = say(ottos, "see you there");
        assertEquals("1006@2001", answer.from);
        assertEquals("groupchat", answer.type);
        assertEquals(room, answer.to);
    }

    /** The text typed into the room's chat and sent (the room's info loads in the background; the send waits for it): as the server got it. */
    private static XmppStandIn.ChatMessage say(ChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.chat_edittext_edit)).setText(text);
        for (int i = 0; i < 30; i++) {
            TypedLogin.openClickGuard();
            chat.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (XmppStandIn.ChatMessage m : XmppStandIn.running().chatMessages()) {
                if (text.equals(m.body)) {
                    return m;
                }
            }
        }
        throw new AssertionError("the room's text did not reach the chat server");
    }
}
