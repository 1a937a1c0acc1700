package com.ixrarel.push.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A Huawei push notification opened without a message opens the app's launcher screen, then closes. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushDisposeActivityTest {

    @Test
    public void withoutMessageOpensLauncherAndFinishes() {
        ActivityController<HuaweiPushDisposeActivity> c =
                Robolectric.buildActivity(HuaweiPushDisposeActivity.class, new Intent()).create();
        HuaweiPushDisposeActivity activity = c.get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
