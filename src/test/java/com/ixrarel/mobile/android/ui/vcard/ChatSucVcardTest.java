package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.ScreensStart;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseExtraKeys;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A one-to-one chat's card as the chat's title button opens it (the chat's jid): the stick switch keeps the chat on
 * top, and "create group chat" opens the user chooser with the contact filtered out.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSucVcardTest {

    @Test
    public void theCardSticksTheChatAndOpensTheChooserForAGroup() {
        ScreensStart.start();
        CompanyRecord company = new CompanyRecord();
        company.domain = "c1";
        UserSession.getInstance().setCompanyInfo(company);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatSucVcardActivity.class);
        intent.putExtra("JID", "u2@c1");
        ChatSucVcardActivity card = Robolectric.buildActivity(ChatSucVcardActivity.class, intent).setup().get();

        assertFalse(IxrarelService.getInstance().isSticky("chat", "u2@c1"));
        card.findViewById(R.id.switch_stick_chat).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(IxrarelService.getInstance().isSticky("chat", "u2@c1"));

        card.findViewById(R.id.create_layout).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(NewChooseUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2@c1", next.getStringExtra(ChooseExtraKeys.keyFilterId));
        assertEquals(0, next.getByteExtra(ChooseExtraKeys.keyFlag, (byte) 6));

        NewChooseUserActivity chooser = Robolectric.buildActivity(NewChooseUserActivity.class, next).setup().get();
        // nobody chosen yet: the chooser stays open
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertFalse(chooser.isFinishing());
    }
}
