package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.ui.mainframe.MainFrameTest;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The groups list of the next account: demo creates a group after the typed login and logs out in the settings, otto
 * logs in (no member of it) and his groups list, from the contacts tab's groups entry, is empty. (The next account's
 * login in the same process, TypedLogin.relogin: one test in a JVM of its own, pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListNextAccountTest {

    private TypedChat user;

    @Before
    public void login() throws Exception {
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.close();
    }

    @Test
    public void theNextAccountsGroupsListHoldsNoneOfTheLastOnesGroups() throws Exception {
        new TypedGroup(user, "Demo crew");
        user.opened.add(0, user.main);
        MainFrame otto = TypedLogin.relogin(user.opened, "otto", "otto1357");

        MainFrameTest.contactsEntry(otto, 3);
        MucListJGGroupActivity list = TypedLogin.open(user.opened, MucListJGGroupActivity.class,
                TypedLogin.next(MucListJGGroupActivity.class, 5));
        // the groups page shows its empty list's create entry, and no row of demo's group
        View page = ((ViewGroup) list.findViewById(R.id.vPager)).getChildAt(0);
        TypedChat.waitFor(() -> page.findViewById(R.id.content_create_textview) != null
                && page.findViewById(R.id.content_create_textview).getVisibility() == View.VISIBLE);
        RecyclerView rows = page.findViewById(R.id.list_view);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name_textview);
            assertTrue(name == null || !"Demo crew".equals(name.getText().toString()));
        }
    }
}
