package com.ixrarel.mobile.android.ui.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.infinitIndicator.InfiniteIndicatorLayout;
import com.teldalin.campo.WebUrlUtils;
import com.teldalin.campo.page.preset.PresetPages;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchFragment;
import com.ixrarel.mobile.android.ui.im.activity.CommActivity;
import com.ixrarel.mobile.android.ui.im.activity.CommOrgActivity;
import com.ixrarel.mobile.android.ui.im.adapter.CommOrgListAdapter;
import com.ixrarel.mobile.android.model.AbstractEntry;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.ui.im.activity.CompanyAndGroupActivity;
import com.ixrarel.mobile.android.ui.im.activity.MucListJGGroupActivity;
import com.ixrarel.mobile.android.config.MapConstants;
import com.ixrarel.mobile.android.ui.person.activity.PFListActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ui.message.activity.MessageList;
import com.ixrarel.mobile.android.ui.mgt.AppsPage;
import com.ixrarel.mobile.android.ui.mgt.activity.MoreApp;
import com.ixrarel.mobile.android.ui.option.activity.PersonalActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ui.im.TypedChat;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.person.activity.PFConfirmActivity;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.XmppStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main frame after a typed login: it stays open with its five tabs and its first page, the workbench (its portal
 * page from the stand-in's web host); the apps page pulled down by a finger asks the channel list again; the config
 * service's address list is kept with its help document; every request that names the account names its own ids.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    @Test
    public void theTypedLoginOpensTheMainFrameWithItsTabs() throws Exception {
        StandInServer server = TypedLogin.standIns();
        int sent = server.received.size();
        ActivityController<MainFrame> controller = TypedLogin.as("lena", "lena2468");
        MainFrame frame = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the main frame went back to the launcher", frame.isFinishing());
        assertNull("the launcher was started again", TypedLogin.next(LoginShow.class, 1));
        ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml);
        assertEquals(5, tabs.getChildCount());
        assertEquals(frame.getString(R.string.main_tab_contacts), ((TextView) tabs.getChildAt(1)).getText().toString());

        // the first page is the workbench (tab 4), its tab marked
        Fragment shown = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertNotNull("no page shown", shown);
        assertEquals(WorkbenchFragment.class, shown.getClass());
        assertTrue(tabs.getChildAt(4).isSelected());
        // its portal page (web module 3001) from the stand-in's web host
        WebView portal = (WebView) shown.getView().findViewById(com.prilaria.R.id.web);
        String portalPage = WebUrlUtils.resolvePageUrl(PresetPages.PORTAL_3001);
        assertTrue(portalPage, portalPage.startsWith(server.baseUrl()));
        assertTrue("the workbench shows no page",
                waitFor(() -> String.valueOf(shadowOf(portal).getLastLoadedUrl()).startsWith(portalPage)));
        // the page that the web view loads from there names the user
        String home = new String(new java.net.URL(shadowOf(portal).getLastLoadedUrl()).openStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(home, home.contains("<h1>lena</h1>") && home.contains("1005@2001"));

        // each tab shows its page: messages, contacts (the company's people), apps (the company's), me
        Class<?>[] pages = {MessageList.class, CommActivity.class, MoreApp.class, PersonalActivity.class};
        for (int i = 0; i < pages.length; i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertEquals(pages[i], page.getClass());
            if (i == 1) {
                // the company's people, from the organisation that the chat server gives
                assertTrue("the contacts tab lists no colleagues", waitFor(() -> {
                    // they stand below the tab's entries: the user scrolls down to them
                    RecyclerView people = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                    people.scrollToPosition(people.getAdapter().getItemCount() - 1);
                    shadowOf(Looper.getMainLooper()).idle();
                    List<String> listed = texts(page.getView());
                    return listed.contains("demo") && listed.contains("otto");
                }));
            }
            if (i == 2) {
                // the apps below the banner; pulled down, the page asks for them again and shows them still
                AppsPage.listed(frame, 105);
                int asked = channelLists(server);
                pullDown(page.getView().findViewById(R.id.swipe_refresh_widget));
                assertTrue("the pull asked no channel list", waitFor(() -> channelLists(server) > asked));
                shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
                AppsPage.listed(frame, 105);
                RecyclerView apps = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                assertTrue(apps.findViewHolderForAdapterPosition(0).itemView instanceof InfiniteIndicatorLayout);
            }
        }
        // back to a page shown before: its fragment is shown again (no second registration on the event bus)
        for (int i : new int[]{1, 4, 1}) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Fragment page : frame.getSupportFragmentManager().getFragments()) {
            assertEquals(page.getClass().getSimpleName(), page instanceof CommActivity, !page.isHidden());
        }
        // the config service's address list applied and kept with its help document
        File kept = new File(frame.getFilesDir(), "IxrarelMUrlConfigValueFile.json");
        assertTrue("the address list was not kept", waitFor(() -> kept.exists()));
        assertTrue(new String(Files.readAllBytes(kept.toPath())).contains(server.baseUrl() + "help/"));
        // every request that names the account names its own ids (lena: 1005@2001)
        for (StandInServer.Request r : new ArrayList<>(server.received.subList(sent, server.received.size()))) {
            for (Map<String, String> named : Arrays.asList(r.query, r.form())) {
                if (named.containsKey("uid") || named.containsKey("cid")) {
                    assertEquals(r.path + "?" + r.rawQuery, "1005/2001", named.get("uid") + "/" + named.get("cid"));
                }
            }
        }

        // a friend request's confirm screen names the user, whose contact it reads by the account's jid
        Intent confirm = new Intent(frame, PFConfirmActivity.class);
        confirm.putExtra("JID", "1006@2001");
        PFConfirmActivity screen = Robolectric.buildActivity(PFConfirmActivity.class, confirm).setup().get();
        assertTrue(((EditText) screen.findViewById(R.id.et_input)).getText().toString().contains("lena"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theSecondStartAfterAGoodLoginGoesToTheMainFrame() throws Exception {
        TypedLogin.left(TypedLogin.as("otto", "otto1357"));
        XmppStandIn chat = XmppStandIn.running();
        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1006@2001/mga")));
        int sessions = chat.chatSessions().size();
        // the app's next start: a new process keeps the files and settings, not the session's memory
        UserSession.getInstance().reset();
        ApiSession.reset();
        Application app = RuntimeEnvironment.getApplication();
        TypedLogin.left(Robolectric.buildActivity(LoginShow.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        Intent next = TypedLogin.next(MainFrame.class, 10);
        assertNotNull("the second start did not open the main frame", next);
        ActivityController<MainFrame> second = Robolectric.buildActivity(MainFrame.class, next).setup();
        MainFrame frame = second.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the main frame went back to the launcher", frame.isFinishing());
        assertEquals("1006@2001", UserSession.getInstance().getLocContact().jid);
        // the main frame logs the saved account in by itself
        assertTrue("the second start did not log in", waitFor(() -> chat.chatSessions().size() > sessions));
        second.pause().stop().destroy();
    }

    @Test
    public void aTextTypedAfterBackgroundAndForegroundReachesTheChatServer() throws Exception {
        ActivityController<MainFrame> controller = TypedLogin.as("demo", "demo1234");
        XmppStandIn chat = XmppStandIn.running();
        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1001@2001/mga")));
        int sessions = chat.chatSessions().size();
        // the user leaves the app and comes back to it
        controller.pause().stop();
        controller.restart().resume();
        assertTrue("the chat was not logged in again", waitFor(() -> chat.chatSessions().size() > sessions));

        // the colleague that the chat goes to, from the organisation the login loads: the new chat with her
        assertTrue("no colleagues", waitFor(() -> UserSession.getInstance().getCompany().members.containsKey("1005")));
        List<ActivityController<?>> opened = new ArrayList<>();
        ChatActivity screen = TypedLogin.open(opened, ChatActivity.class, TypedChat.newChat(controller.get(), opened, "lena"));
        ((EditText) screen.findViewById(R.id.chat_edittext_edit)).setText("back again");
        screen.findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        assertTrue("the text did not reach the chat server", waitFor(() -> {
            for (XmppStandIn.ChatMessage m : chat.chatMessages()) {
                if ("back again".equals(m.body)) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** The titles of the messages tab's rows as shown. */
    private static List<String> conversations(ActivityController<MainFrame> frame) {
        ((ViewGroup) frame.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = frame.get().findViewById(R.id.mess_listview_message);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_textview);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theSettingsLogoutReturnsToTheLoginScreenAndEndsTheChat() throws Exception {
        ActivityController<MainFrame> controller = TypedLogin.as("otto", "otto1357");
        XmppStandIn chat = XmppStandIn.running();
        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1006@2001/mga")));
        // me, settings, log out, and its confirmation
        ((ViewGroup) controller.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.personal_settings).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                TypedLogin.next(SettingsActivity.class, 5)).setup();
        settings.get().findViewById(R.id.setting_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        Intent login = TypedLogin.next(LoginActivity.class, 10);
        assertNotNull("the logout did not open the login screen", login);
        assertTrue("the main frame stayed open", waitFor(() -> controller.get().isFinishing()));
        // the chat logs in no more (its retries and its resume stop) once the logout has run (500 ms after the screen's)
        for (int i = 0; i < 100 && chat.chatConnected("1006@2001"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        int sessions = chat.chatSessions().size();
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sessions, chat.chatSessions().size());
        settings.pause().stop().destroy();
        controller.pause().stop().destroy();
        // the app's next start (a new process keeps the files, not the session's memory) shows the login screen
        UserSession.getInstance().reset();
        ApiSession.reset();
        Application app = RuntimeEnvironment.getApplication();
        TypedLogin.left(Robolectric.buildActivity(LoginShow.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        assertNotNull("the next start showed no login screen", TypedLogin.next(LoginActivity.class, 5));
        assertNull("the next start opened the main frame", TypedLogin.next(MainFrame.class, 3));
        assertEquals(sessions, chat.chatSessions().size());
    }

    @Test
    public void theContactsTabsColleaguesEntryListsTheDepartmentsAndTheirPeople() throws Exception {
        ActivityController<MainFrame> controller = TypedLogin.as("otto", "otto1357");
        assertTrue("no department", waitFor(() -> UserSession.getInstance().getCompany().rootDepts.size() == 2));
        // contacts, its first entry (colleagues): the company's departments
        ((ViewGroup) controller.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView entries = controller.get().findViewById(R.id.commlist_grid);
        // all five entries show, each opens its screen: enterprise contacts, friends, groups, custom groups
        assertEquals(5, entries.getChildCount());
        Class<?>[] screens = {CompanyAndGroupActivity.class, PFListActivity.class, MucListJGGroupActivity.class, CompanyAndGroupActivity.class};
        for (int i = 1; i < 5; i++) {
            entries.performItemClick(entries.getChildAt(i), i, i);
            Intent shown = TypedLogin.next((Class<? extends android.app.Activity>) screens[i - 1], 5);
            String said = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            // the groups open where the company's settings allow them, else their message says why
            assertTrue("entry " + i + " opened nothing", shown != null || i == 3 && (controller.get().getString(R.string.IDS_JGGROUP_0021).equals(said)
                    || controller.get().getString(R.string.IDS_JGGROUP_0022).equals(said)));
            if (shown != null && i != 2 && i != 3) {
                assertEquals(i == 1 ? "COMPANY" : "GROUP", shown.getStringExtra(MapConstants.orgTypeKey));
            }
        }
        List<ActivityController<?>> opened = new ArrayList<>();
        android.widget.ListView tree = colleagues(controller.get(), opened);
        List<String> departments = texts(tree);
        assertTrue(departments.toString(), departments.indexOf("Sales") >= 0 && departments.indexOf("Sales") < departments.indexOf("Service"));
        assertFalse(departments.toString(), departments.contains("otto"));
        // a department tapped: its people under it
        tap(tree, "Sales");
        List<String> listed = texts(tree);
        assertTrue(listed.toString(), listed.containsAll(java.util.Arrays.asList("demo", "lena")) && !listed.contains("otto"));
        // the departments' rows and, scrolled down to her, the pinned header name them with their counts (online/total:
        // the two people of hers, the one of the other, otto, online: logged in)
        assertEquals("0/2", rowCount(tree, "Sales"));
        assertEquals("1/1", rowCount(tree, "Service"));
        for (int c = 0; c < tree.getChildCount(); c++) {
            if (texts(tree.getChildAt(c)).contains("lena")) {
                tree.setSelection(tree.getFirstVisiblePosition() + c);
            }
        }
        tree.layout(0, 0, 480, 4000);
        View header = (View) pinnedHeader(opened.get(0).get());
        assertEquals("Sales", ((TextView) header.findViewById(com.ralmetro.R.id.header_textview_name)).getText().toString());
        assertEquals("0/2", ((TextView) header.findViewById(com.ralmetro.R.id.header_textview_count)).getText().toString());
        // a person tapped: the person's card
        tap(tree, "lena");
        Intent card = TypedLogin.next(MyVcardInfoActivity.class, 5);
        assertEquals("1005@2001", card.getStringExtra("USERINFO"));
        // the card's chat: titled with her name
        ActivityController<MyVcardInfoActivity> vcard = Robolectric.buildActivity(MyVcardInfoActivity.class, card).setup();
        vcard.get().findViewById(R.id.vcard_chat_button).performClick();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                TypedLogin.next(ChatActivity.class, 5)).setup();
        assertEquals("lena", ((TextView) chat.get().findViewById(R.id.title_textview_name)).getText().toString());
        // a text sent to her, the chat left by its back button: the messages tab's row for her shows the text
        ((EditText) chat.get().findViewById(R.id.chat_edittext_edit)).setText("first words to lena");
        chat.get().findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        chat.get().findViewById(R.id.title_button_return).performClick();
        assertTrue("no row with the sent text", waitFor(() -> conversations(controller).contains("lena")
                && texts(controller.get().findViewById(R.id.mess_listview_message)).contains("first words to lena")));
        chat.pause().stop().destroy();
        vcard.pause().stop().destroy();
        opened.get(0).pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void aDepartmentOpenedWithAHiddenPersonListsItsPeopleBeforeItsSubdepartment() {
        CommOrgListAdapter adapter = new CommOrgListAdapter(RuntimeEnvironment.getApplication());
        ImFileMessage sales = new ImFileMessage();
        sales.name = "Sales";
        sales.code = "7";
        ImFileMessage east = new ImFileMessage();
        east.name = "East";
        east.code = "8";
        east.parent = sales;
        sales.attributes.put("east", east);
        for (String name : new String[] {"ann", "bob", "cy"}) {
            ImLocContact person = new ImLocContact();
            person.name = name;
            // bob is of the kind that the tree leaves out
            person.kind = (byte) ("bob".equals(name) ? 2 : 1);
            sales.contacts.put(name, person);
        }
        adapter.setDataList(new ArrayList<>(Arrays.asList((Object) sales)));
        // opened by its row, then closed and opened again from the selection
        adapter.expandIfCollapsed(sales);
        assertEquals("[Sales, ann, cy, East]", rows(adapter).toString());
        adapter.removeNode(sales);
        adapter.expandIfNode(sales);
        assertEquals("[Sales, ann, cy, East]", rows(adapter).toString());
    }

    @Test
    public void aDepartmentOpenedWithAPersonLeftOutByTheFilterKeepsItsPeopleAboveTheNextDepartment() {
        CommOrgListAdapter adapter = new CommOrgListAdapter(RuntimeEnvironment.getApplication());
        ImFileMessage sales = new ImFileMessage();
        sales.name = "Sales";
        sales.code = "7";
        ImFileMessage service = new ImFileMessage();
        service.name = "Service";
        service.code = "9";
        for (String name : new String[] {"ann", "cy"}) {
            ImLocContact person = new ImLocContact();
            person.name = name;
            sales.contacts.put(name, person);
        }
        adapter.setDataList(new ArrayList<>(Arrays.asList((Object) sales, service)));
        // the share screen's filter leaves out the user, here ann
        adapter.setItemFilter(item -> !(item instanceof ImLocContact) || !"ann".equals(((ImLocContact) item).name));
        adapter.expandIfCollapsed(sales);
        assertEquals("[Sales, cy, Service]", rows(adapter).toString());
    }

    private static List<String> rows(CommOrgListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((AbstractEntry) adapter.getItem(i)).name);
        }
        return rows;
    }

    /** The contacts tab, its entry at that place tapped (0 colleagues, 1 enterprise contacts, 2 friends, 3 groups). */
    public static void contactsEntry(MainFrame frame, int entry) throws InterruptedException {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(1).performClick();
        TypedChat.waitFor(() -> frame.findViewById(R.id.commlist_grid) != null);
        android.widget.ListView entries = frame.findViewById(R.id.commlist_grid);
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
    }

    /** The contacts tab's first entry (colleagues): the departments' tree of the screen it opens, laid out. */
    public static android.widget.ListView colleagues(MainFrame frame, List<ActivityController<?>> opened) throws InterruptedException {
        contactsEntry(frame, 0);
        android.widget.ListView tree = TypedLogin.open(opened, CommOrgActivity.class, TypedLogin.next(CommOrgActivity.class, 5))
                .findViewById(R.id.org_listview_section);
        tree.measure(0, 0);
        tree.layout(0, 0, 480, 4000);
        return tree;
    }

    /** The count that the tree's row of the department shows. */
    public static String rowCount(android.widget.ListView tree, String department) {
        for (int c = 0; c < tree.getChildCount(); c++) {
            if (texts(tree.getChildAt(c)).contains(department)) {
                return ((TextView) tree.getChildAt(c).findViewById(R.id.ceimorg_textview_count)).getText().toString();
            }
        }
        return null;
    }

    /** The pinned header that the colleagues' screen gave its tree (drawn over the tree, in no layout). */
    private static Object pinnedHeader(android.app.Activity screen) throws ReflectiveOperationException {
        java.lang.reflect.Field header = CommOrgActivity.class.getDeclaredField("pinnedHeaderView");
        header.setAccessible(true);
        return header.get(screen);
    }

    /** The tree's row that shows the text (a department opens under it, a person's card opens), tapped. */
    public static void tap(android.widget.ListView tree, String text) {
        for (int c = 0; c < tree.getChildCount(); c++) {
            if (texts(tree.getChildAt(c)).contains(text)) {
                tree.getChildAt(c).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        tree.layout(0, 0, 480, 4000);
    }

    /** The channel lists that the server was asked for. */
    private static int channelLists(StandInServer server) {
        int asked = 0;
        for (StandInServer.Request r : new ArrayList<>(server.received)) {
            asked += r.path.endsWith("/channel/GetChannelDetailRequest.json") ? 1 : 0;
        }
        return asked;
    }

    /** A finger put on the view, drawn down and lifted. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 1000; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1020, MotionEvent.ACTION_UP, 200, 1000, 0));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
