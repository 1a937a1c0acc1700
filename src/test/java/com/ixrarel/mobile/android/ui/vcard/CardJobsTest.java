package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.vcard.activity.EditSingatureActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * From the typed login: the user's own card (the me tab's account row) shows the name and account that the login stored; the signature edited
 * (its screen opened by its Intent: nothing in this version opens it) goes to the chat server, its line breaks and
 * trailing blanks taken out. Another's card (otto's, seen by demo): the chat opened from it asks for otto's card, and
 * back on the card the signature that otto set shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    @Test
    public void theOwnCardShowsTheNameAndAccountAndTheSignatureEditedIsSent() throws Exception {
        ActivityController<MainFrame> frame = TypedLogin.as("lena", "lena2468");
        opened.add(frame);
        // the me tab's account row opens the own card
        ((android.view.ViewGroup) frame.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame.get().findViewById(R.id.hset_rl_account).performClick();
        Intent intent = TypedLogin.next(MyVcardInfoActivity.class, 5);
        assertNotNull("the account row opened no card", intent);
        ActivityController<MyVcardInfoActivity> card = Robolectric.buildActivity(MyVcardInfoActivity.class, intent).setup();
        opened.add(card);
        assertEquals("lena", ((TextView) card.get().findViewById(R.id.vard_name_textview)).getText().toString());
        assertEquals("1005@2001", ((TextView) card.get().findViewById(R.id.vard_account_textview)).getText().toString());

        ActivityController<EditSingatureActivity> screen = Robolectric.buildActivity(EditSingatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSingatureActivity.class)).setup();
        opened.add(screen);
        EditText text = screen.get().findViewById(R.id.edit_context);
        text.setText("Back\non Monday  ");
        screen.get().findViewById(R.id.title_button_oper).performClick();
        XmppStandIn.Stanza sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            for (XmppStandIn.Stanza s : XmppStandIn.running().received) {
                if ("presence".equals(s.name) && s.find("x") != null && "eicms:u_sign".equals(s.find("x").attr("xmlns"))) {
                    sent = s;
                }
            }
        }
        assertNotNull("no signature reached the chat server", sent);
        assertEquals("Back on Monday", sent.text("sign"));
        assertEquals("1005@2001", sent.attr("from").replaceAll("/.*", ""));
    }

    @Test
    public void anothersCardShowsTheSignatureOfItsCardAnswer() throws Exception {
        opened.add(TypedLogin.as("otto", "otto1357"));
        ActivityController<EditSingatureActivity> sign = Robolectric.buildActivity(EditSingatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSingatureActivity.class)).setup();
        opened.add(sign);
        ((EditText) sign.get().findViewById(R.id.edit_context)).setText("At the fair");
        sign.get().findViewById(R.id.title_button_oper).performClick();
        Thread.sleep(1000);
        // otto's session has shown its company's information (the login asks it) before the logout
        for (int i = 0; i < 50 && com.ixrarel.mobile.android.config.AppUtils.gravity != 1; i++) {
            idle();
        }
        idle();
        TypedLogin.logout();

        // demo, the device's next user, opens otto's card and taps its chat: the chat asks for otto's card
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        TypedLogin.type(login, "demo", "demo1234");
        opened.add(Robolectric.buildActivity(MainFrame.class, TypedLogin.next(MainFrame.class, 20)).setup());
        for (int i = 0; i < 50 && UserSession.getInstance().getCompany().getMember("1006") == null; i++) {
            idle();
        }
        ActivityController<MyVcardInfoActivity> card = Robolectric.buildActivity(MyVcardInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyVcardInfoActivity.class).putExtra("USERINFO", "1006@2001")).setup();
        opened.add(card);
        TextView signature = card.get().findViewById(R.id.vcard_signature_textview);
        assertEquals(card.get().getString(R.string.vcard_unsetting), signature.getText().toString());
        card.get().findViewById(R.id.vcard_chat_button).performClick();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                TypedLogin.next(ChatActivity.class, 5)).setup();
        opened.add(chat);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        // back from the chat, the card shows again
        chat.pause().stop();
        card.pause().resume();
        assertEquals("At the fair", signature.getText().toString());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
