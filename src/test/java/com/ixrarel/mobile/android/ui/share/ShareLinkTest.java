package com.ixrarel.mobile.android.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * A link shared to a recent chat, after a real chat: lena writes to demo from demo's card; demo, the device's next
 * user, logs in and gets it (the conversation is made by the message received); a link shared to the program
 * (ACTION_SEND with text) offers that conversation in the share screen's recent list, and the link tapped there and
 * sent reaches the chat server as a chat message to lena.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        return TypedLogin.open(opened, screen, intent);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void aLinkSharedToARecentChatReachesThePeer() throws Exception {
        opened.add(TypedLogin.as("lena", "lena2468"));
        XmppStandIn chat = XmppStandIn.running();
        // demo's card, as the contacts tab's colleagues open it once the organisation came
        for (int i = 0; i < 50 && UserSession.getInstance().getCompany().getMember("1001") == null; i++) {
            idle();
        }
        ListView tree = MainFrameTest.colleagues((MainFrame) opened.get(0).get(), opened);
        MainFrameTest.tap(tree, "Sales");
        MainFrameTest.tap(tree, "demo");
        MyVcardInfoActivity card = open(MyVcardInfoActivity.class, TypedLogin.next(MyVcardInfoActivity.class, 5));
        card.findViewById(R.id.vcard_chat_button).performClick();
        ChatActivity talk = open(ChatActivity.class, TypedLogin.next(ChatActivity.class, 5));
        ((EditText) talk.findViewById(R.id.chat_edittext_edit)).setText("lunch at one?");
        talk.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        for (int i = 0; i < 50 && chat.chatMessages().isEmpty(); i++) {
            idle();
        }

        // lena logs out and demo, the device's next user, logs in
        TypedLogin.relogin(opened, "demo", "demo1234");
        // lena's text comes at the login (the server kept it): its conversation is made
        boolean received = false;
        for (int i = 0; i < 50 && !received; i++) {
            idle();
            for (ChatSession conversation : IxrarelService.getInstance().getContactList()) {
                received |= "1005@2001".equals(conversation.getTargetId());
            }
        }
        assertTrue("lena's text did not come", received);
        int before = chat.chatMessages().size();
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "https://example.org/agenda");
        ShareActivity share = open(ShareActivity.class, send);
        ListView recent = share.findViewById(R.id.org_listview_section);
        View row = null;
        for (int p = 0; p < recent.getAdapter().getCount(); p++) {
            Object item = recent.getAdapter().getItem(p);
            if (item instanceof ChatSession && "1005@2001".equals(((ChatSession) item).getTargetId())) {
                row = recent.getAdapter().getView(p, null, recent);
            }
        }
        assertNotNull("lena's chat is not offered", row);
        row.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 50 && chat.chatMessages().size() == before; i++) {
            idle();
        }
        XmppStandIn.ChatMessage sent = chat.chatMessages().get(before);
        assertEquals("1005@2001/mga", sent.to);
        assertEquals("chat", sent.type);
        assertEquals("https://example.org/agenda", sent.body);
    }
}
