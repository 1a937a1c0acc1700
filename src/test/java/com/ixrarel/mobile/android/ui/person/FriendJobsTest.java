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
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.pull2refresh.RefreshLayout;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFConfirmActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFSearchFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFSearchNotFriendActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;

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
 * search of another account of the stand-in, the found user's card, its add, and the confirmation message; once the
 * other user accepts, the friend list and the chooser's friends tab list the friend.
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
     * The friend list (as the contacts page opens it), its "+", the add page's search row, the account typed and
     * searched, the found user's card and its add: the request that the server gets. The card, still open.
     */
    private PFSearchNotFriendActivity searchAndAdd(String typed, String jid) throws Exception {
        PFListActivity list = open(PFListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PFListActivity.class));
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
        next = TypedLogin.next(MyVcardInfoActivity.class, 5);
        assertNotNull(next);
        assertEquals(jid, next.getStringExtra("USERINFO"));
        return notFriend;
    }

    @Test
    public void aUserSearchedIsAddedAndAskedWithTheConfirmation() throws Exception {
        PFSearchNotFriendActivity notFriend = searchAndAdd("Lena", "1005@2001");

        // a friend who verifies requests: the confirmation goes with the message typed, and the screen closes
        Intent confirm = new Intent(notFriend, PFConfirmActivity.class);
        confirm.putExtra("JID", "1005@2001");
        PFConfirmActivity ask = open(PFConfirmActivity.class, confirm);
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
    }

    /** The first view of that id in a shown row of the list, laid out as the screen shows it; waits for it, else null. */
    private static View shown(RecyclerView list, int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c).findViewById(id);
                if (v != null) return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aUserWhoAcceptsIsListedAsFriendAndChosenFromTheChoosersFriends() throws Exception {
        searchAndAdd("otto", "1006@2001");
        // otto's client accepts the request: the server keeps the friendship
        eim.iqFrom("1006@2001", "<iq type='set' id='o1'><query xmlns='eicms:friend:manage'><action type='accept_request'/>"
                + "<user>1001@2001</user></query></iq>");

        // the friend list opened again and pulled down: it asks the server and lists otto
        PFListActivity list = open(PFListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PFListActivity.class));
        ((RefreshLayout) list.findViewById(R.id.swipe_refresh_widget)).autoRefresh();
        assertNotNull(eim.await("eicms:friend:list poll", 5000));
        TextView name = (TextView) shown(list.findViewById(R.id.rv_contact_list), R.id.pf_tv_Name);
        assertNotNull("the friend list stayed empty", name);
        assertEquals("otto", name.getText().toString());

        // the messages tab's "+", its new conversation: the chooser's friends tab lists otto; chosen, his chat opens
        MainFrame frame = (MainFrame) opened.get(0).get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        idle();
        openClickGuard();
        frame.findViewById(R.id.title_button_oper).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_item_list);
        menu.performItemClick(menu, 0, 0);
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        shown(chooser.findViewById(R.id.rv_new_choose_user_list), R.id.rl_new_choose_friend).performClick();
        idle();
        View friend = shown(chooser.findViewById(R.id.rv_new_choose_friends), R.id.rl_new_choose_item);
        assertNotNull("the friends tab lists nobody", friend);
        assertEquals("otto", ((TextView) ((View) friend.getParent()).findViewById(R.id.tv_new_choose_contact_name)).getText().toString());
        friend.performClick();
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        Intent chat = TypedLogin.next(ChatActivity.class, 5);
        assertNotNull("the chosen friend's chat did not open", chat);
        assertEquals("1006@2001", chat.getStringExtra("JID"));
    }
}
