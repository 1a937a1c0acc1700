package com.ixrarel.mobile.android.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.lanage.LanguageManager;
import com.ixrarel.mobile.android.patch.crash.CrashHandler;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.AppInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Application of the manifest starts as the app's main process does. */
@RunWith(RobolectricTestRunner.class)
public class PatchApplicationTest {

    @Test
    public void theApplicationStartsAsTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PatchApplication);
        PatchApplication patchApp = (PatchApplication) app;
        assertTrue(patchApp.getCurrentProcessName().endsWith(":jingoalprocess"));
        assertSame(patchApp, PatchApplication.getInstance());
        // the settings shipped with the app are read: the URLs point at the server stand-in, the build is a release
        assertEquals("http://127.0.0.1:18480/logincheck/",
                UrlConfigManager.getInstance().getUrlConfig().getServerUrls().getControl().get(0));
        assertEquals("release", AppInfoHolder.getAppConfiguration());
        assertEquals("portalmga", AppInfoHolder.getChannelId());
        assertEquals("1.0", AppUtils.emptyText);
        // the storage dirs lie in the app's external files
        assertEquals(app.getExternalFilesDir("ixrarel").getAbsolutePath(), AppUtils.baseDir);
        // the language (on the first start the system's) is applied to the app's resources
        assertEquals(LanguageManager.getCurrent().getLanguage(), app.getResources().getConfiguration().locale.toString());
        // the service layer is started on the app's event bus
        assertNotNull(IxrarelService.getInstance());
        assertNotNull(patchApp.getEventBus());
    }

    @Test
    public void aCrashOfTheMainProcessIsWrittenToTheCrashFile() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the crash file");
        });
        thread.start();
        thread.join();
        File crashFile = new File(AppUtils.baseDir, "app_crash.txt");
        String text = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: crash for the crash file"));
    }

    @Test
    public void aCrashIsLoggedBeforeThePlatformHandlerEndsTheProcess() {
        boolean console = Logger.logConsole;
        Logger.logConsole = true;
        boolean[] loggedFirst = new boolean[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // the platform's handler ends the process: what comes after it never runs
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> loggedFirst[0] = ShadowLog.getLogs().stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.contains("crash for the log")));
        try {
            new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash for the log"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            Logger.logConsole = console;
        }
        assertTrue(loggedFirst[0]);
    }
}
