package com.ixrarel.mobile.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.cache.CacheKeyValue;
import com.ixrarel.mobile.android.db.message.VCard;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.repository.dao.impl.RecordDaoImpl;
import com.ixrarel.mobile.android.repository2.VCardRepositoryImpl;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rows saved and read back through the app's repositories over the databases. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepositoriesTest {

    @Before
    public void setUp() {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@corp";
        UserSession.getInstance().setCurrentAccount(login);
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    @After
    public void tearDown() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("dict-thread".equals(t.getName())) {
                t.join(10000);
            }
        }
        FlowManager.close();
        UserSession.getInstance().setCurrentAccount(null);
    }

    @Test
    public void cachesAKeyValueRowOfTheWebContainer() {
        RecordDaoImpl records = new RecordDaoImpl();
        CacheKeyValue row = new CacheKeyValue();
        row.setKey("campo.home");
        row.setValue("{\"v\":2}");
        assertTrue(records.saveEvent(row));
        assertEquals("{\"v\":2}", records.loadEvent("campo.home").getValue());
        assertNull(records.loadEvent("campo.other"));
    }

    @Test
    public void keepsAContactsCardInTheUsersDatabase() {
        VCardRepositoryImpl cards = new VCardRepositoryImpl();
        VCard card = new VCard();
        card.setJid("u2@corp");
        card.setName("Han Meimei");
        card.setMobile("13900000002");
        assertTrue(cards.saveItemSummary(card));
        assertEquals("Han Meimei", cards.findItemSummary("u2@corp").getName());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("u1@corp.db").exists());
    }
}
