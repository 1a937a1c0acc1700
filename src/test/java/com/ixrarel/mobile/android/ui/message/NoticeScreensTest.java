package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.ixrarel.mobile.android.ui.message.activity.BroadList;
import com.ixrarel.mobile.android.ui.message.activity.SysList;
import com.ixrarel.mobile.android.ui.message.activity.UnionList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice lists as the message list opens them (MessageList.openSysList, openBroadList, openUnionList). */
@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    /** The screens a test opened, closed after it: a chat left open would stay the top screen of later tests. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private <A extends android.app.Activity> org.robolectric.android.controller.ActivityController<A> open(
            org.robolectric.android.controller.ActivityController<A> controller) {
        opened.add(controller);
        return controller;
    }

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }


    private void opens(Class<? extends Activity> screen) {
        Intent intent = new Intent();
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = open(Robolectric.buildActivity(screen, intent).setup()).get();
        assertFalse(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void systemNoticesOpen() {
        opens(SysList.class);
    }

    @Test
    public void broadcastsOpen() {
        opens(BroadList.class);
    }

    @Test
    public void unionNoticesOpen() {
        opens(UnionList.class);
    }
}
