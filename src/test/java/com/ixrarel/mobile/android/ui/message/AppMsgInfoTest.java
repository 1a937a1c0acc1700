package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.AvatarInfo;
import com.ixrarel.mobile.android.ui.message.activity.AppMsgInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app message's detail screen shows the message it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class AppMsgInfoTest {

    private static AvatarInfo message(String title) {
        AvatarInfo message = new AvatarInfo();
        message.mimeType = title;
        return message;
    }

    @Test
    public void aScreenRecreatedAfterALaterMessageOpenedStillShowsItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<AppMsgInfoActivity> first = Robolectric.buildActivity(AppMsgInfoActivity.class,
                AppMsgInfoActivity.createIntent(context, message("first"))).setup();
        Robolectric.buildActivity(AppMsgInfoActivity.class,
                AppMsgInfoActivity.createIntent(context, message("second"))).setup();

        first.recreate();
        TextView title = first.get().findViewById(R.id.msgTitle);
        assertEquals("first", title.getText().toString());
    }
}
