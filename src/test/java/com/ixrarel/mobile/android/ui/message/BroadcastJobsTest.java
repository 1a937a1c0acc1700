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
import com.ixrarel.mobile.android.metalstorm.impl.MetalStormRepositoryImpl;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.im.activity.CompanyAndGroupActivity;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.activity.AddBroadCast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.XmppStandIn;

/**
 * Broadcasts after a typed login: one written from the messages tab's "+" menu goes to its members through the chat
 * server (its receipt: BroadcastReceivedTest); the chooser of its members lists the partner companies and own groups,
 * and the contacts tab's ones list their members. (In a JVM of its own: pom isolated.tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private TypedChat user;

    @Before
    public void login() throws Exception {
        // the chat server's lists: a company in contact with demo's, and a group of his own (he among its members)
        XmppStandIn.addPartner("2001", "Stand-in Company", "3001", "Harbour Works");
        XmppStandIn.addCustomGroup("1001@2001", "Project team", "1001@2001", "1005@2001", "1006@2001");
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

    /**
     * The messages tab's "+" new broadcast, written: the members of those names ticked in the chooser that its add
     * button opens (it covers the screen), its theme and text, sent. The writing screen.
     */
    public static AddBroadCast broadcast(MainFrame frame, List<ActivityController<?>> opened, String theme, String text,
            String... names) throws Exception {
        TypedChat.messagesMenu(frame, 1);
        AddBroadCast write = TypedLogin.open(opened, AddBroadCast.class, TypedLogin.next(AddBroadCast.class, 5));
        ActivityController<?> writing = opened.get(opened.size() - 1);
        openClickGuard();
        write.findViewById(R.id.addbroad_button_adduser).performClick();
        NewChooseUserActivity chooser = TypedLogin.open(opened, NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        TypedLogin.left(writing);
        RecyclerView people = chooser.findViewById(R.id.rv_new_choose_user_list);
        for (String name : names) {
            TypedChat.waitFor(() -> row(people, name) != null);
            row(people, name).findViewById(R.id.rl_new_choose_item).performClick();
        }
        openClickGuard();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        writing.restart().resume();
        TypedChat.waitFor(() -> AddBroadCast.getSelectedMembers().size() == names.length);

        ((EditText) write.findViewById(R.id.addbroad_editext_theme)).setText(theme);
        ((EditText) write.findViewById(R.id.addbroad_edittext_content)).setText(text);
        openClickGuard();
        write.findViewById(R.id.send_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return write;
    }

    @Test
    public void aBroadcastWrittenGoesToItsMembers() throws Exception {
        AddBroadCast write = broadcast(user.main.get(), opened, "Moving day", "The office moves on Friday", "lena", "otto");

        XmppStandIn.Stanza sent = user.server.await("eicms:msg deliver", 5000);
        assertNotNull(sent);
        assertEquals("Moving day", sent.text("subject"));
        assertEquals("The office moves on Friday", sent.text("body"));
        assertEquals("1005,1006", sent.text("users"));
        // no reply asked, no room: nothing of them written ("null" was)
        assertFalse(sent.find("query").xml(), sent.find("query").xml().contains("null"));
        assertTrue(write.isFinishing());
        // the server's answer is recorded for the statistics, as sent by the user (demo: 1001 of 2001)
        TypedChat.waitFor(() -> new MetalStormRepositoryImpl().getMessages(8).stream().anyMatch(r -> r.jsonData.contains(
                "\"event_id\":\"send_ok\"") && r.jsonData.contains("\"uid\":\"1001\"") && r.jsonData.contains("\"cid\":\"2001\"")));
    }

    /**
     * The chooser of a broadcast's members, its partner companies and own groups: the login asks the chat server for
     * both lists (the company in contact and the group that it holds for demo), which the two tabs show; a company or
     * group tapped lists its users, and a company's user can be picked.
     */
    @Test
    public void theChoosersPartnerCompaniesAndOwnGroupsListTheServersOnes() throws Exception {
        // (the login's sync applies the answers in the background: the chooser reads what is held when it opens)
        com.ixrarel.mobile.android.app2.ChatDataManager held = com.ixrarel.mobile.android.app2.ChatDataManager.getInstance();
        TypedChat.waitFor(() -> held.getDomains().containsKey("3001") && held.getContacts().size() > 0);
        TypedChat.messagesMenu(user.main.get(), 1);
        AddBroadCast write = open(AddBroadCast.class, TypedLogin.next(AddBroadCast.class, 5));
        openClickGuard();
        write.findViewById(R.id.addbroad_button_adduser).performClick();
        NewChooseUserActivity chooser = open(NewChooseUserActivity.class, TypedLogin.next(NewChooseUserActivity.class, 5));
        tab(chooser, R.id.rl_new_choose_enterprise);
        RecyclerView companies = chooser.findViewById(R.id.rv_new_choose_enterprise);
        TypedChat.waitFor(() -> shows(companies, "Harbour Works"));
        // the company tapped lists its users; one tapped is picked
        showing(companies, "Harbour Works").performClick();
        TypedChat.waitFor(() -> row(companies, "karl") != null);
        row(companies, "karl").findViewById(R.id.rl_new_choose_item).performClick();
        TypedChat.waitFor(() -> ((android.widget.CheckBox) row(companies, "karl").findViewById(R.id.cb_new_choose_contact_sel)).isChecked());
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
     * lists its members, as the chat server gives them (a user of that company; the group's members), and its row
     * counts them, online/total (online: demo, logged in; the stand-in sends no presence of others).
     */
    @Test
    public void aCompanyOrGroupTappedListsItsMembers() throws Exception {
        for (Object[] entry : new Object[][]{{1, "Harbour Works", "karl", "0/1"}, {4, "Project team", "otto", "1/3"}}) {
            com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.contactsEntry(user.main.get(), (Integer) entry[0]);
            CompanyAndGroupActivity screen = open(CompanyAndGroupActivity.class, TypedLogin.next(CompanyAndGroupActivity.class, 5));
            ListView tree = screen.findViewById(R.id.im_coandgroup_listview);
            TypedChat.waitFor(() -> shown(tree).contains(entry[1]));
            com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.tap(tree, (String) entry[1]);
            TypedChat.waitFor(() -> shown(tree).contains(entry[2]));
            assertEquals(entry[3], com.ixrarel.mobile.android.ui.mainframe.MainFrameTest.rowCount(tree, (String) entry[1]));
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
}
