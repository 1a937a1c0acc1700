package com.ixrarel.android.uiframwork.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.teldalin.campo.view.TemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A web page's download in the web module's screen (TemplateActivity gives its web view a DownloadHandler): the file
 * is queued at the system's download manager, and when that download (and no other) completes, the package opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadHandlerTest {

    @Test
    public void aPagesDownloadIsQueuedAndOpenedWhenComplete() {
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TemplateActivity.class)
                .putExtra("CLIENT", "mod7").putExtra("MODULEID", "mod7")
                .putExtra("URL", "http://127.0.0.1:18480/mod7/index.html");
        TemplateActivity activity = Robolectric.buildActivity(TemplateActivity.class, start).setup().get();
        DownloadListener listener = shadowOf(findWebView(activity)).getDownloadListener();
        assertNotNull(listener);

        listener.onDownloadStart("http://127.0.0.1:18480/files/app-2.apk", "agent", "", "application/vnd.android.package-archive", 10);
        Application app = activity.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        while (downloads.getRequest(id) == null) {
            id++;
        }
        assertEquals("http://127.0.0.1:18480/files/app-2.apk", shadowOf(downloads.getRequest(id)).getUri().toString());
        assertEquals("app-2.apk", shadowOf(downloads.getRequest(id)).getTitle().toString());

        // another download's completion opens nothing
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 5));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.android.package-archive", open.getType());
    }

    private static WebView findWebView(TemplateActivity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
