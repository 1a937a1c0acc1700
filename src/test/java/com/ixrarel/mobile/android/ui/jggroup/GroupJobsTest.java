package com.ixrarel.mobile.android.ui.jggroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model2.GroupSearchResult;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupDataActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupMembersActiviy;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupQRCodeActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupSearchActivity;
import com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupValidateListActivity;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupSearchAdapter;
import com.ixrarel.mobile.android.ui.person.FriendJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import standin.XmppStandIn;

/**
 * Groups from the typed login (demo): the contacts tab's groups entry, which the login's group settings open (the chat
 * server's eicms:gconf answer), a group created there, its members and its QR code, a colleague invited from its
 * success page, the group search come back to (the colleague invited from the data screen who accepts: GroupInviteTest;
 * a group found by another user's search, who asks to join it: GroupJoinTest).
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

    @Test
    public void theGroupListsPlusMenuOffersItsEntriesEachOpeningItsScreen() throws Exception {
        // the contacts tab's groups entry (once the login's group settings came): the group list, whose "+" shows the
        // menu of its three entries; each opens its screen (a further group's chooser, the group search's add page,
        // the group creation: the last, which may close the list)
        TypedChat.waitFor(() -> com.ixrarel.mobile.android.config.AppUtils.sizeUnit == 1
                && com.ixrarel.mobile.android.config.AppUtils.gravity == 1);
        com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(user.main.get(), 3);
        com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity list = open(
                com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity.class,
                TypedLogin.next(com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity.class, 5));
        int[] entries = {2, 1, 0};
        java.util.List<Class<?>> screens = java.util.List.of(NewChooseUserActivity.class,
                com.ixrarel.mobile.android.ui.person.activity.PFAddFriendActivity.class,
                com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupCreateActivity.class);
        for (int e = 0; e < entries.length; e++) {
            list.findViewById(R.id.top_right_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.workbench_add_grideview);
            menu.measure(0, 0);
            menu.layout(0, 0, 1080, 600);
            assertEquals(3, menu.getAdapter().getItemCount());
            assertEquals(list.getResources().getStringArray(R.array.jgroup_popup_list)[entries[e]],
                    ((TextView) menu.getChildAt(entries[e])).getText().toString());
            menu.getChildAt(entries[e]).performClick();
            Class<? extends android.app.Activity> screen = screens.get(e).asSubclass(android.app.Activity.class);
            assertNotNull(screen.getSimpleName() + " was not opened", TypedLogin.next(screen, 5));
        }
    }

    @Test
    public void theGroupSearchLeftAndComeBackToStillFindsAGroup() throws Exception {
        new TypedGroup(user, "Hikers");
        // the group search, left for another screen and come back to (stopped, then started again), searches as before
        JGGroupSearchActivity search = open(JGGroupSearchActivity.class, new Intent(user.main.get(), JGGroupSearchActivity.class));
        user.opened.get(user.opened.size() - 1).pause().stop().restart().resume();
        EditText typed = search.findViewById(R.id.searchuser_item_edittext);
        typed.setText("hike");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull("the search listed no group", FriendJobsTest.row(search.findViewById(R.id.recycler_view), "Hikers"));
    }

    @Test
    public void savingTheQrCodeThatTheGatewayRefusedSaysSoAndNoMore() throws Exception {
        // the QR gateway refuses the group's code: the QR screen's save has nothing to save, which it says, and no more
        standin.StandInServer server = standin.StandInServer.start();
        server.route("POST /qr/qr/generate.json", r -> standin.StandInServer.Reply.json("{\"code\":400}"));
        try {
            JGGroupQRCodeActivity code = open(JGGroupQRCodeActivity.class, new Intent(user.main.get(), JGGroupQRCodeActivity.class)
                    .putExtra("type_group_info", new String[] {"7@group.2001", "Quiet", "Shh"}));
            code.findViewById(R.id.save_photo_button).performClick();
            assertEquals(code.getString(R.string.IDS_QRCODE_000020), ShadowToast.getTextOfLatestToast());
        } finally {
            new standin.ImRoutes().register(server);
        }
    }

    @Test
    public void theGroupSearchsLastLoadedResultIsARowWhileMoreRemainOnTheServer() {
        // two of the five groups found loaded: both are result rows, the loading footer after them
        GroupSearchAdapter rows = new GroupSearchAdapter(user.main.get(), null);
        rows.setItems(java.util.List.of(new GroupSearchResult(), new GroupSearchResult()));
        rows.clampPosition(5);
        assertEquals(0, rows.getItemViewType(1));
        assertEquals(1, rows.getItemViewType(rows.getItemCount() - 1));
    }

    @Test
    public void aGroupCheckThatFailsOnTheDataScreenSaysWhy() throws Exception {
        TypedGroup group = new TypedGroup(user, "Book club");
        JGGroupChatActivity chatScreen = group.open().get();
        chatScreen.findViewById(R.id.title_button_oper).performClick();
        JGGroupDataActivity data = open(JGGroupDataActivity.class,
                shadowOf(chatScreen).getNextStartedActivityForResult().intent);
        // the chat layer's message 531 for the group, failed with code 30: the data screen tells its reason
        ContactGroup checked = new ContactGroup();
        checked.jid = group.id;
        ClientState.listener.onEvent((short) 531, null, 30, 0, checked);
        String reason = data.getString(R.string.IDS_JGGROUP_GROUP_INVAIL_1);
        TypedChat.waitFor(() -> {
            TextView told = data.getWindow().getDecorView().findViewById(R.id.event_toast_layout_tv);
            return told != null && reason.contentEquals(told.getText());
        });
    }

    @Test
    public void theValidateListOpenedFromAGroupShowsItsTitle() throws Exception {
        // the group's join setting screen (the data screen's and the success page's join row open it for the group)
        TypedGroup group = new TypedGroup(user, "Gardeners");
        JGGroupValidateListActivity modes = open(JGGroupValidateListActivity.class,
                new Intent(user.main.get(), JGGroupValidateListActivity.class).putExtra("JGGROUP_ID", group.id));
        assertEquals(modes.getString(R.string.IDS_JGGROUP_GROUP_JOIN_GROUP_INVITATION_TITLE),
                ((TextView) modes.findViewById(R.id.title_textview)).getText().toString());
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
