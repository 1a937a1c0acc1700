package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupJoinValidationActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgInfoActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupSearchActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.person.FriendJobsTest;
import com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.XmppStandIn;

/**
 * A request to join a group from the typed login: demo creates the group; otto, then lena, logged in next
 * (TypedLogin.relogin), find it by the add page's group search and ask to join it with a reason; demo, logged in again,
 * lets lena in from his group notices and turns otto away from his request's detail. One test: a second account in this
 * JVM is logged in within the test (the chat's manager is made once per process).
 * Runs in a JVM of its own (pom isolated.tests).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {

    private TypedChat user;
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
        eim = user.server;
    }

    @After
    public void logout() {
        user.close();
    }

    private <A extends android.app.Activity> A open(Class<A> screen, android.content.Intent intent) {
        return TypedLogin.open(user.opened, screen, intent);
    }

    @Test
    public void aRequestToJoinReachesTheGroupsOwnerWhoLetsTheUserIn() throws Exception {
        TypedGroup group = new TypedGroup(user, "Runners");
        // otto, then lena, logs in: the friend list's "+", the add page's join-group tab and its search row: the group
        // search, where each finds demo's group by a part of its name and taps its join
        user.opened.add(0, user.main);
        for (String[] asker : new String[][] {{"otto", "otto1357", "runn", "Mornings suit me"},
                {"lena", "lena2468", "RUN", "I run too"}}) {
            MainFrame asking = TypedLogin.relogin(user.opened, asker[0], asker[1]);
            MainFrameTest.contactsEntry(asking, 2);
            PFListActivity friends = open(PFListActivity.class, TypedLogin.next(PFListActivity.class, 5));
            TypedLogin.openClickGuard();
            friends.findViewById(R.id.title_button_oper).performClick();
            PFAddFriendActivity add = open(PFAddFriendActivity.class, TypedLogin.next(PFAddFriendActivity.class, 5));
            TypedLogin.openClickGuard();
            add.findViewById(R.id.join_group_tab).performClick();
            TypedLogin.openClickGuard();
            add.findViewById(R.id.pflist_search_item_ll).performClick();
            JGGroupSearchActivity search = open(JGGroupSearchActivity.class, TypedLogin.next(JGGroupSearchActivity.class, 5));
            EditText typed = search.findViewById(R.id.searchuser_item_edittext);
            typed.setText(asker[2]);
            typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            View found = FriendJobsTest.row(search.findViewById(R.id.recycler_view), "Runners");
            assertNotNull("the search listed no group", found);
            found.findViewById(R.id.jggroup_join_button).performClick();

            // the group verifies who joins (the server's answer to the join tried): the validation screen, her reason sent
            JGGroupJoinValidationActivity join = open(JGGroupJoinValidationActivity.class,
                    TypedLogin.next(JGGroupJoinValidationActivity.class, 10));
            assertEquals("Runners", ((TextView) join.findViewById(R.id.jggroup_join_validation_title)).getText().toString());
            ((EditText) join.findViewById(R.id.jggroup_join_validation_edittext)).setText(asker[3]);
            TypedLogin.openClickGuard();
            join.findViewById(R.id.title_button_oper).performClick();
            TypedChat.waitFor(() -> eim.received.stream().anyMatch(s -> "eicms:gs:user join".equals(s.action())
                    && group.id.equals(s.find("group").attr("id")) && asker[3].equals(s.text("reason"))));
        }

        // demo logs in: the group notices' row in his messages tab opens the notices, where the request shows with its
        // reason (with its accept once his groups, asked at the login, came); he lets lena in, and the server holds her
        MainFrame demo = TypedLogin.relogin(user.opened, "demo", "demo1234");
        TypedChat.waitFor(() -> ChatDataManager.getInstance().getNotifyItem(group.id) != null);
        ListView rows = TypedGroup.notices(user, demo, "lena " + demo.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP) + " Runners");
        View row = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("lena", ((TextView) row.findViewById(R.id.tv_jggroupname)).getText().toString());
        assertEquals("I run too", ((TextView) row.findViewById(R.id.jggroup_recvmsg_des_tv)).getText().toString());
        // (the request names the group, as held: its kept row holds the reason, not the name)
        assertEquals(demo.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP) + " Runners",
                ((TextView) row.findViewById(R.id.jggroup_recvmsg_item_tv)).getText().toString());
        TypedGroup.accept(rows);
        assertTrue(XmppStandIn.group(group.id).contains(TypedChat.LENA));

        // the notices opened again: otto's request tapped opens its detail, which shows it as the list does; turned away
        // there, the server leaves the members as they were, and the list shows it refused
        ListView again = TypedGroup.notices(user, demo, "lena " + demo.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP) + " Runners");
        JGGroupRecvMsgInfoActivity detail = TypedGroup.detail(user, again, 1);
        assertEquals(demo.getString(R.string.IDS_JGGROUP_0095), ((TextView) detail.findViewById(R.id.titlepb_textview_name)).getText().toString());
        assertEquals("otto", ((TextView) detail.findViewById(R.id.jinoalnotifymsg_tv_jggroupname)).getText().toString());
        assertEquals("Mornings suit me", ((TextView) detail.findViewById(R.id.jggroup_reason_content_tv)).getText().toString());
        assertEquals(demo.getString(R.string.IDS_JGGROUP_GROUP_NOTIFICATION_JOIN_GROUP) + " Runners",
                ((TextView) detail.findViewById(R.id.jggroup_memeber)).getText().toString());
        TypedGroup.refuse(detail, again, 1);
        assertEquals(java.util.Set.of("1001@2001", TypedChat.LENA), XmppStandIn.group(group.id));
    }
}
