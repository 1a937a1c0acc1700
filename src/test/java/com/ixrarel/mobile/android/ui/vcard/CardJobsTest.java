package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.vcard.activity.EditSingatureActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * From the typed login: the user's own card (the me tab's account row) shows the name and account that the login
 * stored; the signature edited (the own card's signature row opens its editor) goes to the chat server, its line breaks
 * and trailing blanks taken out. Another's card (lena's, seen by demo from the colleagues): the chat opened from it
 * asks for lena's card, and back on the card the signature that lena set shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    /** The me tab's account row: the own card that it opens. */
    private MyVcardInfoActivity ownCard(MainFrame frame) throws InterruptedException {
        ((android.view.ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame.findViewById(R.id.hset_rl_account).performClick();
        return TypedLogin.open(opened, MyVcardInfoActivity.class, TypedLogin.next(MyVcardInfoActivity.class, 5));
    }

    /** The own card's signature row: the editor that it opens, the text typed in it. */
    private EditSingatureActivity edit(MyVcardInfoActivity card, String text) throws InterruptedException {
        card.findViewById(R.id.vcard_signature_textview).performClick();
        EditSingatureActivity screen = TypedLogin.open(opened, EditSingatureActivity.class,
                TypedLogin.next(EditSingatureActivity.class, 5));
        ((EditText) screen.findViewById(R.id.edit_context)).setText(text);
        return screen;
    }

    /**
     * One test (a logout and the next account's login in it): the classes of this JVM's earlier tests would still hear
     * the chat (MessageManager is made once per process) and log the user out in again.
     */
    @Test
    public void theOwnCardsSignatureEditedIsSentAndAColleagueSeesItOnTheCard() throws Exception {
        opened.add(TypedLogin.as("lena", "lena2468"));
        MyVcardInfoActivity own = ownCard((MainFrame) opened.get(0).get());
        assertEquals("lena", ((TextView) own.findViewById(R.id.vard_name_textview)).getText().toString());
        assertEquals("1005@2001", ((TextView) own.findViewById(R.id.vard_account_textview)).getText().toString());

        EditSingatureActivity editor = edit(own, "Back\non Monday  ");
        editor.findViewById(R.id.title_button_oper).performClick();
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
        // the server has it: the editor closes, and the own card shows it
        com.ixrarel.mobile.android.ui.im.TypedChat.waitFor(editor::isFinishing);
        own = ownCard((MainFrame) opened.get(0).get());
        assertEquals("Back on Monday", ((TextView) own.findViewById(R.id.vcard_signature_textview)).getText().toString());
        // edited again and left by the return button: it asks first, and its OK leaves with the signature as it was
        editor = edit(own, "Away");
        editor.findViewById(R.id.title_button_return).performClick();
        assertFalse(editor.isFinishing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Back on Monday", XmppStandIn.running().received.stream().filter(s -> "presence".equals(s.name)
                && s.find("sign") != null).reduce((a, b) -> b).get().text("sign"));
        // lena's session has shown its company's information (the login asks it) before the logout
        for (int i = 0; i < 50 && com.ixrarel.mobile.android.config.AppUtils.gravity != 1; i++) {
            idle();
        }
        idle();

        // lena logs out and demo logs in, opens her card from the colleagues and taps its chat: the chat asks for
        // lena's card
        MainFrame demo = TypedLogin.relogin(opened, "demo", "demo1234");
        for (int i = 0; i < 50 && UserSession.getInstance().getCompany().getMember("1005") == null; i++) {
            idle();
        }
        android.widget.ListView tree = MainFrameTest.colleagues(demo, opened);
        MainFrameTest.tap(tree, "Sales");
        MainFrameTest.tap(tree, "lena");
        ActivityController<MyVcardInfoActivity> card = Robolectric.buildActivity(MyVcardInfoActivity.class,
                TypedLogin.next(MyVcardInfoActivity.class, 5)).setup();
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
        assertEquals("Back on Monday", signature.getText().toString());
    }

    /** The signature edited and the device's back key pressed: as the return button, it asks first. */
    @Test
    public void theBackKeyOnAnEditedSignatureAsksFirst() throws Exception {
        opened.add(TypedLogin.as("lena", "lena2468"));
        EditSingatureActivity editor = edit(ownCard((MainFrame) opened.get(0).get()), "Away");
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
    }
}
