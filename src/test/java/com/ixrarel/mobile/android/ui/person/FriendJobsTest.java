package com.ixrarel.mobile.android.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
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
 * search of another account of the stand-in, the found user's card, its add, and the confirmation message.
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

    private static void openClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aUserSearchedIsAddedAndAskedWithTheConfirmation() throws Exception {
        // the contacts tab opens the friend list; its "+" opens the add page, whose search row the friend search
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
        input.setText("Lena");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        XmppStandIn.Stanza sent = eim.await("eicms:friend:search match_search", 5000);
        assertNotNull(sent);
        assertEquals("lena", sent.text("key"));

        // the server's answer: the user found by account opens the not-friend card
        Intent card = TypedLogin.next(PFSearchNotFriendActivity.class, 10);
        assertNotNull("the search's answer opened nothing", card);
        assertEquals("1005@2001", card.getStringExtra("JID"));
        assertEquals("lena", card.getStringExtra("USERNAME"));
        assertEquals("account", card.getStringExtra("ACCOUNTTYPE"));
        assertEquals("lena", card.getStringExtra("TYPECONTENT"));

        // its add button asks the server
        PFSearchNotFriendActivity notFriend = open(PFSearchNotFriendActivity.class, card);
        openClickGuard();
        notFriend.findViewById(R.id.tv_add_friend).performClick();
        sent = eim.await("eicms:friend:manage add", 5000);
        assertNotNull(sent);
        assertEquals("1005@2001", sent.text("user"));
        next = TypedLogin.next(MyVcardInfoActivity.class, 5);
        assertNotNull(next);
        assertEquals("1005@2001", next.getStringExtra("USERINFO"));

        // a friend who verifies requests: the confirmation goes with the message typed, and the screen closes
        Intent confirm = new Intent(notFriend, PFConfirmActivity.class);
        confirm.putExtra("JID", "1005@2001");
        PFConfirmActivity ask = open(PFConfirmActivity.class, confirm);
        ((EditText) ask.findViewById(R.id.et_input)).setText("demo of the stand-in");
        openClickGuard();
        ask.findViewById(R.id.title_button_oper).performClick();
        sent = eim.await("eicms:friend:manage request", 5000);
        assertNotNull(sent);
        assertEquals("1005@2001", sent.text("user"));
        assertEquals("demo of the stand-in", sent.text("desc"));
        for (int i = 0; i < 50 && !ask.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(ask.isFinishing());
    }
}
