package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupRecvMsgInfoActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.BroadcastJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.XmppStandIn;

/**
 * A group's invitation from the typed login: demo invites otto from the group's data screen; otto, logged in next
 * (TypedLogin.relogin), sees it among his messages and accepts it; the group is then his, with both members (each row
 * naming its member); words he leaves unsent in its chat before any text time his messages' row of it now; his text
 * in it names him, his messages' row of the group shows it once he left the chat, the row (an answer came) names it, and
 * demo, logged in again, finds otto's text under otto's name in his messages' row named after the group, whose tap opens
 * the group's chat; lena, invited with otto, refuses from the invitation's detail. One test: a second account in this
 * JVM is logged
 * in within the test (the chat's manager is made once per process).
 * Runs in a JVM of its own (pom isolated.tests).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteTest {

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
    public void aColleagueInvitedFromTheDataScreenSeesTheInvitationAndAcceptsIt() throws Exception {
        // the group chat (its row tapped) -> its title button: the data screen -> its invite row: the chooser, which
        // covers the data screen (stopped, as the system stops it)
        TypedGroup group = new TypedGroup(user, "Tea club");
        ActivityController<JGGroupChatActivity> chat = group.open();
        chat.get().findViewById(R.id.title_button_oper).performClick();
        ActivityController<JGGroupDataActivity> data = Robolectric.buildActivity(JGGroupDataActivity.class,
                shadowOf(chat.get()).getNextStartedActivityForResult().intent).setup();
        user.opened.add(data);
        TypedLogin.left(chat);
        View invite = data.get().findViewById(R.id.invate_relativelayout);
        TypedChat.waitFor(() -> invite.getVisibility() == View.VISIBLE);
        TypedLogin.openClickGuard();
        invite.performClick();
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        TypedLogin.left(data);

        // otto and lena ticked in the company's people, the choice confirmed: the invitation goes to the chat server
        RecyclerView people = chooser.findViewById(R.id.rv_new_choose_user_list);
        TypedChat.waitFor(() -> BroadcastJobsTest.row(people, "otto") != null);
        BroadcastJobsTest.row(people, "otto").findViewById(R.id.rl_new_choose_item).performClick();
        BroadcastJobsTest.row(people, "lena").findViewById(R.id.rl_new_choose_item).performClick();
        TypedLogin.openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        XmppStandIn.Stanza sent = user.sent("eicms:gs:user invite", "to", "1006@2001,1005@2001");
        assertEquals(group.id, sent.find("group").attr("id"));

        // otto logs in: the invitation that the server kept for him is the group notices' row in his messages tab, whose
        // tap opens the notices; he accepts demo's invitation there, which then shows accepted
        user.opened.add(0, user.main);
        MainFrame otto = TypedLogin.relogin(user.opened, "otto", "otto1357");
        ListView rows = TypedGroup.notices(user, otto, "demo " + otto.getString(R.string.JS_SYS_9));
        assertEquals("Tea club", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_jggroupname)).getText().toString());
        TypedGroup.accept(rows);
        XmppStandIn.Stanza accepted = eim.await("eicms:gs:user invite", 5000);
        assertNotNull("no accept reached the chat server", accepted.find("accept"));
        assertEquals(group.id, accepted.find("group").attr("id"));

        // the server holds both; otto's groups list holds the group, whose members screen lists both
        assertEquals(java.util.Set.of("1001@2001", "1006@2001"), XmppStandIn.group(group.id));
        MainFrameTest.contactsEntry(otto, 3);
        ActivityController<MucListJGGroupActivity> list = Robolectric.buildActivity(MucListJGGroupActivity.class,
                TypedLogin.next(MucListJGGroupActivity.class, 5)).setup();
        user.opened.add(list);
        TypedChat.waitFor(() -> TypedGroup.row(list.get(), "Tea club") != null);
        // (the list came: no "group list get failed" banner)
        assertEquals(View.GONE, list.get().findViewById(R.id.fail_linearlayout).getVisibility());
        // before any text in it, otto leaves the group's chat with words unsent: his messages tab's row of the group is
        // timed now (its time was 0: 1970-01-01); the chat opened again. (The groups' answer has the tab's list converted
        // again and shown 400 ms later, which would replace the draft's row if it came before: a user is slower.)
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TypedGroup.row(list.get(), "Tea club").performClick();
        ActivityController<JGGroupChatActivity> unsent = Robolectric.buildActivity(JGGroupChatActivity.class,
                TypedLogin.next(JGGroupChatActivity.class, 5)).setup();
        user.opened.add(unsent);
        ((android.widget.EditText) unsent.get().findViewById(R.id.chat_edittext_edit)).setText("I might");
        for (int back = 0; back < 3 && !unsent.get().isFinishing(); back++) { // (a first back closes a panel shown)
            TypedLogin.openClickGuard();
            unsent.get().findViewById(R.id.title_button_return).performClick();
        }
        TypedLogin.left(unsent);
        ((android.view.ViewGroup) otto.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        TypedChat.waitFor(() -> otto.findViewById(R.id.mess_listview_message) != null);
        View drafted = com.ixrarel.mobile.android.ui.person.FriendJobsTest.row(otto.findViewById(R.id.mess_listview_message), "Tea club");
        assertNotNull("the group's row is not among otto's messages", drafted);
        String time = ((TextView) drafted.findViewById(R.id.timer_textview)).getText().toString();
        assertTrue("the group's row is dated " + time, time.matches("\\d{1,2}:\\d{2}"));
        TypedLogin.openClickGuard();
        TypedGroup.row(list.get(), "Tea club").performClick();
        JGGroupChatActivity ottos = open(JGGroupChatActivity.class, TypedLogin.next(JGGroupChatActivity.class, 5));
        ottos.findViewById(R.id.title_button_oper).performClick();
        JGGroupDataActivity ottosData = open(JGGroupDataActivity.class, shadowOf(ottos).getNextStartedActivityForResult().intent);
        TypedLogin.openClickGuard();
        ottosData.findViewById(R.id.member_gridview_layout).performClick();
        JGGroupMembersActiviy members = open(JGGroupMembersActiviy.class, shadowOf(ottosData).getNextStartedActivity());
        java.util.List<String> listed = new java.util.ArrayList<>();
        TypedChat.waitFor(() -> {
            listed.clear();
            android.widget.ListAdapter shown = ((android.widget.HeaderViewListAdapter) ((ListView) members
                    .findViewById(R.id.jggroupmenbers_list)).getAdapter()).getWrappedAdapter();
            for (int i = 0; shown != null && i < shown.getCount(); i++) {
                if (shown.getItem(i) instanceof ImMember) listed.add(((ImMember) shown.getItem(i)).jid);
            }
            return listed.size() == 2;
        });
        assertTrue(listed.containsAll(java.util.List.of("1001@2001", "1006@2001")));
        // each member's row shows the member's name
        ListView memberRows = members.findViewById(R.id.jggroupmenbers_list);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < memberRows.getAdapter().getCount(); i++) {
            TextView name = memberRows.getAdapter().getView(i, null, memberRows).findViewById(R.id.menber_text_name);
            if (name != null) names.add(name.getText().toString());
        }
        assertEquals(java.util.List.of("demo", "otto"), names);

        // otto writes in the group's chat: the text names him as its sender
        ((android.widget.EditText) ottos.findViewById(R.id.chat_edittext_edit)).setText("I can bring cake");
        ottos.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        XmppStandIn.Stanza text = user.sent("message", "body", "I can bring cake");
        assertEquals("otto", text.find("from").attr("name"));
        // he leaves the chat: his messages tab's row of the group shows his text (it had none, and a time of 0: 1970-01-01)
        for (int back = 0; back < 3 && !ottos.isFinishing(); back++) {
            TypedLogin.openClickGuard();
            ottos.findViewById(R.id.title_button_return).performClick();
        }
        ((android.view.ViewGroup) otto.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        View own = com.ixrarel.mobile.android.ui.person.FriendJobsTest.row(otto.findViewById(R.id.mess_listview_message), "I can bring cake");
        assertNotNull("otto's text is not in his row of the group", own);
        assertEquals("Tea club", ((TextView) own.findViewById(R.id.name_textview)).getText().toString());
        assertTrue(((TextView) own.findViewById(R.id.timer_textview)).getText().toString().matches("\\d{1,2}:\\d{2}"));

        // demo's answer comes: otto's messages tab's row of the group names it
        eim.send("<message from='1001@2001/pc' to='1006@2001/mga' gid='" + group.id + "' id='ti2' client_id='MM.1700000000249'"
                + " t='" + (System.currentTimeMillis() + 1000) + "'><from name='demo'/><body face='0'>see you there</body></message>");
        ((android.view.ViewGroup) otto.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        TypedChat.waitFor(() -> otto.findViewById(R.id.mess_listview_message) != null);
        View answered = com.ixrarel.mobile.android.ui.person.FriendJobsTest.row(otto.findViewById(R.id.mess_listview_message),
                "demo\uff1asee you there");
        assertNotNull("demo's answer is not among otto's messages", answered);
        assertEquals("Tea club", ((TextView) answered.findViewById(R.id.name_textview)).getText().toString());

        // demo logs in again: his messages tab shows otto's text with otto's name, in the row named after the group
        MainFrame demo = TypedLogin.relogin(user.opened, "demo", "demo1234");
        ((android.view.ViewGroup) demo.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        TypedChat.waitFor(() -> demo.findViewById(R.id.mess_listview_message) != null);
        RecyclerView demos = demo.findViewById(R.id.mess_listview_message);
        String named = null;
        View row = null;
        for (long end = System.currentTimeMillis() + 20000; !"Tea club".equals(named) && System.currentTimeMillis() < end; ) {
            row = com.ixrarel.mobile.android.ui.person.FriendJobsTest.row(demos, "otto\uff1aI can bring cake");
            named = row == null ? null : ((TextView) row.findViewById(R.id.name_textview)).getText().toString();
        }
        assertEquals("Tea club", named);
        // the row's tap opens the group's chat, titled with its name
        TypedLogin.openClickGuard();
        row.performClick();
        JGGroupChatActivity demos2 = open(JGGroupChatActivity.class, TypedLogin.next(JGGroupChatActivity.class, 5));
        assertEquals("Tea club", ((TextView) demos2.findViewById(R.id.title_textview_name_style_horizontal)).getText().toString());

        // lena logs in: her invitation tapped in the notices opens its detail, which shows it as the list does; she
        // refuses it there: the server's group keeps its members, and the notice shows refused
        MainFrame lena = TypedLogin.relogin(user.opened, "lena", "lena2468");
        ListView lenas = TypedGroup.notices(user, lena, "demo " + lena.getString(R.string.JS_SYS_9));
        JGGroupRecvMsgInfoActivity detail = TypedGroup.detail(user, lenas, 0);
        assertEquals(lena.getString(R.string.IDS_JGGROUP_0088), ((TextView) detail.findViewById(R.id.titlepb_textview_name)).getText().toString());
        assertEquals("Tea club", ((TextView) detail.findViewById(R.id.jinoalnotifymsg_tv_jggroupname)).getText().toString());
        assertEquals("demo" + lena.getString(R.string.JS_SYS_9), ((TextView) detail.findViewById(R.id.jggroup_memeber)).getText().toString());
        TypedGroup.refuse(detail, lenas, 0);
        assertEquals(java.util.Set.of("1001@2001", "1006@2001"), XmppStandIn.group(group.id));
    }
}
