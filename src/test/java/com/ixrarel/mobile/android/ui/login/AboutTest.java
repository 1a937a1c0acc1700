package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.ui.login.activity.About;
import com.ixrarel.mobile.android.ui.login.activity.IxraRelGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about screen as the settings open it: it shows the app's version and its welcome row
 * opens the guide pages again, marked as opened from here.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsTheVersionAndOpensTheGuideAgain() {
        Application app = RuntimeEnvironment.getApplication();
        About about = Robolectric.buildActivity(About.class, new Intent(app, About.class)).setup().get();

        TextView version = (TextView) about.findViewById(R.id.about_text_jin);
        assertEquals("V" + PatchApplication.getInstance().getVersionName(), version.getText().toString());

        about.findViewById(R.id.about_tv_welcome).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the welcome row opened nothing", next);
        assertEquals(IxraRelGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("flag", next.getStringExtra(About.aboutFlagKey));
    }
}
