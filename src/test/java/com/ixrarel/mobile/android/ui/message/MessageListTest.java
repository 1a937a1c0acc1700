package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.MessageList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main frame's messages tab shows the message list, which opens a single chat by its intent. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @After
    public void logout() {
        UserSession.getInstance().setCurrentAccount(null);
        ChatActivity.currentChatTarget = null;
    }

    @Test
    public void messagesTabOpensASingleChat() {
        LoginInfo login = new LoginInfo();
        login.jid = "1001@2001";
        UserSession.getInstance().setCurrentAccount(login);
        MainFrame frame = Robolectric.buildActivity(MainFrame.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFrame.class)).setup().get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(MessageList.class, shown.getClass());
        assertNotNull(shown.getView().findViewById(R.id.mess_listview_message));

        MessageBase peer = new ImLocContact();
        peer.jid = "1002@2001";
        ((MessageList) shown).openSingleChat(peer);
        Intent chat = shadowOf(frame).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002@2001", chat.getStringExtra("JID"));
        assertEquals("SUC", chat.getStringExtra("CHAT"));
        assertEquals(peer, ChatActivity.currentChatTarget);
    }
}
