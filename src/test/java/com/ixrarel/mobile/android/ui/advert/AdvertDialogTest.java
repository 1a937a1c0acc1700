package com.ixrarel.mobile.android.ui.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixrarel.mobile.android.db.account.AdImage;
import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.login.activity.About;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen ad pager: a tap on a page opens the ad of the picture on that page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertDialogTest {

    private static AdImage image(String id, String path) {
        AdImage image = new AdImage();
        image.setImgId(id);
        image.setAdId("ad-36");
        image.setAdType("main_start");
        image.setAdvertUrl("promo://ad.example.com/" + id);
        image.setFilePath(path);
        return image;
    }

    @Test
    public void aTapOpensThePictureShownWhenAnEarlierPictureDidNotLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        About host = Robolectric.buildActivity(About.class, new Intent(app, About.class)).setup().get();
        // the first picture's file is not there (not yet fetched), the second one's is
        File second = new File(app.getCacheDir(), "ad-second.png");
        try (FileOutputStream out = new FileOutputStream(second)) {
            Bitmap.createBitmap(14, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdResource ad = new AdResource();
        ad.setAdId("ad-36");
        ad.setAdType("main_start");
        ad.setImages(Arrays.asList(image("img-first", new File(app.getCacheDir(), "ad-first.png").getPath()),
                image("img-second", second.getPath())));

        assertTrue(new AdvertDialog().showAd(host, null, ad, false, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) host.getWindow().getDecorView().findViewById(R.id.advert_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals("img-second", opened.getStringExtra("AdvertImageID"));
    }
}
