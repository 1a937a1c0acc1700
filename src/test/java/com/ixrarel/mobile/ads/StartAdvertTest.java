package com.ixrarel.mobile.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ServicesRoutes;
import standin.StandInServer;

/**
 * The start advert: the launcher asks the ad list of the config service at its start, keeps the advert published
 * for the start slot and fetches its picture; at the next start it shows the picture full screen and reports the
 * showing ("ad_open") to the data-collect server. It runs in a JVM of its own (pom isolated.tests): the config
 * service's client is made once a process with the address of the first start, the shipped settings' stand-in port,
 * where an earlier test of a shared JVM may have started the stand-in on another one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAdvertTest {

    @After
    public void withdraw() {
        ServicesRoutes.withdrawAd("main_start", "ad-31");
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void theAdvertFetchedAtOneStartIsShownAtTheNext() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a0e1b7d4c33");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", "ad-31");
        ad.addProperty("begin_time", System.currentTimeMillis() - 3600000L);
        ad.addProperty("end_time", System.currentTimeMillis() + 86400000L);
        ad.addProperty("display_time", 3);
        ad.addProperty("display_max_num", 5);
        ad.addProperty("weight", 1);
        ServicesRoutes.publishAd("main_start", 0, ad, png.toByteArray());

        // the first start: the privacy terms agreed, the launcher sets the app up and asks the ad list
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LoginShow.class, launcher).setup();
        ShadowDialog.getLatestDialog().findViewById(com.teldalin.campo.R.id.dialog_button_ok).performClick();
        idle(40);
        List<AdResource> kept = IxrarelService.getInstance().listEntries("main_start", System.currentTimeMillis());
        assertEquals(1, kept.size());
        AdImage picture = kept.get(0).getImages().get(0);
        assertEquals(2, picture.getDownloadStatus());
        assertEquals(png.size(), new File(picture.getFilePath()).length());

        // the next start shows it
        Robolectric.buildActivity(LoginShow.class, launcher).setup();
        idle(5);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ImageView image = shown.findViewById(R.id.simple_advert_img);
        assertNotNull("no advert shown", image);
        // the fetched picture, not the placeholder resource
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
        boolean reported = false;
        for (int i = 0; i < 50 && !reported; i++) {
            idle(1);
            for (JsonObject batch : ServicesRoutes.STATS) {
                for (JsonElement record : batch.getAsJsonArray("records")) {
                    JsonObject r = record.getAsJsonObject();
                    reported |= "ad_open".equals(r.get("event_id").getAsString())
                            && "ad-31".equals(r.get("event_param1").getAsString());
                }
            }
        }
        assertTrue(ServicesRoutes.STATS.toString(), reported);
    }
}
