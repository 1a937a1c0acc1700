package com.ixrarel.android.uiframwork.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrarel.mobile.apiframework.ApiClient;
import com.ixrarel.mobile.apiframework.ApiClientJobsTest;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.config.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The links that the app's web views (JinWebViewClient) open themselves: a cashier page goes to the cashier desk
 * with the gateway session's token (only on the platform's host), a phone number to the dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    @Test
    public void cashierLinkOpensTheCashierDeskWithTheSessionsTokenAndPhoneLinkTheDialer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        ApiSession.reset();
        ApiClientJobsTest.freshClient();
        AppInfo.deviceId = "device-3";
        AppInfo.channel = "5.0";
        ApiSession.LoginUser user = ApiSession.getLoginUser();
        user.loginName = "erin";
        user.loginPwd = "pw";
        SessionAuthenticator gateway = ApiClient.getInstance(app).getPlatformService(server.baseUrl() + "mgw/");
        Thread.sleep(2100); // the gateway stand-in takes one forced login per 2 seconds
        assertTrue(gateway.authenticate());
        String token = ApiSession.getLoginUser().mgwToken.value;
        assertNotNull(token);

        // as the app's web pages (product news, QR code page, file preview) give their web views the client
        WebView web = new WebView(app);
        WebViewClient client = new JinWebViewClient(new WebViewCallbackAdapter() { }, app);
        shadowOf(app).clearNextStartedActivities();

        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "platform/cashier/index.html?order=77"));
        Intent cashier = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ixrarel.mobile.cashierdesk.JinWebviewActivity", cashier.getAction());
        Uri opened = Uri.parse(cashier.getStringExtra("data_key_url"));
        assertEquals("/platform/cashier/index.html", opened.getPath());
        assertEquals("77", opened.getQueryParameter("order"));
        assertEquals(token, opened.getQueryParameter("token"));

        // the same links on another host get no session
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.org/platform/cashier/index.html?order=77"));
        assertFalse(client.shouldOverrideUrlLoading(web, "http://example.org/oauth/authorize?client_id=7"));
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:01087654321"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01087654321", dial.getDataString());
    }
}
