package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.im.EimConnection;
import com.ixrarel.mobile.android.ui.message.activity.AddBroadCast;
import com.ixrarel.mobile.android.ui.message.activity.BroadInfo;
import com.ixrarel.mobile.android.ui.message.activity.BroadList;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.ExtMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.XmppStandIn;

/** Broadcasts: one written in AddBroadCast (opened from the broadcast list) goes to the IM server. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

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
        com.ixrarel.mobile.android.model.CompanyRecord company = new com.ixrarel.mobile.android.model.CompanyRecord();
        company.domain = "c9";
        UserSession.getInstance().setCompanyInfo(company);
        eim = EimConnection.open(login);
    }

    @After
    public void logout() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        EimConnection.close();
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
    public void aBroadcastWrittenGoesToItsMembers() throws Exception {
        BroadList list = open(BroadList.class, new Intent(RuntimeEnvironment.getApplication(), BroadList.class));
        openClickGuard();
        list.findViewById(R.id.title_button_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddBroadCast.class.getName(), next.getComponent().getClassName());
        AddBroadCast write = open(AddBroadCast.class, next);

        // the members, as the chooser that the add button opens hands them back
        openClickGuard();
        write.findViewById(R.id.addbroad_button_adduser).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(write).getNextStartedActivity();
        assertEquals(NewChooseUserActivity.class.getName(), chooser.getComponent().getClassName());
        PatchApplication.getInstance().getEventBus().post(
                new UserSelection(Arrays.asList("u2@c9", "u3@c9"), (byte) 5), "CHOOSE_USER");
        long end = System.currentTimeMillis() + 5000;
        while (AddBroadCast.getSelectedMembers().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((EditText) write.findViewById(R.id.addbroad_editext_theme)).setText("Moving day");
        ((EditText) write.findViewById(R.id.addbroad_edittext_content)).setText("The office moves on Friday");
        openClickGuard();
        write.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        XmppStandIn.Stanza sent = eim.await("eicms:msg deliver", 5000);
        assertNotNull(sent);
        assertEquals("Moving day", sent.text("subject"));
        assertEquals("The office moves on Friday", sent.text("body"));
        assertEquals("u2,u3", sent.text("users"));
        assertTrue(write.isFinishing());
    }

    @Test
    public void aBroadcastKeptIsListedAndOpensInItsDetail() {
        // a broadcast received from u3, as the broadcasts' store keeps it
        ExtMsg row = new ExtMsg();
        row.setMid("m77");
        row.setFromJid("u3@c9");
        row.setFromName("Boss");
        row.setSubject("Moving day");
        row.setMsg("The office moves on Friday");
        row.setNcType(0);
        row.setStamp(System.currentTimeMillis());
        assertTrue(ServiceLocator.getProfileStore().saveSettings(row));

        BroadList list = open(BroadList.class, new Intent(RuntimeEnvironment.getApplication(), BroadList.class));
        ListView rows = list.findViewById(R.id.mess_sys_listview);
        int position = rows.getHeaderViewsCount();
        TreeItem shown = (TreeItem) rows.getItemAtPosition(position);
        assertEquals("Moving day", shown.title);
        assertEquals("Boss", shown.senderName);

        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BroadInfo.class.getName(), next.getComponent().getClassName());
        BroadInfo info = open(BroadInfo.class, next);
        ListView detail = info.findViewById(R.id.broad_info_listView);
        TreeItem read = null;
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            if (detail.getAdapter().getItem(i) instanceof TreeItem) {
                read = (TreeItem) detail.getAdapter().getItem(i);
            }
        }
        assertNotNull(read);
        assertEquals("m77", read.msgId);
        assertEquals("The office moves on Friday", read.content);
    }
}
