package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;
import com.ixrarel.mobile.android.ui.message.activity.SysList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system notice read: the list shows it, a click marks it read and opens its detail (SysList.openDetail), which shows its text. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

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


    @org.junit.Before
    public void login() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        UserSession.getInstance().setCurrentAccount(login);
    }

    @org.junit.After
    public void logout() {
        UserSession.getInstance().reset();
    }

    @Test
    public void aSystemNoticeOpenedFromItsListIsReadAndShown() {
        // a system notice received, unread (status 1), as the notices' store keeps it
        SysMsg row = new SysMsg();
        row.setMid("s41");
        row.setMsgType(1);
        row.setMsg("The server restarts at noon");
        row.setStatus(1);
        row.setStamp(System.currentTimeMillis());
        row.save();

        // the message list's system entry opens the list (MessageList.openSysList)
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), SysList.class);
        SysList list = open(Robolectric.buildActivity(SysList.class, intent).setup()).get();
        ListView rows = list.findViewById(R.id.mess_sys_listview);
        int position = rows.getHeaderViewsCount();
        assertEquals("s41", ((GroupEntry) rows.getItemAtPosition(position)).id);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);

        // the notice is read (status 2 in the store) and its detail opens with it
        assertEquals(2, ServiceLocator.getProfileStore().getProfileByKey("s41").getStatus());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SysInfo.class.getName(), next.getComponent().getClassName());
        SysInfo activity = open(Robolectric.buildActivity(SysInfo.class, next).setup()).get();
        assertFalse(activity.isFinishing());
        assertEquals("The server restarts at noon",
                ((TextView) activity.findViewById(R.id.msginfo_textview_content)).getText().toString());
    }
}
