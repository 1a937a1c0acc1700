package com.ixrarel.mobile.android.ui.enc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixrarel.cache.model.ContactItem;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.start.TypedLogin;
import com.ixrarel.mobile.android.ui.enc.activity.EncAddCropOrUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;


import standin.ScreensRoutes;
import standin.StandInServer;

/**
 * From the typed login (otto; its management login gives the enterprise contacts' service its token), an enterprise
 * contact found and added: a phone contact tapped in the enterprise contacts' list opens the add screen
 * (the list's Intent: the contact as "typeId"), which asks the server who holds that phone; the user found may be
 * asked, and the request typed goes to the server with the user's and the signed-in user's jids.
 */
@RunWith(RobolectricTestRunner.class)
public class EncSearchAddUserTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void signOut() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        TypedLogin.logout();
    }

    private static String received() {
        StringBuilder paths = new StringBuilder();
        synchronized (StandInServer.start().received) {
            for (StandInServer.Request r : StandInServer.start().received) {
                paths.append(r.path).append(' ');
            }
        }
        return paths.toString();
    }

    @Test
    public void aPhoneContactFoundIsAskedWithTheRequestTyped() throws Exception {
        opened.add(TypedLogin.as("otto", "otto1357"));
        ContactItem contact = new ContactItem();
        contact.key = "Ann Lee";
        contact.value = "13800000001";
        contact.type = 1;
        contact.status = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncAddCropOrUserActivity.class);
        intent.putExtra("typeId", contact);
        ActivityController<EncAddCropOrUserActivity> screen = Robolectric.buildActivity(EncAddCropOrUserActivity.class, intent).setup();
        opened.add(screen);
        EncAddCropOrUserActivity add = screen.get();

        // the server's answer: a user who may be asked (the request box and the apply button)
        View commit = add.findViewById(R.id.encaddcroporuser_btn_commit);
        View box = add.findViewById(R.id.encaddcroporuser_rl_authen);
        View phone = add.findViewById(R.id.phone_layout);
        for (int i = 0; i < 200 && phone.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the server's answer was not shown; the stand-in got " + received(), View.VISIBLE, phone.getVisibility());
        assertEquals("the found user's request box", View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, commit.getVisibility());

        int before = ScreensRoutes.applies.size();
        ((EditText) add.findViewById(R.id.encaddcroporuser_et_authen)).setText("  otto of the stand-in ");
        commit.performClick();
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("the apply did not reach the server", before + 1, ScreensRoutes.applies.size());
        JsonObject sent = ScreensRoutes.applies.get(before);
        assertEquals("1006@2001", sent.get("source_jid").getAsString());
        assertEquals("ann@corp1", sent.get("dest_jid").getAsString());
        assertEquals("otto of the stand-in", sent.get("authen_info").getAsString());
        // answered: the screen closes with "applied" (3) for the list
        assertTrue(add.isFinishing());
        assertEquals("3", shadowOf(add).getResultIntent().getStringExtra("value"));
    }
}
