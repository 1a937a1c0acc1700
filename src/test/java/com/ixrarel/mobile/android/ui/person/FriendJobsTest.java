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

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.im.EimConnection;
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

/** A personal friend: searched from the friend list's add entry, added, and asked with a confirmation message. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        login.account = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        self.name = "Ann";
        UserSession.getInstance().setUser(self);
        CompanyRecord company = new CompanyRecord();
        company.domain = "c9";
        company.members.put("u1", self);
        UserSession.getInstance().setCompanyInfo(company);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        eim = EimConnection.open(login);
    }

    @After
    public void logout() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        EimConnection.close();
        UserSession.getInstance().reset();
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
    public void aFriendSearchedIsAddedAndAskedWithTheConfirmation() throws Exception {
        // the contacts tab opens the friend list; its "+" opens the add page, whose search row the friend search
        PFListActivity list = open(PFListActivity.class, new Intent(RuntimeEnvironment.getApplication(), PFListActivity.class));
        openClickGuard();
        list.findViewById(R.id.title_button_oper).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PFAddFriendActivity.class.getName(), next.getComponent().getClassName());
        PFAddFriendActivity add = open(PFAddFriendActivity.class, next);
        openClickGuard();
        add.findViewById(R.id.pflist_search_item_ll).performClick();
        next = shadowOf(add).getNextStartedActivity();
        assertEquals(PFSearchFriendActivity.class.getName(), next.getComponent().getClassName());

        XmppStandIn.addFriendUser("u7@c7", "Bob", "u7", null, null);
        PFSearchFriendActivity search = open(PFSearchFriendActivity.class, next);
        EditText input = search.findViewById(R.id.searchuser_edittext);
        input.setText("U7");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        XmppStandIn.Stanza sent = eim.await("eicms:friend:search match_search", 5000);
        assertNotNull(sent);
        assertEquals("u7", sent.text("key"));

        // the server's answer: a stranger (of another company) found by account opens the not-friend card
        Intent card = null;
        for (int i = 0; i < 100 && card == null; i++) {
            Thread.sleep(50);
            idle();
            card = shadowOf(search).getNextStartedActivity();
        }
        assertNotNull("the search's answer opened nothing", card);
        assertEquals(PFSearchNotFriendActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u7@c7", card.getStringExtra("JID"));
        assertEquals("Bob", card.getStringExtra("USERNAME"));
        assertEquals("account", card.getStringExtra("ACCOUNTTYPE"));
        assertEquals("u7", card.getStringExtra("TYPECONTENT"));

        // its add button asks the server
        PFSearchNotFriendActivity notFriend = open(PFSearchNotFriendActivity.class, card);
        openClickGuard();
        notFriend.findViewById(R.id.tv_add_friend).performClick();
        sent = eim.await("eicms:friend:manage add", 5000);
        assertNotNull(sent);
        assertEquals("u7@c7", sent.text("user"));
        Thread.sleep(300);
        idle();
        next = shadowOf(notFriend).getNextStartedActivity();
        assertEquals(MyVcardInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u7@c7", next.getStringExtra("USERINFO"));

        // a friend who verifies requests: the confirmation goes with the message typed
        Intent confirm = new Intent(notFriend, PFConfirmActivity.class);
        confirm.putExtra("JID", "u7@c7");
        PFConfirmActivity ask = open(PFConfirmActivity.class, confirm);
        ((EditText) ask.findViewById(R.id.et_input)).setText("Ann from c9");
        openClickGuard();
        ask.findViewById(R.id.title_button_oper).performClick();
        sent = eim.await("eicms:friend:manage request", 5000);
        assertNotNull(sent);
        assertEquals("u7@c7", sent.text("user"));
        assertEquals("Ann from c9", sent.text("desc"));
        Thread.sleep(300);
        idle();
        assertTrue(ask.isFinishing());
    }
}
