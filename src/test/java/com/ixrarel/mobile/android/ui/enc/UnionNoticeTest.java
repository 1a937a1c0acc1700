package com.ixrarel.mobile.android.ui.enc;

import static com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * contact), and the notice shows accepted. One test (its logins in it): a JVM's earlier test would still hear the chat.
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
        View[] row = new View[1];
        TypedChat.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 4000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (texts(rows.getChildAt(i)).toString().contains(user)) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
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
        notice.findViewById(R.id.unionitem_agree_btn).performClick();
        XmppStandIn.Stanza accepted = XmppStandIn.running().await("eicms:un:manage accept_subscription", 5000);
        assertNotNull(accepted);
        assertEquals("2001", accepted.find("buddy").attr("id"));
        // answered, it is kept accepted: the list opened again shows it so
        View again = noticeOf(karl, "Stand-in Company", "otto");
        TypedChat.waitFor(() -> texts(again).contains(karl.getString(R.string.IDS_UNION_0004)));
    }
}
