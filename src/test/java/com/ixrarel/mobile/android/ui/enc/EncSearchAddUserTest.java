package com.ixrarel.mobile.android.ui.enc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.ScreensStart;
import com.ixrarel.mobile.android.ui.enc.activity.EncAddCropOrUserActivity;
import com.ixrarel.mobile.apiframework.ApiSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import standin.ScreensRoutes;
import standin.StandInServer;

/**
 * (In pom's isolated.tests, a JVM of its own: the enterprise contacts' service, CacheManager, and the management
 * server's API and login services, ServiceFactory, are made once a process from the URL settings of that moment,
 * so in the shared JVM they name the URL of an earlier test's start, not this test's stand-in.)
 * An enterprise contact found and added: a phone contact tapped in the enterprise contacts' list opens the add screen
 * (the list's Intent: the contact as "typeId"), which asks the server who holds that phone; the user found may be
 * asked, and the request typed goes to the server with the user's jid.
 */
@RunWith(RobolectricTestRunner.class)
public class EncSearchAddUserTest {

    private ActivityController<EncAddCropOrUserActivity> screen;
    private String mgtService;
    private HashMap<String, String> mgtUrls;

    @Before
    public void signIn() {
        ScreensStart.start();
        StandInServer server = StandInServer.start();
        String mgt = server.baseUrl() + "mgt/";
        mgtService = UrlConfigManager.getInstance().getUrlConfig().getAddr().getMgtService();
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(mgt);
        mgtUrls = new HashMap<>();
        mgtUrls.put("mgtdefault", mgt);
        UrlConfigManager.getInstance().getUrlConfig().addMgtUrlConfig(mgtUrls);
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c1";
        login.account = "u1@c1";
        login.loginName = "u1";
        login.pswdHash = "pw1";
        UserSession.getInstance().setCurrentAccount(login);
        // the management server's token is the process's: one left by an earlier test is not the stand-in's
        ApiSession.reset();
        ApiSession.updateUser(login);
    }

    @After
    public void signOut() {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        UrlConfigManager.getInstance().getUrlConfig().getAddr().setMgtService(mgtService);
        ApiSession.reset();
        UserSession.getInstance().reset();
    }

    private static String received() {
        StringBuilder paths = new StringBuilder();
        synchronized (StandInServer.start().received) {
            for (StandInServer.Request r : StandInServer.start().received) {
                paths.append(r.path).append(' ');
            }
        }
        return paths.toString();
    }

    @Test
    public void aPhoneContactFoundIsAskedWithTheRequestTyped() throws Exception {
        ContactItem contact = new ContactItem();
        contact.key = "Ann Lee";
        contact.value = "13800000001";
        contact.type = 1;
        contact.status = 2;
        Intent intent = new Intent(ScreensStart.start(), EncAddCropOrUserActivity.class);
        intent.putExtra("typeId", contact);
        screen = Robolectric.buildActivity(EncAddCropOrUserActivity.class, intent).setup();
        EncAddCropOrUserActivity add = screen.get();

        // the server's answer: a user who may be asked (the request box and the apply button)
        View commit = add.findViewById(R.id.encaddcroporuser_btn_commit);
        View box = add.findViewById(R.id.encaddcroporuser_rl_authen);
        View phone = add.findViewById(R.id.phone_layout);
        for (int i = 0; i < 200 && phone.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the server's answer was not shown; the stand-in got " + received(), View.VISIBLE, phone.getVisibility());
        assertEquals("the found user's request box", View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, commit.getVisibility());

        int before = ScreensRoutes.applies.size();
        ((EditText) add.findViewById(R.id.encaddcroporuser_et_authen)).setText("  I am u1 of c1 ");
        commit.performClick();
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the apply did not reach the server", before + 1, ScreensRoutes.applies.size());
        JsonObject sent = ScreensRoutes.applies.get(before);
        assertEquals("u1@c1", sent.get("source_jid").getAsString());
        assertEquals("ann@corp1", sent.get("dest_jid").getAsString());
        assertEquals("I am u1 of c1", sent.get("authen_info").getAsString());
        // answered: the screen closes with "applied" (3) for the list
        assertTrue(add.isFinishing());
        assertEquals("3", shadowOf(add).getResultIntent().getStringExtra("value"));
    }
}
