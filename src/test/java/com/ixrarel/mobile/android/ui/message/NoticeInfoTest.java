package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.ui.message.activity.SysInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system notice opened as SysList.openDetail opens it: the notice rides in the intent and its text is shown. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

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


    @Test
    public void systemNoticeShowsItsText() {
        GroupEntry notice = new GroupEntry();
        notice.type = 1;
        notice.content = "The server restarts at noon";
        notice.time = 1700000000000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysInfo.class);
        intent.putExtra(SysInfo.MESSAGE_EXTRA_KEY, notice);
        SysInfo activity = open(Robolectric.buildActivity(SysInfo.class, intent).setup()).get();

        assertFalse(activity.isFinishing());
        assertEquals("The server restarts at noon",
                ((TextView) activity.findViewById(R.id.msginfo_textview_content)).getText().toString());
    }
}
