package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrarel.mobile.android.start.TypedLogin.openClickGuard;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.activity.CompanyAndGroupActivity;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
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

/**
 * Broadcasts after a typed login: one written from the messages tab's "+" menu goes to its members through the chat
 * server; one kept in the broadcasts' store is listed and opens in its detail. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private TypedChat user;

    @Before
    public void login() throws Exception {
        // the chat server's lists: a company in contact with demo's, and a group of his own
        XmppStandIn.addPartner("2001", "Stand-in Company", "3001", "Harbour Works");
        XmppStandIn.addCustomGroup("1001@2001", "Project team", "1005@2001", "1006@2001");
        // a user of the company in contact
        standin.StartRoutes.ACCOUNTS.put("karl", new String[]{"karl1357", "1007@3001", "Harbour Works"});
        user = new TypedChat();
    }

    @After
    public void logout() {
        user.opened.addAll(0, opened);
        user.close();
    }

    private <A extends android.app.Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The messages tab's "+" menu and its new broadcast entry: the writing screen. */
    private AddBroadCast newBroadcast() throws Exception {
        TypedChat.messagesMenu(user.main.get(), 1);
        return open(AddBroadCast.class, TypedLogin.next(AddBroadCast.class, 5));
    }

    /** The chooser's row that shows the name, the list laid out as the user scrolls it; else null. */
    public static android.view.View row(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView shown = list.getChildAt(i).findViewById(R.id.tv_new_choose_contact_name);
            if (shown != null && name.contentEquals(shown.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aBroadcastWrittenGoesToItsMembers() throws Exception {
        AddBroadCast write = newBroadcast();

        // the members, lena and otto ticked in the chooser that the add button opens (it covers the screen)
        openClickGuard();
        write.findViewById(R.id.addbroad_button_adduser).performClick();
        ActivityController<?> writing = opened.get(opened.size() - 1);
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        TypedLogin.left(writing);
        RecyclerView people = chooser.findViewById(R.id.rv_new_choose_user_list);
        for (String name : Arrays.asList("lena", "otto")) {
            TypedChat.waitFor(() -> row(people, name) != null);
            row(people, name).findViewById(R.id.rl_new_choose_item).performClick();
        }
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        writing.restart().resume();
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

        XmppStandIn.Stanza sent = user.server.await("eicms:msg deliver", 5000);
        assertNotNull(sent);
        assertEquals("Moving day", sent.text("subject"));
        assertEquals("The office moves on Friday", sent.text("body"));
        assertEquals("1005,1006", sent.text("users"));
        // no reply asked, no room: nothing of them written ("null" was)
        assertFalse(sent.find("query").xml(), sent.find("query").xml().contains("null"));
        assertTrue(write.isFinishing());
    }

    /**
     * The chooser of a broadcast's members, its partner companies and own groups: the login asks the chat server for
     * both lists (the company in contact and the group that it holds for demo), which the two tabs show.
     */
    @Test
    public void theChoosersPartnerCompaniesAndOwnGroupsListTheServersOnes() throws Exception {
        // (the login's sync applies the answers in the background: the chooser reads what is held when it opens)
        com.ixrarel.mobile.android.app2.ChatDataManager held = com.ixrarel.mobile.android.app2.ChatDataManager.getInstance();
        TypedChat.waitFor(() -> held.getDomains().containsKey("3001") && held.getContacts().size() > 0);
        AddBroadCast write = newBroadcast();
        openClickGuard();
        write.findViewById(R.id.addbroad_button_adduser).performClick();
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        tab(chooser, R.id.rl_new_choose_enterprise);
        RecyclerView companies = chooser.findViewById(R.id.rv_new_choose_enterprise);
        TypedChat.waitFor(() -> shows(companies, "Harbour Works"));
        chooser.onBackPressed();
        tab(chooser, R.id.rl_new_choose_custom);
        RecyclerView groups = chooser.findViewById(R.id.rv_new_choose_undefgroup);
        TypedChat.waitFor(() -> shows(groups, "Project team"));
        // the group tapped lists its members
        showing(groups, "Project team").performClick();
        TypedChat.waitFor(() -> shows(groups, "otto"));
    }

    /**
     * The contacts tab's enterprise contacts (the companies in contact) and custom groups: a company or group tapped
     * lists its members, as the chat server gives them (a user of that company; the group's members).
     */
    @Test
    public void aCompanyOrGroupTappedListsItsMembers() throws Exception {
        for (Object[] entry : new Object[][]{{1, "Harbour Works", "karl"}, {4, "Project team", "otto"}}) {
            com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(user.main.get(), (Integer) entry[0]);
            CompanyAndGroupActivity screen = open(CompanyAndGroupActivity.class, TypedLogin.next(CompanyAndGroupActivity.class, 5));
            ListView tree = screen.findViewById(R.id.im_coandgroup_listview);
            TypedChat.waitFor(() -> shown(tree).contains(entry[1]));
            com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.tap(tree, (String) entry[1]);
            TypedChat.waitFor(() -> shown(tree).contains(entry[2]));
            screen.finish();
        }
    }

    /** The texts that the list's rows show, laid out as the user scrolls it. */
    private static List<String> shown(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.texts(list);
    }

    /** The chooser's entry of that id (in its first list's header) tapped. */
    private static void tab(NewChooseUserActivity chooser, int entry) throws InterruptedException {
        RecyclerView first = chooser.findViewById(R.id.rv_new_choose_user_list);
        TypedChat.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            first.measure(0, 0);
            first.layout(0, 0, 480, 4000);
            return first.findViewById(entry) != null;
        });
        first.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown row of the list (laid out as the user scrolls it) shows that name. */
    private static boolean shows(RecyclerView list, String name) {
        return showing(list, name) != null;
    }

    /** The shown row of the list (laid out as the user scrolls it) that shows that name, else null. */
    private static android.view.View showing(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(shown, name, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!shown.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aBroadcastKeptIsListedAndOpensInItsDetail() throws Exception {
        // a broadcast received from otto, as the broadcasts' store keeps it (nothing in this version stores one it
        // receives: README)
        ExtMsg row = new ExtMsg();
        row.setMid("m77");
        row.setFromJid("1006@2001");
        row.setFromName("otto");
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
        assertEquals("otto", shown.senderName);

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
