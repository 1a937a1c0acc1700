package com.ixrarel.mobile.android.app2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The saved logins that UserSession reads through the store PatchApplication gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationStoreTest {

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        UserSession.getInstance().setConversationSource(new ConversationStore());
    }

    @After
    public void tearDown() {
        UserSession.getInstance().setConversationSource(null);
        UserSession.getInstance().reset();
        FlowManager.close();
    }

    private static LoginInfo login(String loginId, String loginName, byte lastResult) {
        LoginInfo info = new LoginInfo();
        info.loginId = loginId;
        info.loginName = loginName;
        info.pswdHash = "hash-" + loginName;
        info.jid = loginName + "@corp";
        info.lastLoginResult = lastResult;
        return info;
    }

    @Test
    public void theLastSuccessfulLoginIsReadBackForTheNextStart() throws InterruptedException {
        UserSession.getInstance().saveLoginInfo(login("13900000001", "lilei", (byte) 1));
        UserSession.getInstance().setCurrentAccount(null);

        LoginInfo last = UserSession.getInstance().getLoginInfo();
        assertEquals("13900000001", last.loginId);
        assertEquals("lilei", last.loginName);
        assertEquals("hash-lilei", last.pswdHash);
        assertEquals("lilei@corp", last.jid);

        // a later login that failed is the newest record, and it does not log in by itself
        Thread.sleep(5);
        UserSession.getInstance().saveLoginInfo(login("13900000002", "hanmeimei", (byte) 0));
        UserSession.getInstance().setCurrentAccount(null);
        assertNull(UserSession.getInstance().getLoginInfo());
        ArrayList<LoginInfo> saved = UserSession.getInstance().getLoginList();
        assertEquals(2, saved.size());
        assertEquals("hanmeimei", saved.get(0).loginName);
    }
}
