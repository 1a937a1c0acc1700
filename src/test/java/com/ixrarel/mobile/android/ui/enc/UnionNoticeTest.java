package com.ixrarel.mobile.android.ui.enc;

import static com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.BroadcastReceivedTest;
import com.ixrarel.mobile.android.ui.message.activity.UnionList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.ScreensRoutes;
import standin.StartRoutes;
import standin.XmppStandIn;

/**
 * A union notice, from the typed login: otto asks a user of another company (karl, whose phone is one of otto's
 * device's contacts) to connect through the enterprise contacts; karl, logging in, sees the notice in the messages
 * tab, its row opens the union notices, where he accepts it, which the chat server answers (the companies are then in
 * contact), and the notice shows accepted at once. One test (its logins in it): a JVM's earlier test would still hear the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionNoticeTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void logout() {
        TypedLogin.logout(opened);
    }

    /** The union notices opened from the messages tab's row of the asking company: the list's row of its user. */
    private View noticeOf(MainFrame frame, String company, String user) throws Exception {
        BroadcastReceivedTest.tapRow(frame, company);
        ListView rows = TypedLogin.open(opened, UnionList.class, TypedLogin.next(UnionList.class, 5)).findViewById(R.id.mess_sys_listview);
        TypedChat.waitFor(() -> rowOf(rows, user) != null);
        return rowOf(rows, user);
    }

    /** The list's row of the user's notice as the list lays it out now, or null. */
    private static View rowOf(ListView rows, String user) {
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).toString().contains(user)) return rows.getChildAt(i);
        }
        return null;
    }

    /** The row shows its notice accepted: the agreed text shown where the accept button was. */
    private static boolean accepted(View row) {
        View agreed = row.findViewById(R.id.unionitem_agreed);
        return agreed.getVisibility() == View.VISIBLE && row.findViewById(R.id.unionitem_agree_btn).getVisibility() != View.VISIBLE
                && texts(agreed).contains(row.getContext().getString(R.string.IDS_UNION_0004));
    }

    @Test
    public void aUserAskedThroughTheEnterpriseContactsAcceptsTheUnionNotice() throws Exception {
        // karl, of another company, whose phone is Dan's on otto's device
        StartRoutes.ACCOUNTS.put("karl", new String[]{"karl1357", "1007@3001", "Harbour Works"});
        ScreensRoutes.USERS.add(new String[]{"1007@3001", "karl", "13700000001", "3001"});
        EncSearchAddUserTest.ask(opened, EncSearchAddUserTest.addPage(opened), "Dan", "otto of the stand-in");

        // karl logs in: told of it, his client fetches it; the messages tab lists it, its row opens the notices
        MainFrame karl = TypedLogin.relogin(opened, "karl", "karl1357");
        BroadcastReceivedTest.arrived("union_corp_notify", "Stand-in Company");
        View notice = noticeOf(karl, "Stand-in Company", "otto");
        // its row names the asker and the asking company
        String asker = ((android.widget.TextView) notice.findViewById(R.id.unionitem_imageview_name)).getText().toString();
        assertTrue(asker, asker.startsWith("otto(Stand-in Company)"));
        notice.findViewById(R.id.unionitem_agree_btn).performClick();
        XmppStandIn.Stanza accepted = XmppStandIn.running().await("eicms:un:manage accept_subscription", 5000);
        assertNotNull(accepted);
        assertEquals("2001", accepted.find("buddy").attr("id"));
        // answered, the open list's row shows it accepted, and so does the list opened again (it is kept so)
        ListView rows = (ListView) notice.getParent();
        TypedChat.waitFor(() -> accepted(rowOf(rows, "otto")));
        assertTrue(accepted(noticeOf(karl, "Stand-in Company", "otto")));
    }
}
