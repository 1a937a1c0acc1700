package com.ixrarel.mobile.android.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFConfirmActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFMsgListActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFSearchFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFSearchNotFriendActivity;

import org.junit.After;
import org.junit.Before;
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
 * A personal friend, from the typed login: the friend list (as the contacts page opens it), its add entry, the
 * search of another account of the stand-in, the found user's card, its add, and the confirmation message; the other
 * user sees the request and accepts it, and each one's chooser lists the other.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        opened.add(TypedLogin.as("demo", "demo1234"));
        // the user lets the app read the contacts when the search asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        eim = XmppStandIn.running();
        eim.received.clear();
    }

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The friend list (the contacts tab's third entry), its "+", the add page's search row, the account typed and
     * searched, the found user's card and its add: the request that the server gets. The card, still open.
     */
    private PFSearchNotFriendActivity searchAndAdd(String typed, String jid) throws Exception {
        MainFrame frame = (MainFrame) opened.get(0).get();
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(frame, 2);
        PFListActivity list = open(PFListActivity.class, TypedLogin.next(PFListActivity.class, 5));
        openClickGuard();
        list.findViewById(R.id.title_button_oper).performClick();
        Intent next = TypedLogin.next(PFAddFriendActivity.class, 5);
        assertNotNull(next);
        PFAddFriendActivity add = open(PFAddFriendActivity.class, next);
        openClickGuard();
        add.findViewById(R.id.pflist_search_item_ll).performClick();
        next = TypedLogin.next(PFSearchFriendActivity.class, 5);
        assertNotNull(next);

        PFSearchFriendActivity search = open(PFSearchFriendActivity.class, next);
        EditText input = search.findViewById(R.id.searchuser_edittext);
        input.setText(typed);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        XmppStandIn.Stanza sent = eim.await("eicms:friend:search match_search", 5000);
        assertNotNull(sent);
        assertEquals(typed.toLowerCase(), sent.text("key"));

        // the server's answer: the user found by account opens the not-friend card
        Intent card = TypedLogin.next(PFSearchNotFriendActivity.class, 10);
        assertNotNull("the search's answer opened nothing", card);
        assertEquals(jid, card.getStringExtra("JID"));
        assertEquals(typed.toLowerCase(), card.getStringExtra("USERNAME"));
        assertEquals("account", card.getStringExtra("ACCOUNTTYPE"));
        assertEquals(typed.toLowerCase(), card.getStringExtra("TYPECONTENT"));

        // its add button asks the server
        PFSearchNotFriendActivity notFriend = open(PFSearchNotFriendActivity.class, card);
        openClickGuard();
        notFriend.findViewById(R.id.tv_add_friend).performClick();
        sent = eim.await("eicms:friend:manage add", 5000);
        assertNotNull(sent);
        assertEquals(jid, sent.text("user"));
        return notFriend;
    }

    /** The first view of that id in a shown row of the list, laid out as the screen shows it; waits for it, else null. */
    private static View shown(RecyclerView list, int id) throws InterruptedException {
        return laidOut(list, 100, child -> child.findViewById(id));
    }

    /** The shown row of the list that has a text view with that text, laid out as the screen shows it; waits for it. */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        return laidOut(list, 400, child -> hasText(child, text) ? child : null);
    }

    /** The first of the list's shown rows that pick takes (its answer), the list laid out each try; else null. */
    private static View laidOut(RecyclerView list, int tries, java.util.function.Function<View, View> pick)
            throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                View picked = pick.apply(list.getChildAt(c));
                if (picked != null) return picked;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The messages tab's "+", its new conversation: the chooser that opens. */
    private NewChooseUserActivity chooser(MainFrame frame) throws InterruptedException {
        com.ixrarel.mobile.android.ui.im.TypedChat.messagesMenu(frame, 0);
        return open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
    }

    /** The chooser's friends tab: the name of the friend it lists (the row chosen), else an assertion error. */
    private String chosenFriend(NewChooseUserActivity chooser) throws InterruptedException {
        shown(chooser.findViewById(R.id.rv_new_choose_user_list), R.id.rl_new_choose_friend).performClick();
        idle();
        View friend = shown(chooser.findViewById(R.id.rv_new_choose_friends), R.id.rl_new_choose_item);
        assertNotNull("the friends tab lists nobody", friend);
        friend.performClick();
        return ((TextView) ((View) friend.getParent()).findViewById(R.id.tv_new_choose_contact_name)).getText().toString();
    }

    @Test
    public void aUserAskedSeesTheRequestAcceptsItAndEachListsTheOther() throws Exception {
        searchAndAdd("Lena", "1005@2001");
        // lena verifies requests (her setting on the server): the add's answer opens the confirmation, whose text goes
        // with the request, and the screen closes
        PFConfirmActivity ask = open(PFConfirmActivity.class, TypedLogin.next(PFConfirmActivity.class, 5));
        ((EditText) ask.findViewById(R.id.et_input)).setText("demo of the stand-in");
        openClickGuard();
        ask.findViewById(R.id.title_button_oper).performClick();
        XmppStandIn.Stanza sent = eim.await("eicms:friend:manage request", 5000);
        assertNotNull(sent);
        assertEquals("1005@2001", sent.text("user"));
        assertEquals("demo of the stand-in", sent.text("desc"));
        for (int i = 0; i < 50 && !ask.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(ask.isFinishing());

        // lena logs in: her client gets the request, which the messages tab shows; its row opens the requests, where
        // she accepts demo's
        MainFrame lena = TypedLogin.relogin(opened, "lena", "lena2468");
        ((ViewGroup) lena.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        for (int i = 0; i < 100 && lena.findViewById(R.id.mess_listview_message) == null; i++) {
            idle();
            Thread.sleep(50);
        }
        View notice = row(lena.findViewById(R.id.mess_listview_message), "demo");
        assertNotNull("the request is not among the messages", notice);
        notice.performClick();
        PFMsgListActivity requests = open(PFMsgListActivity.class, TypedLogin.next(PFMsgListActivity.class, 5));
        View request = row(requests.findViewById(R.id.rv_msg_list), "demo");
        assertNotNull("the requests list no demo", request);
        openClickGuard();
        request.findViewById(R.id.rl_ok).performClick();
        sent = eim.await("eicms:friend:manage accept_request", 5000);
        assertNotNull(sent);
        assertEquals("1001@2001", sent.text("user"));
        // answered: the row says "Added", also when the requests are opened again from the messages tab (one row)
        com.ixrarel.mobile.android.ui.im.TypedChat.waitFor(() -> hasText(request, "Added"));
        requests.findViewById(R.id.title_button_return).performClick();
        row(lena.findViewById(R.id.mess_listview_message), "demo").performClick();
        requests = open(PFMsgListActivity.class, TypedLogin.next(PFMsgListActivity.class, 5));
        RecyclerView again = requests.findViewById(R.id.rv_msg_list);
        assertTrue(hasText(row(again, "demo"), "Added"));
        assertEquals(1, again.getAdapter().getItemCount());
        // told of the friend added, her client asks the friend list; her chooser lists demo
        assertNotNull(eim.await("eicms:friend:list poll", 5000));
        assertEquals("demo", chosenFriend(chooser(lena)));

        // demo logs in again: told of the accept (his client asks the friend list then), he lists lena; chosen, her
        // chat opens
        MainFrame demo = TypedLogin.relogin(opened, "demo", "demo1234");
        assertNotNull(eim.await("eicms:friend:list poll", 10000));
        NewChooseUserActivity chooser = chooser(demo);
        assertEquals("lena", chosenFriend(chooser));
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        Intent chat = TypedLogin.next(ChatActivity.class, 5);
        assertNotNull("the chosen friend's chat did not open", chat);
        assertEquals("1005@2001", chat.getStringExtra("JID"));
    }
}
