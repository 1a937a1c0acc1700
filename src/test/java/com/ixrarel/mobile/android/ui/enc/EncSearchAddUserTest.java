package com.ixrarel.mobile.android.ui.enc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.ixrarel.cache.CacheManager;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.cache.model.TextRecord;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.apiframework.ApiSession;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.event.MgtManager;
import standin.ScreensRoutes;
import standin.StandInServer;

/** The enterprise contacts' service searches a typed phone at the server, and applies to add the user found. */
@RunWith(RobolectricTestRunner.class)
public class EncSearchAddUserTest {

    @Test
    public void aSearchedPhoneFindsTheUserAndTheAddReachesTheServer() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        AppState.mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        HashMap<String, String> urls = new HashMap<>();
        urls.put("mgtdefault", server.baseUrl() + "mgt/");
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(urls);
        LoginInfo login = new LoginInfo();
        login.loginName = "demo";
        login.pswdHash = "demo1234";
        ApiSession.updateUser(login);
        CacheManager enc = (CacheManager) IxrarelService.getInstance().getValue("ENCSERVICE");

        // the search typed: a phone the server knows
        ContactItem typed = new ContactItem();
        typed.value = "13800000001";
        List<ContactItem> items = new ArrayList<>();
        items.add(typed);
        enc.submitItems(items);
        for (int i = 0; i < 100 && (typed.errorInfo == null || typed.errorInfo.message == null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("the search got no user", typed.errorInfo);
        assertEquals("ann@corp1", typed.errorInfo.message);
        assertEquals("Ann Lee", typed.errorInfo.detail);

        // add: the apply for the user found
        int before = ScreensRoutes.applies.size();
        TextRecord apply = new TextRecord();
        apply.title = "demo@corp0";
        apply.summary = typed.errorInfo.message;
        apply.content = "I am demo";
        enc.submitTextRecord(apply);
        for (int i = 0; i < 100 && ScreensRoutes.applies.size() == before; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the apply did not reach the server", before + 1, ScreensRoutes.applies.size());
        JsonObject sent = ScreensRoutes.applies.get(before);
        assertEquals("ann@corp1", sent.get("dest_jid").getAsString());
        assertEquals("I am demo", sent.get("authen_info").getAsString());
    }

    @After
    public void forgetTheSignedInUser() {
        ApiSession.reset();
    }
}
