package com.ixrarel.mobile.android.pub;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateTest {

    @Test
    public void stripExtensionKeepsANameWithoutExtension() {
        assertEquals("report", AppState.stripExtension("report.pdf"));
        assertEquals("README", AppState.stripExtension("README"));
    }
}
