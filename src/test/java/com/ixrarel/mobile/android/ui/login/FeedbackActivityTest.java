package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.FeedbackActivity;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.option.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StartRoutes;

/**
 * The feedback screen as a user reaches it after the typed login (me, settings, feedback): text of only spaces is
 * refused with the code's message and nothing is sent; a text reaches the management server, whose session the login
 * opened after the main login, its first line the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void blankFeedbackIsRefusedAndATextReachesTheManagementServer() throws Exception {
        MainFrame frame = TypedLogin.as("lena", "lena2468").get();
        ((ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        me.getView().findViewById(R.id.personal_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                TypedLogin.next(SettingsActivity.class, 5)).setup().get();
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class,
                TypedLogin.next(FeedbackActivity.class, 5)).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.edit_context);
        int before = StartRoutes.FEEDBACK.size();

        text.setText("   ");
        screen.findViewById(R.id.title_button_oper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.IDS_OTHER_00180), ShadowToast.getTextOfLatestToast());

        text.setText("The list scrolls slowly");
        screen.findViewById(R.id.title_button_oper).performClick();
        String sent = null;
        for (int i = 0; i < 150 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] feedback : StartRoutes.FEEDBACK.subList(before, StartRoutes.FEEDBACK.size())) {
                String content = JsonParser.parseString(feedback[1]).getAsJsonObject().get("content").getAsString();
                sent = content.endsWith("The list scrolls slowly") ? content : sent;
            }
        }
        assertNotNull("the feedback did not reach the management server", sent);
        // its first line names the user, as the login's organisation gives the user's name
        assertEquals("lena", sent.split("\r\n")[0]);
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
