package com.ixrarel.mobile.android.ui.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrarel.android.uiframwork.webview.JinWebview;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.lanage.LanguageItem;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.logic.account.AccountManager;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.About;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.option.activity.ChatRoamSettingActivity;
import com.ixrarel.mobile.android.ui.option.activity.EditUrlActivity;
import com.ixrarel.mobile.android.ui.option.activity.LoacationFIleActivity;
import com.ixrarel.mobile.android.ui.option.activity.NoticeSettingActivity;
import com.ixrarel.mobile.android.ui.option.activity.PrivateSettingActivity;
import com.ixrarel.mobile.android.ui.option.activity.ProductDynamicInfoActivity;
import com.ixrarel.mobile.android.ui.option.activity.SelectLauguageActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;
import com.ixrarel.mobile.android.ui.option.activity.SettingsCommonActivity;
import com.ixrarel.push.channel.PushChannelManager;
import com.ixrarel.push.service.IxrarelMsgSystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.XmppStandIn;

/**
 * The settings from the typed login, as the "me" page's settings row opens them: the notices' push switch reaches the
 * chat server with the push registration's token, a language chosen is kept, privacy, chat roaming and about's
 * product news open; the files row opens the local files; and the login screen's URL screen replaces text in the
 * addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final LanguageItem language = LanguageManager.getCurrent();

    @After
    public void tearDown() {
        LanguageManager.setLanguage(language, false);
        TypedLogin.logout(opened);
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        return TypedLogin.open(opened, screen, intent);
    }

    /** The main frame's "me" tab, its settings row: the settings. */
    private SettingsActivity settings() throws InterruptedException {
        ActivityController<MainFrame> main = TypedLogin.as("demo", "demo1234");
        opened.add(main);
        ((ViewGroup) main.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tap(main.get(), R.id.personal_settings, SettingsActivity.class);
    }

    /** The chat server's count of friend-setting asks. */
    private static int polls() {
        int n = 0;
        for (XmppStandIn.Stanza s : XmppStandIn.running().received) {
            n += "eicms:friend:setting poll".equals(s.action()) ? 1 : 0;
        }
        return n;
    }

    /** A row of a screen tapped: the screen of that class that it opens. */
    private <A extends Activity> A tap(Activity screen, int row, Class<A> next) throws InterruptedException {
        screen.findViewById(row).performClick();
        return open(next, TypedLogin.next(next, 5));
    }

    @Test
    public void eachSettingsRowOpensItsScreenAndAChangeReachesItsPlace() throws Exception {
        SettingsActivity settings = settings();
        // the push registration of the login started the message system's service; the system runs it, and its
        // subscription hands the push token to the app ("command_register"): signed at the shipped settings' janus/
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !IxrarelMsgSystemService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("the push registration started no message system", service);
        Robolectric.buildService(IxrarelMsgSystemService.class, service).create().startCommand(0, 1);
        String token = PushChannelManager.getToken(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 300 && !token.equals(com.ixrarel.mobile.android.config.AppUtils.userId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        NoticeSettingActivity notice = tap(settings, R.id.setting_notice, NoticeSettingActivity.class);
        CompoundButton push = notice.findViewById(R.id.switch_notice);
        boolean on = push.isChecked();
        // the upload that the tap sends: on (1) or off (0); the registration's uploads send the kept state, which the
        // tap sets to 2 until the server answers
        List<XmppStandIn.Stanza> received = XmppStandIn.running().received;
        int before = received.size();
        push.performClick();
        XmppStandIn.Stanza sent = null;
        for (int i = 0; i < 300 && sent == null; i++) {
            Thread.sleep(50);
            for (XmppStandIn.Stanza s : received.subList(before, received.size())) {
                if ("eicms:mobile_push upload".equals(s.action()) && !"2".equals(s.find("device").attr("status"))) {
                    sent = s;
                }
            }
        }
        assertNotNull("the switch sent nothing", sent);
        assertEquals(token, sent.find("device").attr("token"));
        assertEquals(on ? "0" : "1", sent.find("device").attr("status"));

        int polls = polls();
        PrivateSettingActivity privacy = tap(settings, R.id.setting_private, PrivateSettingActivity.class);
        // may others find the user by the mobile: the setting goes to the chat server (a user taps after the screen
        // showed the server's setting; a toggle within a second of it is ignored)
        for (int i = 0; i < 50 && polls() == polls; i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        CompoundButton findable = privacy.findViewById(R.id.switch_private);
        findable.setPressed(true);
        findable.performClick();
        assertNotNull(XmppStandIn.running().await("eicms:friend:setting update", 5000));
        // chat roaming: clear all messages, its confirmation's OK; the waiting dialog goes once the messages went
        ChatRoamSettingActivity roaming = tap(settings, R.id.setting_chatlog, ChatRoamSettingActivity.class);
        roaming.findViewById(R.id.hset_rl_04).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && waiting.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("the clearing's waiting dialog stayed up", waiting.isShowing());
        About about = tap(settings, R.id.setting_about, About.class);
        // product news: the news portal's fixed address reached through the device's proxy setting (this machine)
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StandInServer.start().port()));
        try {
            ProductDynamicInfoActivity news = tap(about, R.id.about_tv_dynamic, ProductDynamicInfoActivity.class);
            assertTrue(news.findViewById(R.id.webview_product) instanceof JinWebview);
            assertFalse(news.isFinishing());
            // the newest news shown
            android.webkit.WebView page = news.findViewById(R.id.webview_product);
            for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(StandInServer.start().baseUrl() + "news/n2", shadowOf(page).getLastLoadedUrl());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        // last: a language other than the current one, saved and kept
        SettingsCommonActivity common = tap(settings, R.id.tv_settings_common, SettingsCommonActivity.class);
        LanguageManager.setLanguage(LanguageManager.PresetLanguages.ENGLISH, false);
        SelectLauguageActivity select = tap(common, R.id.setting_lang, SelectLauguageActivity.class);
        ListView list = select.findViewById(R.id.lauguage_list);
        // the same language again: nothing to save
        list.performItemClick(null, 2, 2);
        assertFalse(select.findViewById(R.id.lauguage_save).performClick());
        list.performItemClick(null, 0, 0);
        assertTrue(select.findViewById(R.id.lauguage_save).performClick());
        assertSame(LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE, LanguageManager.getCurrent());
        // kept: the account settings read it back at the next start
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.init();
        assertEquals(LanguageManager.PresetLanguages.SIMPLIFIED_CHINESE.getId(), accounts.getLanguageId());
    }

    @Test
    public void aCashierPagesAlipayLinkStartsThePaymentWhichAnswersUnpaid() throws Exception {
        About about = tap(settings(), R.id.setting_about, About.class);
        android.webkit.WebView news = tap(about, R.id.about_tv_dynamic, ProductDynamicInfoActivity.class).findViewById(R.id.webview_product);
        // a cashier link of the page tapped: its web view opens the cashier desk
        String server = StandInServer.start().baseUrl();
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, server + "platform/cashier/index.html?order=77"));
        Intent desk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixrarel.mobile.cashierdesk.JinWebviewActivity", desk.getAction());
        android.webkit.WebView cashier = (android.webkit.WebView) ((com.ixrarel.mobile.cashierdesk.webview.P2RJinWebview)
                open(com.ixrarel.mobile.cashierdesk.webview.JinWebviewActivity.class, desk)
                        .findViewById(com.ixrarel.mobile.cashierdesk.R.id.detail_webview_panel)).getRefreshableView();
        // its Alipay link: the payment starts with the page's order and answers unpaid, then the shop's page shows that
        String shop = server + "platform/pay/done.html";
        assertTrue(shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier,
                "https://mclient.alipay.com/cashier/mobilepay.htm?order=77&show_url=" + android.net.Uri.encode(shop)));
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(cashier).getLastLoadedUrl()).contains("resultCode"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(shop + "?resultCode=6001", shadowOf(cashier).getLastLoadedUrl());
    }

    @Test
    public void theUrlScreenReplacesTheTextTypedInEveryAddress() throws Exception {
        LoginActivity login = TypedLogin.loginScreen();
        EditUrlActivity urls = tap(login, R.id.login_tv_url, EditUrlActivity.class);
        EditText mgt = urls.findViewById(R.id.editurl_mgt_et);
        String before = mgt.getText().toString();
        assertTrue(before, before.contains("127.0.0.1"));
        ((EditText) urls.findViewById(R.id.edit2)).setText("127.0.0.1");
        ((EditText) urls.findViewById(R.id.edit1)).setText("localhost");
        urls.findViewById(R.id.modifybtn).performClick();
        assertEquals(before.replace("127.0.0.1", "localhost"), mgt.getText().toString());
        // saved: the management address is the one typed
        urls.findViewById(R.id.title_button_oper).performClick();
        assertEquals(mgt.getText().toString(), UrlConfigManager.getInstance().getUrlConfig().getEnvConfig().getMgtUrl());
    }

    /** The "me" page's files row before the apps' page was opened: the local files open on the user's own disk. */
    @Test
    public void theMeTabsFilesRowOpensTheLocalFiles() throws Exception {
        ActivityController<MainFrame> main = TypedLogin.as("otto", "otto1357");
        opened.add(main);
        ((ViewGroup) main.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoacationFIleActivity files = tap(main.get(), R.id.personal_myfiles, LoacationFIleActivity.class);
        assertFalse(files.isFinishing());
        assertEquals("1006@2001", app.data.GlobalConfig.account.owner.id);
    }

    /** The local files made again from their saved state (the device turned): one file page in the screen, not two. */
    @Test
    public void theLocalFilesTurnedShowOneFilePage() throws Exception {
        ActivityController<MainFrame> main = TypedLogin.as("otto", "otto1357");
        opened.add(main);
        ((ViewGroup) main.get().findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.get(), R.id.personal_myfiles, LoacationFIleActivity.class);
        ActivityController<?> files = opened.get(opened.size() - 1);
        files.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) ((Activity) files.get()).findViewById(R.id.fl_choicefile_content)).getChildCount());
    }
}
