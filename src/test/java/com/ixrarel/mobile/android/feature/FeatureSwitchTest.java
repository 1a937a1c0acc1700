package com.ixrarel.mobile.android.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import standin.StandInServer;

/**
 * The feature switches that the start sets up for the logged-in user (PatchApplication.initSession):
 * fetched from the flag server, kept on disk for the next start, overridden by the local
 * feature-flags.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String server = StandInServer.start().baseUrl() + "flags/";

    @After
    public void stop() {
        FeatureSwitch.flushEvents();
    }

    private File properties(String text) throws Exception {
        File f = new File(context.getFilesDir(), "feature-flags.properties");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private static boolean waitFor(boolean expected) throws InterruptedException {
        for (int i = 0; i < 100 && FeatureSwitch.isChatFileToDriveEnabled() != expected; i++) {
            Thread.sleep(50);
        }
        return FeatureSwitch.isChatFileToDriveEnabled() == expected;
    }

    @Test
    public void serverFlagTurnsTheSwitchOnAndIsKeptForTheNextStart() throws Exception {
        File props = properties("");
        FeatureSwitch.setUserTag(server);
        FeatureSwitch.logEvent(context, "u1", "c1", "token-1", props.getPath());
        assertTrue(waitFor(true));
        assertTrue(new File(context.getFilesDir(), "u1_c1.vex").exists());

        // Next start, with the flag server out of reach: the kept flags answer at once.
        FeatureSwitch.flushEvents();
        assertFalse(FeatureSwitch.isChatFileToDriveEnabled());
        FeatureSwitch.setUserTag("http://127.0.0.1:1/flags/");
        FeatureSwitch.logEvent(context, "u1", "c1", "token-1", props.getPath());
        assertTrue(FeatureSwitch.isChatFileToDriveEnabled());
    }

    @Test
    public void localPropertyOverridesTheServerAndAMissingTokenGetsNothing() throws Exception {
        FeatureSwitch.setUserTag(server);
        FeatureSwitch.logEvent(context, "u2", "c2", "token-2",
                properties("enable_chatfile_to_drive=false\n").getPath());
        // the server's answer has been taken (and kept) before the property is checked against it
        File kept = new File(context.getFilesDir(), "u2_c2.vex");
        for (int i = 0; i < 100 && !kept.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(kept.exists());
        assertFalse(FeatureSwitch.isChatFileToDriveEnabled());

        FeatureSwitch.flushEvents();
        FeatureSwitch.logEvent(context, "u3", "c3", "", properties("").getPath());
        Thread.sleep(500);
        assertFalse(FeatureSwitch.isChatFileToDriveEnabled());
        assertFalse(new File(context.getFilesDir(), "u3_c3.vex").exists());
    }
}
