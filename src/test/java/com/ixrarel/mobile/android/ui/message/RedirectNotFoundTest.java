package com.ixrarel.mobile.android.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.message.activity.RedirectNotFoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A link that names nothing: the web container's "not found" intent (the package name followed by
 * "webPageNoFound", as WebModule.createNotFoundIntent builds it) opens the not-found screen of the
 * manifest, which tells so and closes on its return button.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectNotFoundTest {

    @Test
    public void notFoundLinkOpensTheNotFoundScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context.getPackageName() + "webPageNoFound");
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(RedirectNotFoundActivity.class.getName(), info.activityInfo.name);

        intent.setClassName(context, info.activityInfo.name);
        ActivityController<RedirectNotFoundActivity> controller =
                Robolectric.buildActivity(RedirectNotFoundActivity.class, intent).setup();
        RedirectNotFoundActivity activity = controller.get();
        TextView text = activity.findViewById(R.id.redirect_not_found_text);
        assertEquals(activity.getString(R.string.redirect_not_found_text), text.getText().toString());

        activity.findViewById(R.id.title_button_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
