package com.ixrarel.mobile.android.message;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.event.MgtManager;
import standin.StandInServer;
import standin.XmppStandIn;

/**
 * The chat's login from the login screen: the typed account logs in to the account server, the main control names
 * the chat server (the XMPP stand-in), and the chat connection goes through TLS, logs in with the account server's
 * access token, binds its resource and starts its session. A text sent to a user who is not logged in reaches them
 * at their next typed login (the login's history poll).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private XmppStandIn chat;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        chat = XmppStandIn.start();
        UrlConfigManager.getInstance().getUrlConfig().getUrls().setJanusUrl(server.baseUrl());
        List<String> control = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getControlUrls();
        control.clear();
        control.add(server.baseUrl() + "logincheck/");
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        UserSession.getInstance().reset();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IxrarelService.getInstance().logout(false);
        ApiSession.reset();
        UserSession.getInstance().reset();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Types the account into the login screen as the user does and clicks login. */
    private void typedLogin(String account, String password) {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        ((EditText) controller.get().findViewById(R.id.login_editView_account)).setText(account);
        ((EditText) controller.get().findViewById(R.id.login_editView_pw)).setText(password);
        controller.get().findViewById(R.id.Login_Button_login).performClick();
    }

    @Test
    public void theTypedLoginLogsInToTheChatServerOverTls() throws Exception {
        typedLogin("demo", "demo1234");

        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1001@2001/mga")));
    }

    @Test
    public void aTextSentWhileThePeerWasOfflineReachesThemAtTheirNextLogin() throws Exception {
        typedLogin("lena", "lena2468");
        assertTrue("no chat session", waitFor(() -> chat.chatSessions().contains("1005@2001/mga")));
        // lena writes to otto, who is not logged in, in the single chat as the message list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("JID", "1006@2001");
        intent.putExtra("CHAT", "SUC");
        ImLocContact otto = new ImLocContact();
        otto.jid = "1006@2001";
        otto.title = "1006@2001";
        ChatActivity.currentChatTarget = otto;
        ActivityController<ChatActivity> single = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ((EditText) single.get().findViewById(R.id.chat_edittext_edit)).setText("the plan is in the shared folder");
        single.get().findViewById(R.id.chat_button_switch_voice_text_send).performClick();
        assertTrue("not sent", waitFor(() -> chat.chatMessages().stream()
                .anyMatch(m -> "the plan is in the shared folder".equals(m.body))));
        single.pause().stop().destroy();
        ChatActivity.currentChatTarget = null;
        controller.pause().stop().destroy();
        IxrarelService.getInstance().logout(false);
        UserSession.getInstance().reset();

        // otto logs in: the history poll of the login hands him the text, which his message list shows
        int before = chat.chatSessions().size();
        typedLogin("otto", "otto1357");
        assertTrue("no chat session", waitFor(() -> chat.chatSessions().size() > before
                && chat.chatSessions().get(chat.chatSessions().size() - 1).equals("1006@2001/mga")));
        assertTrue("not delivered", waitFor(() -> {
            ChatSession dialog = ChatDataManager.getInstance().getMessageStore().getExisting("chat", "1005@2001");
            return dialog != null && "the plan is in the shared folder".equals(dialog.getContent());
        }));
    }
}
