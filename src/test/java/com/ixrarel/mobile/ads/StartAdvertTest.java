package com.ixrarel.mobile.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.apiframework.ApiSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ServicesRoutes;

/**
 * The start advert: the launcher asks the ad list of the config service at its start (the typed login's), keeps the
 * advert published for the start slot and fetches its picture as the server sends it; at the next start it shows the picture full screen and reports the
 * showing ("ad_open") to the data-collect server. It runs in a JVM of its own (pom isolated.tests): the config
 * service's client is made once a process with the address of the first start, the shipped settings' stand-in port,
 * where an earlier test of a shared JVM may have started the stand-in on another one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAdvertTest {

    @After
    public void withdraw() {
        ServicesRoutes.withdrawAd("main_start", "ad-31");
        TypedLogin.logout();
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void theAdvertFetchedAtOneStartIsShownAtTheNext() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(14, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", "ad-31");
        ad.addProperty("begin_time", System.currentTimeMillis() - 3600000L);
        ad.addProperty("end_time", System.currentTimeMillis() + 86400000L);
        ad.addProperty("display_time", 3);
        ad.addProperty("display_max_num", 5);
        ad.addProperty("weight", 1);
        // a skip button whose style names no border colour
        ad.add("skip", JsonParser.parseString("{\"showflag\":true,\"style\":{\"fontcol\":\"#ffffff\",\"bgcol\":\"#333333\"}}"));
        ServicesRoutes.publishAd("main_start", 0, ad, png.toByteArray());

        // the first start (the typed login's): the launcher asks the ad list and fetches the picture
        TypedLogin.left(TypedLogin.as("lena", "lena2468"));
        AdImage picture = null;
        for (int i = 0; i < 100 && picture == null; i++) {
            idle(1);
            List<AdResource> kept = IxrarelService.getInstance().listEntries("main_start", System.currentTimeMillis());
            picture = kept.size() == 1 && kept.get(0).getImages().get(0).getDownloadStatus() == 2
                    ? kept.get(0).getImages().get(0) : null;
        }
        assertNotNull("the advert's picture was not kept", picture);
        // the bytes that the server sent
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(picture.getFilePath()).toPath()));

        // the next start (a new process: the files and settings kept, not the session's memory) shows it
        UserSession.getInstance().reset();
        ApiSession.reset();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoginShow.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Dialog shown = null;
        for (int i = 0; i < 30 && (shown == null || !shown.isShowing()); i++) {
            idle(1);
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue(shown != null && shown.isShowing());
        ImageView image = shown.findViewById(R.id.simple_advert_img);
        assertNotNull("no advert shown", image);
        // the fetched picture, not the placeholder resource
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(14, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.simple_advert_btn_skip).getVisibility());
        // its showing, and its closing when its time is up, reach the data-collect server
        java.util.Set<String> reported = new java.util.HashSet<>();
        for (int i = 0; i < 50 && reported.size() < 2; i++) {
            idle(1);
            for (JsonObject batch : ServicesRoutes.STATS) {
                for (JsonElement record : batch.getAsJsonArray("records")) {
                    JsonObject r = record.getAsJsonObject();
                    if (String.valueOf(r.get("event_param1")).equals("\"ad-31\"")) {
                        reported.add(String.valueOf(r.get("event_id")));
                    }
                }
            }
        }
        assertEquals(ServicesRoutes.STATS.toString(), new java.util.HashSet<>(java.util.Arrays.asList("\"ad_open\"",
                "\"ad_close_timeout\"")), reported);
    }
}
