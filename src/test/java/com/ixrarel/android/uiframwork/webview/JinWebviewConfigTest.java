package com.ixrarel.android.uiframwork.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebSettings;

import com.ixrarel.mobile.android.config.UrlConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** A fetched web config's preferences reach the web view's settings through JinWebview.loadConfig. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JinWebviewConfigTest {

    @Test
    public void loadConfigAppliesOnlyTheNamedPreferences() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlConfigManager.getInstance().init(activity.getApplication(), true);
        File conf = new File(activity.getFilesDir(), "conf/qr_config.xml");
        conf.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(conf)) {
            out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<widget xmlns=\"http://www.w3.org/ns/widgets\">\n"
                    + "    <preference name=\"DomStorageEnabled\" value=\"true\" />\n"
                    + "    <preference name=\"CacheMode\" value=\"2\" />\n"
                    + "    <preference name=\"DefaultTextEncodingName\" value=\"GBK\" />\n</widget>\n");
        }

        JinWebview view = new JinWebview(activity);
        WebSettings settings = view.getSettings();
        boolean zoomBefore = settings.getBuiltInZoomControls();
        assertFalse(settings.getDomStorageEnabled());
        view.loadConfig("qr");

        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertEquals("GBK", settings.getDefaultTextEncodingName());
        // what the config doesn't name keeps the web view's own value
        assertEquals(zoomBefore, settings.getBuiltInZoomControls());
    }
}
