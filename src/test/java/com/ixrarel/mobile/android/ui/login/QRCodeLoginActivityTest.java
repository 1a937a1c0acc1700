package com.ixrarel.mobile.android.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.login.activity.QRCodeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.StartRoutes;

/**
 * The QR-code login screen as the scanner opens it for another client's login key: the signed-in
 * user's confirmation sends the key to the account server under the user's access token, which
 * then counts the key as confirmed for that account, and the screen closes; without a valid token
 * the screen opens again in its failure form.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLoginActivityTest {

    private static Intent scanned(Application app, String key) {
        Intent intent = new Intent(app, QRCodeLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LOGIN_CODE", 0);
        intent.putExtra("LOGIN_FROM", "web");
        intent.putExtra("LOGIN_KEY", key);
        return intent;
    }

    private static void waitFor(QRCodeLoginActivity screen, Application app) throws Exception {
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theUserConfirmsAScannedLoginKey() throws Exception {
        if (System.getProperty("standin.port") == null) {
            System.setProperty("standin.port", "18480");
        }
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();

        // without a valid token the confirmation fails: the screen reopens in its failure form
        UserSession.getInstance().tokenHolder.setAccessToken("no-such-token", System.currentTimeMillis() + 60000);
        QRCodeLoginActivity refused = Robolectric.buildActivity(QRCodeLoginActivity.class, scanned(app, "key-1")).setup().get();
        refused.findViewById(R.id.Login_Button_login).performClick();
        waitFor(refused, app);
        assertTrue(refused.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeLoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("LOGIN_CODE", 0));
        assertTrue(!StartRoutes.CONFIRMED.containsKey("key-1"));

        // the login of this device got its access token from the account server
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "auth/v1/oauth2/internalToken").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"loginString\":\"demo\",\"password\":\"demo1234\"}".getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject tokens = JsonParser.parseString(answer).getAsJsonObject();
        UserSession.getInstance().tokenHolder.setAccessToken(tokens.get("accessToken").getAsString(),
            tokens.get("accessTokenExpiresAt").getAsLong());

        QRCodeLoginActivity screen = Robolectric.buildActivity(QRCodeLoginActivity.class, scanned(app, "key-2")).setup().get();
        screen.findViewById(R.id.Login_Button_login).performClick();
        waitFor(screen, app);
        assertTrue(screen.isFinishing());
        assertEquals("demo", StartRoutes.CONFIRMED.get("key-2"));
    }
}
