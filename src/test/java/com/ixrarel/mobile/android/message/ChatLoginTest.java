package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * The chat's login from the typed login: the account server's main control names the chat server (the XMPP
 * stand-in), and the chat connection goes through TLS, logs in with the account server's access token, binds its
 * resource and starts its session. A text sent to a user who is not logged in reaches them at their next typed login
 * (the login's history poll).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    @Test
    public void theTypedLoginsChatSessionCarriesATextThatReachesAnOfflinePeerAtTheirNextLogin() throws Exception {
        opened.add(TypedLogin.as("lena", "lena2468"));
        XmppStandIn chat = XmppStandIn.running();
        // the chat's login over TLS: the server names the session
        TypedChat.waitFor(() -> chat.chatSessions().contains("1005@2001/mga"));
        // the organisation that the login loads names her colleagues
        TypedChat.waitFor(() -> com.ixrarel.mobile.android.app2.ChatDataManager.getInstance().getUnions().get("1006@2001") != null);
        // lena writes to otto, who is not logged in: the messages tab's "+" new chat, otto ticked, his chat
        ChatActivity single = TypedLogin.open(opened, ChatActivity.class, TypedChat.newChat((MainFrame) opened.get(0).get(), opened, "otto"));
        ((android.widget.EditText) single.findViewById(R.id.chat_edittext_edit)).setText("the plan is in the shared folder");
        single.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        TypedChat.waitFor(() -> chat.chatMessages().stream().anyMatch(m -> m.to.startsWith("1006@2001")
                && "the plan is in the shared folder".equals(m.body)));

        // lena logs out and otto logs in: the login's history poll hands him the text, which his messages tab shows
        MainFrame otto = TypedLogin.relogin(opened, "otto", "otto1357");
        TypedChat.waitFor(() -> {
            ((android.view.ViewGroup) otto.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
            RecyclerView rows = otto.findViewById(R.id.mess_listview_message);
            return rows != null && MainFrameTest.texts(rows).contains("lena")
                    && MainFrameTest.texts(rows).contains("the plan is in the shared folder");
        });
    }
}
