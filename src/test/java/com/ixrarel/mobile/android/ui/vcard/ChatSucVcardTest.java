package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.im.EimConnection;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.XmppStandIn;

/**
 * A one-to-one chat's card as the chat's title button opens it (the chat's jid): "create group chat" opens the user
 * chooser with the contact filtered out, and the chooser sends nothing while nobody is chosen; a colleague chosen there
 * is invited with the contact into a new group chat on the IM server.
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
        ChatDataManager.getInstance().getUnions().remove("u3@c1");
        EimConnection.close();
        UserSession.getInstance().setCurrentAccount(null);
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

    @Test
    public void aColleagueChosenIsInvitedWithTheContactIntoANewGroupChat() throws Exception {
        ScreensStart.start();
        CompanyRecord company = new CompanyRecord();
        company.domain = "c1";
        UserSession.getInstance().setCompanyInfo(company);
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c1";
        UserSession.getInstance().setCurrentAccount(login);
        XmppStandIn eim = EimConnection.open(login);
        // a colleague known to the app (the contacts' unions)
        ImLocContact colleague = new ImLocContact();
        colleague.title = "u3@c1";
        colleague.name = "Cat";
        colleague.kind = 1;
        ChatDataManager.getInstance().getUnions().put("u3@c1", colleague);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatSucVcardActivity.class);
        intent.putExtra("JID", "u2@c1");
        ChatSucVcardActivity card = Robolectric.buildActivity(ChatSucVcardActivity.class, intent).setup().get();
        enableClicks();
        card.findViewById(R.id.create_layout).performClick();
        NewChooseUserActivity chooser = Robolectric.buildActivity(NewChooseUserActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // the colleague's row in the chooser's list, then OK
        RecyclerView list = chooser.findViewById(R.id.rv_new_choose_user_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (hasText(list.getChildAt(i), "Cat")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.findViewById(R.id.rl_new_choose_item).performClick();
        enableClicks();
        chooser.findViewById(R.id.tv_new_choose_select_ok).performClick();
        assertTrue(chooser.isFinishing());

        XmppStandIn.Stanza invite = null;
        for (int i = 0; i < 50 && invite == null; i++) {
            Thread.sleep(100);
            for (XmppStandIn.Stanza s : eim.received) {
                if (s.find("invite") != null) {
                    invite = s;
                }
            }
        }
        assertNotNull(invite);
        StringBuilder invited = new StringBuilder();
        collect(invite, invited);
        assertTrue(invited.toString(), invited.toString().contains("u3@c1"));
        assertTrue(invited.toString(), invited.toString().contains("u2@c1"));
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collect(XmppStandIn.Stanza s, StringBuilder out) {
        out.append(s.attrs.values()).append(s.text).append(' ');
        for (XmppStandIn.Stanza c : s.children) {
            collect(c, out);
        }
    }
}
