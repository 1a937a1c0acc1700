package com.ixrarel.mobile.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrarel.mobile.android.config.model.AppConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * The start reads the URL settings: from the shipped asset, or from the copy saved in the files
 * directory while its version matches the asset's.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private File savedCopy() {
        return new File(context.getFilesDir(), "IxrarelMUrlConfigValueFile.json");
    }

    @Test
    public void firstStartReadsTheAssetAndSavesACopy() throws Exception {
        UrlConfigManager manager = UrlConfigManager.getInstance();
        manager.init(context, true);

        AppConfig2 config = manager.getUrlConfig();
        assertEquals("http://127.0.0.1:18480/mgt/", config.getAddr().getMgtService());
        assertEquals("http://127.0.0.1:18480/mgt/", config.resolveUrl("mgt", null));
        assertFalse(manager.isHttps());
        // the patch fetcher's server and the patch manager's fetch delay come from the "patch" entry
        assertEquals("http://127.0.0.1:18480/patch/", config.getPatchServer().getUrl());
        assertEquals(10L, config.getPatchConfig().getFetchDelayMax());
        assertTrue(savedCopy().exists());
        assertEquals("1", context.getSharedPreferences("dataChanged", Context.MODE_PRIVATE).getString("last", null));
    }

    @Test
    public void savedCopyOfTheSameVersionWinsAndABrokenOneIsReplaced() throws Exception {
        UrlConfigManager manager = UrlConfigManager.getInstance();
        manager.init(context, true);
        String asset = new String(Files.readAllBytes(savedCopy().toPath()), "UTF-8");

        // A copy of the same settings version, changed on the device, is what the next start uses.
        write(asset.replace("127.0.0.1:18480/mgt/", "127.0.0.1:18481/mgt/"));
        manager.init(context, true);
        assertEquals("http://127.0.0.1:18481/mgt/", manager.getUrlConfig().getAddr().getMgtService());

        // A copy that is no JSON is overwritten by the asset, whose values are used.
        write("{ not json");
        manager.init(context, true);
        assertEquals("http://127.0.0.1:18480/mgt/", manager.getUrlConfig().getAddr().getMgtService());
        assertEquals(asset, new String(Files.readAllBytes(savedCopy().toPath()), "UTF-8"));
    }

    private void write(String text) throws Exception {
        FileWriter w = new FileWriter(savedCopy());
        w.write(text);
        w.close();
    }
}
