package com.ixrarel.mobile.android.ui.message;

import static com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.mobile.android.ui.message.activity.SysList;
import com.ixrarel.mobile.android.ui.personaccount.CompanySwitchTest;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ScreensRoutes;
import standin.StandInServer;
import standin.StartRoutes;

/**
 * A system notice, from the typed login: twin agrees, on its personal account's page, to a company's invitation, so
 * the company's users change; vera, a user of that company, logging in, sees the system notice in the messages tab,
 * and its row opens the system notices, which list it; tapped, it is read and its detail shows it. One test (its logins in it): a JVM's earlier test would still
 * hear the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    @Test
    public void aCompanysUserSeesTheSystemNoticeOfOneWhoJoined() throws Exception {
        // twin (of two companies) invited by a third, whose user vera is
        StartRoutes.ACCOUNTS.put("twin", new String[]{"twin1234", "1002@2001", "Stand-in Company", "1002@2002", "Second Company"});
        StartRoutes.ACCOUNTS.put("vera", new String[]{"vera1357", "1008@3003", "Third Company"});
        ScreensRoutes.INVITATIONS.put("a1002", Collections.singletonList(
                new String[]{"3003", "Third Company", "vera", "Join us", String.valueOf(System.currentTimeMillis())}));
        // the account list's personal account, its page: the invitation's accept
        RecyclerView accounts = CompanySwitchTest.accounts(opened).findViewById(R.id.pers_account_switch_rlview);
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PersonAccountActivity page = TypedLogin.open(opened, PersonAccountActivity.class, TypedLogin.next(PersonAccountActivity.class, 10));
        RecyclerView rows = page.findViewById(R.id.pers_account_rlview);
        android.view.View[] invitation = new android.view.View[1];
        TypedChat.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).contains("Third Company")) invitation[0] = rows.getChildAt(i);
            }
            return invitation[0] != null;
        });
        invitation[0].findViewById(R.id.psaccount_btn_accept).performClick();
        TypedChat.waitFor(() -> new ArrayList<>(StandInServer.start().received).stream()
                .anyMatch(r -> "person.account.invitation.agree".equals(r.form().get("api"))));

        // vera logs in: told of it, her client fetches it; the messages tab lists it, its row opens the notices
        MainFrame vera = TypedLogin.relogin(opened, "vera", "vera1357");
        BroadcastReceivedTest.arrived("system", "twin joined Third Company");
        BroadcastReceivedTest.tapRow(vera, "twin joined Third Company");
        ListView notices = TypedLogin.open(opened, SysList.class, TypedLogin.next(SysList.class, 5)).findViewById(R.id.mess_sys_listview);
        TypedChat.waitFor(() -> {
            notices.measure(0, 0);
            notices.layout(0, 0, 480, 4000);
            return texts(notices).contains("twin joined Third Company");
        });
        // tapped, it is read (status 2 in the store) and its detail shows it
        int position = notices.getHeaderViewsCount();
        GroupEntry notice = (GroupEntry) notices.getItemAtPosition(position);
        notices.performItemClick(notices.getAdapter().getView(position, null, notices), position, position);
        assertEquals(2, ServiceLocator.getProfileStore().getProfileByKey(notice.id).getStatus());
        SysInfo info = TypedLogin.open(opened, SysInfo.class, TypedLogin.next(SysInfo.class, 5));
        assertEquals("twin joined Third Company", ((TextView) info.findViewById(R.id.msginfo_textview_content)).getText().toString());
    }
}
