package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;


import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupPositionAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The group's member list: its rule of order (the screens' path from the typed login: GroupJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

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
