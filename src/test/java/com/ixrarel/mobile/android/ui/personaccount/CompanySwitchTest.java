package com.ixrarel.mobile.android.ui.personaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountActivity;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountSelfActivity;
import com.ixrarel.mobile.android.ui.personaccount.activity.PersonAccountSwitchPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiRoutes;
import standin.ScreensRoutes;
import standin.StandInServer;
import standin.StartRoutes;
import standin.XmppStandIn;

/** From the typed login, by taps (the me tab's switch entry): the company switched (the account list's other company tapped, its login, its chat session and the
 * main frame); the personal account tapped, its page asks the gateway for the company invitations of the login's aid and lists them, and its push
 * token is registered at the gateway (withdrawn at its logout). */
@RunWith(RobolectricTestRunner.class)
public class CompanySwitchTest {

    private XmppStandIn chat;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        chat = XmppStandIn.start();
        // an account of two companies
        StartRoutes.ACCOUNTS.put("twin", new String[]{"twin1234", "1002@2001", "Stand-in Company", "1002@2002", "Second Company"});
        StartRoutes.ACCOUNTS.put("pair", new String[]{"pair1234", "1003@2001", "Stand-in Company", "1003@2002", "Second Company"});
    }

    @After
    public void tearDown() {
        TypedLogin.logout(opened);
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** From the typed login as twin: the me tab's switch entry, the account list (the personal account, then the two companies) shown. */
    private PersonAccountSwitchPageActivity accounts() throws Exception {
        return accounts(opened);
    }

    /** As {@link #accounts()}, the screens opened kept in that list. */
    public static PersonAccountSwitchPageActivity accounts(List<ActivityController<?>> opened) throws Exception {
        ActivityController<MainFrame> frame = TypedLogin.as("twin", "twin1234");
        opened.add(frame);
        return accounts(opened, frame.get());
    }

    /** The main frame's me tab, its switch entry: the account list shown. */
    private static PersonAccountSwitchPageActivity accounts(List<ActivityController<?>> opened, MainFrame frame) throws Exception {
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        frame.findViewById(R.id.tv_text_oper).performClick();
        PersonAccountSwitchPageActivity page = TypedLogin.open(opened, PersonAccountSwitchPageActivity.class,
                TypedLogin.next(PersonAccountSwitchPageActivity.class, 5));
        RecyclerView rows = page.findViewById(R.id.pers_account_switch_rlview);
        assertTrue("no company rows", waitFor(() -> rows.getAdapter().getItemCount() == 4));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return page;
    }

    @Test
    public void theOtherCompanyTappedIsLoggedInAndItsMainFrameOpens() throws Exception {
        PersonAccountSwitchPageActivity page = accounts();
        assertTrue("no chat session of the first company", waitFor(() -> chat.chatSessions().contains("1002@2001/mga")));
        RecyclerView rows = page.findViewById(R.id.pers_account_switch_rlview);
        int second = -1;
        List<LoginInfo> accounts = UserSession.getInstance().getAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if ("1002@2002".equals(accounts.get(i).jid)) {
                second = i;
            }
        }
        assertEquals("Second Company", accounts.get(second).companyName);
        rows.findViewHolderForAdapterPosition(second).itemView.performClick();
        // the mask fades in, then the switch starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue("no chat session of the company switched to", waitFor(() -> chat.chatSessions().contains("1002@2002/mga")));
        assertEquals("1002@2002", UserSession.getInstance().getJid());
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("the main frame was not opened", next);
        assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());
        assertEquals("work", next.getStringExtra("tab"));
        // its gateway session is its own: the switch's gateway login carries the account's password
        assertTrue("no gateway session of the company switched to", waitFor(() -> ApiRoutes.get().mgwSessions.values().stream()
                .anyMatch(name -> "1002@2002".equals(String.join("@", ApiRoutes.ids(name))))));
    }

    @Test
    public void thePersonalAccountAsksTheCompaniesInvitationsOfItsAid() throws Exception {
        // a company's invitation that the server keeps for twin's aid
        ScreensRoutes.INVITATIONS.put("a1002", Collections.singletonList(
                new String[]{"3003", "Third Company", "lena", "Join us", String.valueOf(System.currentTimeMillis())}));
        // the account list's personal account tapped: the account goes on as the person, its page opens
        PersonAccountSwitchPageActivity accounts = accounts();
        int before = StandInServer.start().received.size();
        // (the services that the company account's login started are passed: the personal login's follow)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        PersonAccountActivity page = personal(accounts);
        // its login event went on to the push tag, which is the person's now: the device's id with the person's own
        String personTag = new com.ixrarel.mobile.android.ac.codec.HashUtil().hash(
                com.ixrarel.mobile.android.patch.PatchApplication.getInstance().getAppDeviceId() + "a1002");
        assertTrue("the person's push tag was not made", waitFor(() -> com.ixrarel.mobile.android.pub.AppState.taggedFlag.matches(personTag)));
        // the whole login event ran for the person: its login record kept (it names no company account)
        assertNull(com.ixrarel.mobile.android.storage.LoginInfo.parse(com.ixrarel.mobile.android.storage.SecureStorage
                .getInstance(page).getString("LoginInfo")).getAccount());
        // the page asks the gateway for the invitations of the account's aid (the new uid of the login's answer)
        StandInServer.Request asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (StandInServer.Request r : new ArrayList<>(StandInServer.start().received)) {
                if ("person.account.invitation.list".equals(r.form().get("api"))) {
                    asked = r;
                }
            }
        }
        assertNotNull("the invitations were not asked", asked);
        assertEquals("[{\"aid\":\"a1002\"}]", asked.form().get("reqData"));
        // the gateway's session is the login's, so the answer is the invitation, and the page lists it
        assertTrue("the invitation is not listed", waitFor(() -> listed(page, "Third Company")));
        // the login opened the gateway's session, so no ask of the page was refused for the want of one (1006)
        List<StandInServer.Request> received = new ArrayList<>(StandInServer.start().received);
        for (StandInServer.Request r : received.subList(before, received.size())) {
            if ("person.account.invitation.list".equals(r.form().get("api"))) {
                assertTrue("an ask went without the login's gateway session",
                        ApiRoutes.get().mgwSessions.containsKey(String.valueOf(r.header("x-sid"))));
            }
        }

        // the personal login registered the push channel (the message system's service, which the system runs; its
        // subscription hands the app the push token), which the app registers at the gateway for the login's session
        Intent[] service = new Intent[1];
        assertTrue("the login registered no push channel", waitFor(() -> {
            for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
                if (com.ixrarel.push.service.IxrarelMsgSystemService.class.getName().equals(next.getComponent().getClassName())) {
                    service[0] = next;
                }
            }
            return service[0] != null;
        }));
        org.robolectric.Robolectric.buildService(com.ixrarel.push.service.IxrarelMsgSystemService.class, service[0]).create().startCommand(0, 1);
        String token = com.ixrarel.push.channel.PushChannelManager.getToken(app);
        assertTrue("the push token was not registered at the gateway; it kept " + ScreensRoutes.PUSH_SERVERS.keySet(),
                waitFor(() -> ScreensRoutes.PUSH_SERVERS.values().stream().anyMatch(p -> p[0].equals(token) && p[1].equals("1"))));
        String person = ScreensRoutes.PUSH_SERVERS.entrySet().stream().filter(e -> e.getValue()[0].equals(token)).findFirst().get().getKey();
        assertEquals("1002", ApiRoutes.ids(person)[0]);

        // after twin's logout (the personal page's settings) pair logs in: its personal page lists its own invitation only
        ScreensRoutes.INVITATIONS.put("a1003", Collections.singletonList(
                new String[]{"3004", "Fourth Works", "otto", "Welcome", String.valueOf(System.currentTimeMillis())}));
        TypedLogin.openClickGuard();
        page.findViewById(R.id.title_button_oper).performClick();
        android.app.Activity self = TypedLogin.open(opened, PersonAccountSelfActivity.class, TypedLogin.next(PersonAccountSelfActivity.class, 5));
        TypedLogin.openClickGuard();
        self.findViewById(R.id.personaccount_settings).performClick();
        MainFrame frame = TypedLogin.relogin(opened, TypedLogin.open(opened, SettingsActivity.class,
                TypedLogin.next(SettingsActivity.class, 5)), "pair", "pair1234");
        // the logout withdrew twin's push registration
        assertTrue("the logout did not withdraw it", waitFor(() -> "0".equals(ScreensRoutes.PUSH_SERVERS.get(person)[1])));
        PersonAccountActivity next = personal(accounts(opened, frame));
        assertTrue("the account's invitation is not listed", waitFor(() -> listed(next, "Fourth Works")));
        assertFalse("the last account's invitation is listed", listed(next, "Third Company"));
        // the app's next start (a new process keeps the files, not the session's memory nor its screens) reads pair's personal
        // login record (no jid) and opens the person's page
        opened.stream().filter(c -> !c.get().isDestroyed()).forEach(c -> c.pause().stop().destroy());
        shadowOf(Looper.getMainLooper()).idle(); // what the old screens had posted runs in their process, not after it
        UserSession.getInstance().reset();
        com.ixrarel.mobile.apiframework.ApiSession.reset();
        TypedLogin.left(org.robolectric.Robolectric.buildActivity(com.ixrarel.mobile.android.ui.login.activity.LoginShow.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup());
        PersonAccountActivity again = TypedLogin.open(opened, PersonAccountActivity.class, TypedLogin.next(PersonAccountActivity.class, 10));
        // its own-info button opens the own page, and that its settings
        TypedLogin.openClickGuard();
        again.findViewById(R.id.title_button_oper).performClick();
        self = TypedLogin.open(opened, PersonAccountSelfActivity.class, TypedLogin.next(PersonAccountSelfActivity.class, 5));
        assertTrue("the own page did not ask pair's card", waitFor(() -> new ArrayList<>(StandInServer.start().received).stream().anyMatch(r ->
                "person.account.vcard".equals(r.form().get("api")) && "[{\"loginId\":\"a1003\"}]".equals(r.form().get("reqData")))));
        TypedLogin.openClickGuard();
        self.findViewById(R.id.personaccount_settings).performClick();
        TypedLogin.open(opened, SettingsActivity.class, TypedLogin.next(SettingsActivity.class, 5));
        // a push's notification tapped (Xiaomi's SDK broadcasts the tapped message): the app opens, the click is recorded
        com.xiaomi.mipush.sdk.MiPushMessage message = new com.xiaomi.mipush.sdk.MiPushMessage();
        message.setContent("<notification><id>n-55</id><title>Notice</title><message>Office closed Friday</message></notification>");
        message.setNotified(true);
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()).putExtra("key_message", message));
        assertNotNull("the tap did not open the app", TypedLogin.next(com.ixrarel.mobile.android.ui.login.activity.LoginShow.class, 5));
        assertTrue("the tap's click was not recorded", waitFor(() -> new com.ixrarel.mobile.android.metalstorm.impl.MetalStormRepositoryImpl()
                .getMessages(8).stream().anyMatch(r -> r.jsonData.contains("\"event_id\":\"open_app\""))));
    }

    @Test
    public void theOwnPageShowsTheKeptCardsMobileOnItsAccountLine() throws Exception {
        PersonAccountActivity page = personal(accounts());
        // the gateway's card of the account asked (its loginId "a" and uid): its login name and a mobile made of its uid
        ApiRoutes.get().gatewayApis.put("person.account.vcard", (r, user) -> {
            String uid = com.google.gson.JsonParser.parseString(r.form().get("reqData")).getAsJsonArray().get(0)
                    .getAsJsonObject().get("loginId").getAsString().substring(1);
            com.google.gson.JsonObject card = new com.google.gson.JsonObject();
            StartRoutes.ACCOUNTS.forEach((name, a) -> {
                if (a[1].startsWith(uid + "@")) {
                    card.addProperty("username", name);
                }
            });
            card.addProperty("phone", "1390000" + uid);
            com.google.gson.JsonObject out = new com.google.gson.JsonObject();
            out.addProperty("code", 0);
            out.add("value", card);
            return StandInServer.Reply.json(out.toString());
        });
        TypedLogin.openClickGuard();
        page.findViewById(R.id.title_button_oper).performClick();
        android.app.Activity self = TypedLogin.open(opened, PersonAccountSelfActivity.class, TypedLogin.next(PersonAccountSelfActivity.class, 5));
        TextView line = self.findViewById(R.id.hset_textview_account);
        assertTrue("the card's mobile is not shown", waitFor(() -> "13900001002".contentEquals(line.getText())));
        // the card's next fetch fails (the gateway has it no more): the own page opened again shows the card it kept
        ApiRoutes.get().gatewayApis.remove("person.account.vcard");
        long asked = cards();
        TypedLogin.openClickGuard();
        page.findViewById(R.id.title_button_oper).performClick();
        android.app.Activity again = TypedLogin.open(opened, PersonAccountSelfActivity.class, TypedLogin.next(PersonAccountSelfActivity.class, 5));
        assertTrue("the card was not asked again", waitFor(() -> cards() > asked));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, again.findViewById(R.id.hset_textview_account).getVisibility());
        assertEquals("13900001002", ((TextView) again.findViewById(R.id.hset_textview_account)).getText().toString());
    }

    /** How many asks of the account's card the server received. */
    private static long cards() {
        return new ArrayList<>(StandInServer.start().received).stream().filter(r -> "person.account.vcard".equals(r.form().get("api"))).count();
    }

    /** The account list's personal account tapped: the account goes on as the person, whose page opens. */
    private PersonAccountActivity personal(PersonAccountSwitchPageActivity accounts) throws InterruptedException {
        ((RecyclerView) accounts.findViewById(R.id.pers_account_switch_rlview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return TypedLogin.open(opened, PersonAccountActivity.class, TypedLogin.next(PersonAccountActivity.class, 10));
    }

    /** Whether the personal page's list shows a row of that name (as laid out). */
    private static boolean listed(PersonAccountActivity page, String name) {
        RecyclerView rows = page.findViewById(R.id.pers_account_rlview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.psaccount_textview_name)).getText())) {
                return true;
            }
        }
        return false;
    }
}
