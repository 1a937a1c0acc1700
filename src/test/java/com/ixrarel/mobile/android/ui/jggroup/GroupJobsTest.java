package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.EimConnection;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupJoinValidationActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupStatusActivity;
import com.ixrarel.mobile.android.ui.jggroup.join.JGGroupJoinInfoManager;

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
import java.util.concurrent.CopyOnWriteArrayList;

import standin.XmppStandIn;

/** Groups: one created from the group list's create entry goes to the IM server. */
/**
 * Runs in a JVM of its own (pom isolated.tests), the members' job first: the facade (IxrarelService) and its event
 * queue are made once a process, so the members' answer reaches the screens of the first test that made them.
 */
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private XmppStandIn eim;

    @Before
    public void login() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        ImLocContact self = new ImLocContact();
        self.accountId = "a1";
        UserSession.getInstance().setUser(self);
        CompanyRecord company = new CompanyRecord();
        company.domain = "c9";
        UserSession.getInstance().setCompanyInfo(company);
        eim = EimConnection.open(login);
        // the group configuration of the login (eicms:gconf): groups may be created, without a count limit
        AppUtils.thumbType = 1;
        AppUtils.maxLines = -1;
        // groups and the group service on (the login's settings)
        AppUtils.sizeUnit = 1;
        AppUtils.gravity = 1;
        // connected (a screen of an earlier test may have left "not connected", 4, in this static)
        AppState.connectState = 1;
    }

    @After
    public void logout() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        EimConnection.close();
        AppUtils.thumbType = 0;
        AppUtils.sizeUnit = 0;
        AppUtils.gravity = 0;
        AppState.connectState = 0;
        UserSession.getInstance().reset();
    }

    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** ButterKnife's click guard is shared by every screen: a click of an earlier test may have left it closed. */
    private static void openClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aGroupCreatedIsAskedOfTheServer() throws Exception {
        MucListJGGroupActivity groups = open(MucListJGGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MucListJGGroupActivity.class));
        // the group list's create entry
        JGGroupStatusActivity.start(groups);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(JGGroupCreateActivity.class.getName(), next.getComponent().getClassName());
        JGGroupCreateActivity create = open(JGGroupCreateActivity.class, next);

        ((EditText) create.findViewById(R.id.jggroup_create_name_edit)).setText("Road trip");
        openClickGuard();
        create.findViewById(R.id.titlepb_button_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        XmppStandIn.Stanza sent = eim.await("eicms:gs:manage create_group", 5000);
        assertNotNull(sent);
        assertEquals("Road trip", sent.find("group").attr("name"));
        assertEquals("publicity", sent.find("option").attr("list"));

        // the server's answer (the new group) opens the success page
        Intent done = null;
        for (long end = System.currentTimeMillis() + 5000; done == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(create).getNextStartedActivity();
        }
        assertNotNull("no screen followed the created group", done);
        assertEquals(JGGroupStatusActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(2, done.getIntExtra("statusType", 0));
        assertTrue(String.valueOf(done.getStringExtra("groupdata")).endsWith("@group.c9"));
    }

    @Test
    public void aJoinWithItsValidationMessageIsAskedOfTheServer() throws Exception {
        // the group's join answered "validation needed" (56): the group screen opens the validation by this intent
        ContactGroup group = new ContactGroup();
        group.jid = "g5";
        group.name = "u1";
        group.dept = "Hikers";
        Intent intent = JGGroupJoinInfoManager.getInstance().createJoinValidationIntent(group, 0, 56);
        JGGroupJoinValidationActivity join = open(JGGroupJoinValidationActivity.class, intent);

        ((EditText) join.findViewById(R.id.jggroup_join_validation_edittext)).setText("I walk too");
        openClickGuard();
        join.findViewById(R.id.title_button_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        XmppStandIn.Stanza sent = eim.await("eicms:gs:user join", 5000);
        assertNotNull(sent);
        assertEquals("g5", sent.find("group").attr("id"));
        assertEquals("I walk too", sent.text("reason"));
    }

    @Test
    public void aCreatedGroupsMembersAreListedByItsMembersScreen() throws Exception {
        // the IQ layer's results (as the request layer hands them to the service), recorded on their way: the new group
        final List<Object[]> results = new CopyOnWriteArrayList<>();
        final EventListener iq = ClientState.listener;
        ClientState.listener = new EventListener() {
            @Override
            public void onEvent(short eid, Object obj, int errCode, int count, Object data) {
                results.add(new Object[]{eid, obj, data});
                iq.onEvent(eid, obj, errCode, count, data);
            }
        };
        try {
            // the group created as the create screen asks it (CreateGroupIPresenter.createGroup)
            IxrarelService.getInstance().queueRequest("Hikers", "", "", "publicity");
            String groupId = ((ContactGroup) awaitResult(results, 529)[2]).jid;

            // the group chat (as the create page opens it) -> its title button: the group's data screen, which asks
            // the members -> a tap on its members: the member list
            Intent chat = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
            chat.putExtra("GROUPNAME", "Hikers");
            chat.putExtra("GROUPID", groupId);
            JGGroupChatActivity chatScreen = open(JGGroupChatActivity.class, chat);
            chatScreen.findViewById(R.id.title_button_oper).performClick();
            JGGroupDataActivity data = open(JGGroupDataActivity.class,
                    shadowOf(chatScreen).getNextStartedActivityForResult().intent);
            for (long end = System.currentTimeMillis() + 5000; ChatDataManager.getInstance().getNotifyItem(groupId) == null
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            openClickGuard();
            data.findViewById(R.id.member_gridview_layout).performClick();
            Intent members = shadowOf(data).getNextStartedActivity();
            assertEquals(JGGroupMembersActiviy.class.getName(), members.getComponent().getClassName());
            JGGroupMembersActiviy screen = open(JGGroupMembersActiviy.class, members);

            // the members' iq for that group
            XmppStandIn.Stanza asked = eim.await("eicms:gs:user poll", 5000);
            assertNotNull("the members screen asked no members", asked);
            assertEquals(groupId, asked.find("group").attr("id"));

            // the screen lists the members the server holds for it: the search row, the managers' title, the creator
            android.widget.ListAdapter rows = null;
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                // the list's own rows (the pull-to-refresh header stands before them)
                rows = ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) screen
                        .findViewById(R.id.jggroupmenbers_list)).getAdapter()).getWrappedAdapter();
                if (rows != null && rows.getCount() > 0) break;
            }
            assertEquals(3, rows.getCount());
            assertEquals("u1@c9", ((ImMember) rows.getItem(2)).jid);
            assertEquals(1, ((ImMember) rows.getItem(2)).role);
        } finally {
            ClientState.listener = iq;
        }
    }

    /** The IQ layer's result of that event, waiting up to 10 s. */
    private static Object[] awaitResult(List<Object[]> results, int event) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Object[] r : results) {
                if (((Short) r[0]) == event && r[2] != null) return r;
            }
        }
        throw new AssertionError("no result of event " + event);
    }
}
