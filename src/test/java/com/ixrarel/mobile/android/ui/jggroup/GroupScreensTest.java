package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupPositionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group chat's title button opens the group's data screen; the data screen's member list opens by its intent. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /** The screens a test opened, closed after it: a chat left open would stay the top screen of later tests. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private <A extends android.app.Activity> org.robolectric.android.controller.ActivityController<A> open(
            org.robolectric.android.controller.ActivityController<A> controller) {
        opened.add(controller);
        return controller;
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }


    @Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
        UserSession.getInstance().setUser(new ImLocContact());
    }

    @After
    public void logout() {
        UserSession.getInstance().reset();
    }

    @Test
    public void groupDataAndMembersOpenFromTheGroupChat() {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), JGGroupChatActivity.class);
        chat.putExtra("GROUPNAME", "Team");
        chat.putExtra("GROUPID", "g7@group.c9");
        JGGroupChatActivity activity = open(Robolectric.buildActivity(JGGroupChatActivity.class, chat).setup()).get();
        activity.findViewById(R.id.title_button_oper).performClick();

        Intent data = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(JGGroupDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("g7@group.c9", data.getStringExtra("JGGROUP_ID"));
        assertEquals(3, data.getIntExtra("JGGroupInfoShowType", 0));
        JGGroupDataActivity dataScreen = open(Robolectric.buildActivity(JGGroupDataActivity.class, data).setup()).get();
        assertFalse(dataScreen.isFinishing());

        Intent members = new Intent(dataScreen, JGGroupMembersActiviy.class);
        members.putExtra("GROUPID", "g7@group.c9");
        assertFalse(open(Robolectric.buildActivity(JGGroupMembersActiviy.class, members).setup()).get().isFinishing());
    }

    @Test
    public void theMemberListPutsTheOwnerFirstThenAdminsThenMembers() {
        ContactGroup group = new ContactGroup();
        group.jid = "g7@group.c9";
        member(group, "u3", 3, true);
        member(group, "u2", 2, false);
        member(group, "u1", 1, true);
        member(group, "u4", 2, false);
        GroupPositionAdapter adapter = new GroupPositionAdapter(RuntimeEnvironment.getApplication());

        // an admin sees every member: the search row, the managers' title, the owner ahead of the admins (kept in
        // their order), the members' title, the members
        UserSession.getInstance().getCurrentAccount().name = "u2";
        adapter.setGroupData(group);
        assertEquals("H T u1 u2 u4 T u3", rows(adapter));

        // a member sees only the members known as users
        UserSession.getInstance().getCurrentAccount().name = "u3";
        adapter.setGroupData(group);
        assertEquals("H T u1 T u3", rows(adapter));
    }

    private static void member(ContactGroup group, String name, int role, boolean known) {
        ImMember member = new ImMember();
        member.jid = name + "@c9";
        member.name = name;
        member.role = role;
        member.contact = known ? new ImLocContact() : null;
        group.members.put(member.jid, member);
    }

    /** The adapter's rows: H the search row, T a title, else the member's name. */
    private static String rows(GroupPositionAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            rows.append(i == 0 ? "" : " ").append(type == 2 ? "H" : type == 0 ? "T" : ((ImMember) adapter.getItem(i)).name);
        }
        return rows.toString();
    }
}
