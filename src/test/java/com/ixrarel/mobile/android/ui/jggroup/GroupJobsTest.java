package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupQRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import standin.XmppStandIn;

/**
 * Groups from the typed login (demo): the contacts tab's groups entry, which the login's group settings open (the chat
 * server's eicms:gconf answer), a group created there, its members and its QR code, a colleague invited from its
 * success page (the colleague invited from the data screen who accepts: GroupInviteTest; a group found by another
 * user's search, who asks to join it: GroupJoinTest).
 * Runs in a JVM of its own (pom isolated.tests).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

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

    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        user.opened.add(c);
        return c.get();
    }

    @Test
    public void aGroupCreatedFromTheContactsTabListsItsMembersAndShowsItsQrCode() throws Exception {
        // the group list's create entry: the group made on the server, kept, listed
        TypedGroup group = new TypedGroup(user, "Road trip");
        XmppStandIn.Stanza sent = eim.await("eicms:gs:manage create_group", 5000);
        assertEquals("Road trip", sent.find("group").attr("name"));
        assertEquals("publicity", sent.find("option").attr("list"));
        String groupId = group.id;
        assertTrue(groupId.endsWith("@group.2001"));

        // the group chat (its row tapped) -> its title button: the group's data screen, which asks the members -> a tap
        // on its members: the member list
        JGGroupChatActivity chatScreen = group.open().get();
        chatScreen.findViewById(R.id.title_button_oper).performClick();
        JGGroupDataActivity data = open(JGGroupDataActivity.class,
                shadowOf(chatScreen).getNextStartedActivityForResult().intent);
        // it shows the day the group was created (today)
        String today = android.text.format.DateUtils.formatDateTime(data, System.currentTimeMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_YEAR);
        TypedChat.waitFor(() -> today.equals(((android.widget.TextView) data.findViewById(R.id.group_timer_textview)).getText().toString()));
        TypedLogin.openClickGuard();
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
        assertEquals("1001@2001", ((ImMember) rows.getItem(2)).jid);
        assertEquals(1, ((ImMember) rows.getItem(2)).role);

        // the data screen's QR code row: the group's code, as the QR gateway makes it, shown
        TypedLogin.openClickGuard();
        data.findViewById(R.id.qr_code_layout).performClick();
        Intent qr = shadowOf(data).getNextStartedActivity();
        assertEquals(JGGroupQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        JGGroupQRCodeActivity code = open(JGGroupQRCodeActivity.class, qr);
        android.widget.ImageView image = code.findViewById(R.id.qrcode_imageview);
        for (long end = System.currentTimeMillis() + 10000; image.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        com.google.zxing.Result read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))));
        assertEquals(standin.StandInServer.start().baseUrl() + "qr/group_vcard/" + groupId, read.getText());
    }

    @Test
    public void aColleagueChosenFromTheSuccessPagesInviteRowIsInvited() throws Exception {
        // the success page of the new group (which the chooser then covers) -> its invite row: the chooser
        TypedGroup group = new TypedGroup(user, "Choir", true);
        TypedLogin.openClickGuard();
        group.status.get().findViewById(R.id.invate_relativelayout).performClick();
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        TypedLogin.left(group.status);

        // lena ticked, the choice confirmed: her invitation goes to the chat server
        RecyclerView people = chooser.findViewById(R.id.rv_new_choose_user_list);
        TypedChat.waitFor(() -> row(people, "lena") != null);
        row(people, "lena").findViewById(R.id.rl_new_choose_item).performClick();
        TypedLogin.openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        XmppStandIn.Stanza sent = user.sent("eicms:gs:user invite", "to", TypedChat.LENA);
        assertEquals(group.id, sent.find("group").attr("id"));
    }

    /** The chooser's row that shows the name, the list laid out as the user scrolls it; else null. */
    private static View row(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_new_choose_contact_name);
            if (shown != null && name.contentEquals(shown.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
