package com.ixrarel.mobile.android.ui.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.workbench.WorkbenchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main frame after a typed login: it stays open with its five tabs and its first page, the workbench.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

    @Test
    public void theTypedLoginOpensTheMainFrameWithItsTabs() throws Exception {
        ActivityController<MainFrame> controller = TypedLogin.as("lena", "lena2468");
        MainFrame frame = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the main frame went back to the launcher", frame.isFinishing());
        assertNull("the launcher was started again", TypedLogin.next(LoginShow.class, 1));
        ViewGroup tabs = (ViewGroup) frame.findViewById(R.id.mainframe_linearlayout_bottoml);
        assertEquals(5, tabs.getChildCount());
        assertEquals(frame.getString(R.string.main_tab_contacts), ((TextView) tabs.getChildAt(1)).getText().toString());

        // the first page is the workbench (tab 4), its tab marked
        Fragment shown = frame.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertNotNull("no page shown", shown);
        assertEquals(WorkbenchFragment.class, shown.getClass());
        assertTrue(tabs.getChildAt(4).isSelected());
        controller.pause().stop().destroy();
    }

    @After
    public void forgetTheSignedInUser() {
        TypedLogin.logout();
    }
}
