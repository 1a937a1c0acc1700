package com.ixrarel.android.uiframwork.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A web page's download (the web module's screen, TemplateActivity, makes its web view's download listener
 * {@code new DownloadHandler(getBaseContext())}): the file is queued at the system's download manager, and when that
 * download, and no other, completes, the package is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHandlerTest {

    @Test
    public void aPagesDownloadIsQueuedAndOpenedWhenComplete() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadHandler handler = new DownloadHandler(app);

        handler.onDownloadStart("http://127.0.0.1:18480/files/app-2.apk", "agent", "",
                "application/vnd.android.package-archive", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals("http://127.0.0.1:18480/files/app-2.apk", shadowOf(downloads.getRequest(id)).getUri().toString());
        assertEquals("app-2.apk", shadowOf(downloads.getRequest(id)).getTitle().toString());

        // another download's completion opens nothing
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    @Test
    public void aDownloadedDocumentOpensAsItsOwnType() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadHandler handler = new DownloadHandler(app);

        handler.onDownloadStart("http://127.0.0.1:18480/files/plan.pdf", "agent", "", "application/pdf", 10);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/pdf", shadowOf(app).getNextStartedActivity().getType());
    }
}
