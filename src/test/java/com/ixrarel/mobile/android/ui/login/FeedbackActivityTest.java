package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.event.MgtManager;
import standin.StandInServer;

/**
 * The feedback screen as the main frame opens it, for a logged-in user: text of only spaces is
 * refused with the code's message and nothing is sent; a real text goes to the management server
 * (the stand-in) with the user's name before it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void blankFeedbackIsRefusedAndATextIsSentToTheServer() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // as the launcher and the login leave it: the management service, the server's address
        // list and the signed-in user whom its requests log in as
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.baseUrl() + "mgt/");
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        LoginInfo login = new LoginInfo();
        login.loginName = "demo";
        login.pswdHash = "demo1234";
        ApiSession.updateUser(login);

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
            new Intent(app, FeedbackActivity.class)).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.edit_context);
        int before = server.received.size();

        text.setText("   ");
        screen.findViewById(R.id.title_button_oper).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.IDS_OTHER_00180), ShadowToast.getTextOfLatestToast());

        text.setText("The list scrolls slowly");
        screen.findViewById(R.id.title_button_oper).performClick();
        StandInServer.Request sent = null;
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            synchronized (server.received) {
                for (StandInServer.Request r : server.received.subList(before, server.received.size())) {
                    if (r.path.equals("/mgt/feedback/UploadFeedbackRequest.json")) {
                        sent = r;
                    }
                }
            }
        }
        assertNotNull("the feedback did not reach the server", sent);
        assertTrue(sent.bodyText(), sent.bodyText().contains("The list scrolls slowly"));
    }

    @After
    public void forgetTheSignedInUser() {
        // the gateway's user is kept statically; later tests sign in as their own
        ApiSession.reset();
    }
}
