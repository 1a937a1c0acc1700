package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.ui.ScreensStart;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A one-to-one chat's card as the chat's title button opens it (the chat's jid): "create group chat" opens the user
 * chooser with the contact filtered out, and the chooser sends nothing while nobody is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSucVcardTest {

    private static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        UserSession.getInstance().setCompanyInfo(null);
    }

    @Test
    public void theCardOpensTheChooserForAGroupWithoutTheContact() {
        ScreensStart.start();
        CompanyRecord company = new CompanyRecord();
        company.domain = "c1";
        UserSession.getInstance().setCompanyInfo(company);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatSucVcardActivity.class);
        intent.putExtra("JID", "u2@c1");
        ChatSucVcardActivity card = Robolectric.buildActivity(ChatSucVcardActivity.class, intent).setup().get();

        // ButterKnife's click guard is shared: a click in an earlier test on a view never attached leaves it closed
        enableClicks();
        card.findViewById(R.id.create_layout).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(NewChooseUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2@c1", next.getStringExtra(ChooseExtraKeys.keyFilterId));
        assertEquals(0, next.getByteExtra(ChooseExtraKeys.keyFlag, (byte) 6));

        NewChooseUserActivity chooser = Robolectric.buildActivity(NewChooseUserActivity.class, next).setup().get();
        // nobody chosen yet: the chooser stays open
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertFalse(chooser.isFinishing());
        assertEquals(chooser.getString(R.string.IDS_CHOOSEUSER_00003), ShadowToast.getTextOfLatestToast());
    }
}
