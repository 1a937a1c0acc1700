package com.ixrarel.mobile.android.ui.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.ui.im.EimConnection;
import com.ixrarel.mobile.android.ui.vcard.activity.EditSingatureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.XmppStandIn;

/** The signature edited on the card: the new text, its line breaks and trailing blanks taken out, goes to the IM server. */
@RunWith(RobolectricTestRunner.class)
public class EditSignatureTest {

    private ActivityController<EditSingatureActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        EimConnection.close();
        UserSession.getInstance().reset();
    }

    @Test
    public void theSignatureEditedIsSentToTheServer() throws Exception {
        LoginInfo login = new LoginInfo();
        login.jid = "u1@c9";
        login.signature = "At work";
        UserSession.getInstance().setCurrentAccount(login);
        XmppStandIn eim = EimConnection.open(login);

        screen = Robolectric.buildActivity(EditSingatureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSingatureActivity.class)).setup();
        EditText text = screen.get().findViewById(R.id.edit_context);
        assertEquals("At work", text.getText().toString());
        text.setText("Out\nfishing  ");
        screen.get().findViewById(R.id.title_button_oper).performClick();

        XmppStandIn.Stanza sent = eim.await("presence", 5000);
        assertNotNull(sent);
        assertEquals("eicms:u_sign", sent.find("x").attr("xmlns"));
        assertEquals("Out fishing", sent.text("sign"));
    }
}
