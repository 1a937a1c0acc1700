package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * Users chosen, from the typed login: another's card (lena's, her name from the organisation), its chat, the chat's
 * card and its "create group chat": the chooser, with the chat's peer filtered out, sends nothing while nobody is
 * chosen; a colleague of the organisation ticked in its list, or in a department of its colleagues tab, is handed back
 * to the card, which opens a room and invites the colleague and the peer on the chat server; the join answered, the app
 * opens the room's chat and the messages tab lists the room. Its partner companies and
 * custom groups tabs open and list nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSucVcardTest {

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

    /** From the typed login (demo): lena's card from the contacts tab, her chat, its card's "create group chat": the chooser. */
    private NewChooseUserActivity chooserFromAChatCard() throws Exception {
        ActivityController<?> main = TypedLogin.as("demo", "demo1234");
        opened.add(main);
        for (int i = 0; i < 50 && UserSession.getInstance().getCompany().getMember("1006") == null; i++) {
            idle();
        }
        // the contacts tab lists the company's people; lena's card, as her row there opens it
        ((ViewGroup) main.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(1).performClick();
        idle();
        MyVcardInfoActivity card = open(MyVcardInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyVcardInfoActivity.class).putExtra("USERINFO", "1005@2001"));
        assertEquals("lena", ((TextView) card.findViewById(R.id.vard_name_textview)).getText().toString());
        card.findViewById(R.id.vcard_chat_button).performClick();
        ChatActivity chat = open(ChatActivity.class, TypedLogin.next(ChatActivity.class, 5));
        chat.findViewById(R.id.title_button_oper).performClick();
        ChatSucVcardActivity chatCard = open(ChatSucVcardActivity.class, TypedLogin.next(ChatSucVcardActivity.class, 5));

        openClickGuard();
        chatCard.findViewById(R.id.create_layout).performClick();
        Intent next = TypedLogin.next(NewChooseUserActivity.class, 5);
        assertNotNull(next);
        assertEquals("1005@2001", next.getStringExtra(ChooseExtraKeys.keyFilterId));
        return open(NewChooseUserActivity.class, next);
    }

    /** The invitation that reached the chat server. */
    private static XmppStandIn.Stanza invitation() throws InterruptedException {
        XmppStandIn.Stanza invite = null;
        for (int i = 0; i < 50 && invite == null; i++) {
            idle();
            for (XmppStandIn.Stanza s : XmppStandIn.running().received) {
                if (s.find("invite") != null) {
                    invite = s;
                }
            }
        }
        assertNotNull("no invitation reached the chat server", invite);
        return invite;
    }

    /** The row of the list that shows the text, the list laid out as the user scrolls it. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            for (int c = 0; c < list.getChildCount(); c++) {
                if (hasText(list.getChildAt(c), text)) {
                    return list.getChildAt(c);
                }
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    @Test
    public void aColleagueChosenInTheColleaguesTabsDepartmentIsHandedBack() throws Exception {
        NewChooseUserActivity chooser = chooserFromAChatCard();
        // the colleagues tab: the company's departments; otto under his, ticked
        chooser.findViewById(R.id.rl_new_choose_colleague).performClick();
        idle();
        RecyclerView colleagues = chooser.findViewById(R.id.rv_new_choose_colleague);
        row(colleagues, "Sales");
        assertFalse(hasText(colleagues, "otto"));
        row(colleagues, "Service").findViewById(R.id.rl_new_choose_colleague_group).performClick();
        row(colleagues, "otto").findViewById(R.id.rl_new_choose_item).performClick();
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertTrue(chooser.isFinishing());
        assertTrue(invitation().xml(), invitation().xml().contains("1006@2001"));
    }

    /** No code of this version's login fills the partner companies or the custom groups (README, screens): empty. */
    @Test
    public void thePartnerCompaniesAndCustomGroupsTabsOpenEmpty() throws Exception {
        NewChooseUserActivity chooser = chooserFromAChatCard();
        View partners = chooser.findViewById(R.id.rl_new_choose_enterprise);
        assertEquals(View.VISIBLE, partners.getVisibility());
        partners.performClick();
        idle();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rl_emptypage_enterprise).getVisibility());
        chooser.onBackPressed();
        idle();
        View groups = chooser.findViewById(R.id.rl_new_choose_custom);
        assertEquals(View.VISIBLE, groups.getVisibility());
        groups.performClick();
        idle();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.rl_emptypage_undefgroup).getVisibility());
    }

    @Test
    public void aColleagueChosenIsHandedBackAndInvitedWithThePeerIntoANewRoom() throws Exception {
        NewChooseUserActivity chooser = chooserFromAChatCard();
        // nobody chosen yet: the chooser stays open
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertFalse(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.IDS_CHOOSEUSER_00003), ShadowToast.getTextOfLatestToast());

        // the chooser's list of the company's people: otto ticked
        View row = row(chooser.findViewById(R.id.rv_new_choose_user_list), "otto");
        row.findViewById(R.id.rl_new_choose_item).performClick();
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertTrue(chooser.isFinishing());

        XmppStandIn.Stanza invite = invitation();
        String invited = invite.xml();
        assertTrue(invited, invited.contains("1006@2001"));
        assertTrue(invited, invited.contains("1005@2001"));

        // the server holds the room that the app's join made, with the user and those invited; the join answered, the
        // app opens the room's chat, which sends a text that the server carries as the room's, from the user
        String room = invite.attr("to");
        // the room is named by the time and the user (its id and company, as the login gave them)
        assertTrue(room, room.endsWith("_1001@cf.2001"));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("1001@2001", "1005@2001", "1006@2001")), XmppStandIn.room(room));
        Intent opens = TypedLogin.next(ChatActivity.class, 10);
        assertNotNull("the new room's chat did not open", opens);
        assertEquals(room, opens.getStringExtra("ROOMID"));
        ChatActivity roomChat = open(ChatActivity.class, opens);
        ((android.widget.EditText) roomChat.findViewById(R.id.chat_edittext_edit)).setText("kick-off at ten");
        XmppStandIn.ChatMessage said = null;
        for (int i = 0; i < 30 && said == null; i++) {
            // the room's info loads in the background; the send waits for it
            openClickGuard();
            roomChat.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
            idle();
            for (XmppStandIn.ChatMessage m : XmppStandIn.running().chatMessages()) {
                if ("kick-off at ten".equals(m.body)) {
                    said = m;
                }
            }
        }
        assertNotNull("the room's text did not reach the chat server", said);
        assertEquals("groupchat", said.type);
        assertEquals(room, said.to);

        // the messages tab lists the room's conversation (a room without a name is titled so)
        View main = opened.get(0).get().findViewById(R.id.mainframe_linearlayout_bottoml);
        ((ViewGroup) main).getChildAt(0).performClick();
        com.ixrarel.mobile.android.ui.im.TypedChat.waitFor(() -> main.getRootView().findViewById(R.id.mess_listview_message) != null);
        row(main.getRootView().findViewById(R.id.mess_listview_message), roomChat.getString(R.string.IDS_MESSAGE_00010));
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
