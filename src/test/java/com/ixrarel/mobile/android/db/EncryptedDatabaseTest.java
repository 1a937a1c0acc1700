package com.ixrarel.mobile.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixrarel.mobile.android.db.encrypted.EncConfig;
import com.ixrarel.mobile.android.db.encrypted.EncConfigTable;
import com.ixrarel.mobile.android.db.helper.BaseDBOpenHelper;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The encrypted database through the app's SQLCipher open helper (BaseDBOpenHelper, as its per-user
 * helpers use it), its tables under DBFlow's full names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptedDatabaseTest {

    @After
    public void tearDown() {
        FlowManager.close();
    }

    @Test
    public void storesThroughTheCipherHelperAndKeepsRowsAcrossReopening() {
        Context context = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(context)
                .addDatabaseConfig(new DatabaseConfig.Builder(MigrationHolder.class)
                        .openHelper((definition, listener) -> new BaseDBOpenHelper(definition, listener) {
                            @Override
                            protected String getDatabaseName() {
                                return "u1@corp_enc.db";
                            }
                        }).build())
                .build());

        EncConfig config = new EncConfig();
        config.setConfigId("relat.version");
        config.setConfigValue("3");
        assertTrue(config.save());
        FlowManager.getDatabase(MigrationHolder.class).getHelper().closeDB();

        EncConfig read = SQLite.select().from(EncConfig.class)
                .where(EncConfigTable.configIdProperty.eq("relat.version")).querySingle();
        assertEquals("3", read.getConfigValue());
        assertTrue(context.getDatabasePath("u1@corp_enc.db").exists());
    }
}
