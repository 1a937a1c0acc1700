package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixrarel.track.dao.EventLogDao;
import com.teldalin.campo.page.RedirectBundle;
import com.teldalin.campo.view.KeyboardActivity;
import com.teldalin.campo.view.TemplateActivity;


import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web container as a web app opens it (WebModule.buildIntent -> TemplateActivity): the page gets the
 * Cordova bridge and its input bar call (CPInputBar.showInputBar) opens the native input bar, whose sent
 * text answers the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerInputBarTest {

    private org.robolectric.android.controller.ActivityController<com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame> frame;

    @After
    public void logout() {
        frame.pause().stop().destroy();
        com.ixrarel.mobile.android.start.TypedLogin.logout();
        // the screens' visits that the tracker stored (its store outlives the test) go with them
        EventLogDao visits = new EventLogDao(RuntimeEnvironment.getApplication());
        visits.deleteEvents(visits.loadEvents());
    }

    @Test
    public void thePagesInputBarCallOpensTheKeyboardAndItsTextAnswersTheCallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the typed login's main frame makes the web container's manager (MainFrame.onCreate)
        frame = com.ixrarel.mobile.android.start.TypedLogin.as("demo", "demo1234");
        String url = "http://127.0.0.1:18480/webapp/121/index.html";
        WebModule module = WebModuleRegistry.getModule("121");
        Intent intent = module.buildIntent(app, new RedirectBundle.Builder("121").withRedirectUrl(url).build(), false);
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class, intent).setup();
        TemplateActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) activity.getAppView().getView();
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(url));

        // cordova.js: the bridge's secret from the gap_init prompt, then an exec call
        final String[] answer = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadow.getWebChromeClient().onJsPrompt(page, shadow.getLastLoadedUrl(), "", "gap_init:0", prompt);
        int secret = Integer.parseInt(answer[0]);
        ExposedJsApi bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
        bridge.exec(secret, "CPInputBar", "showInputBar", "CPInputBar1",
                "[\"draft\",\"40\",\"true\",\"0\",\"Reply\",{\"hideFlag\":\"1\"}]");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the input bar screen was not opened", next);
        assertEquals(KeyboardActivity.class.getName(), next.getComponent().getClassName());
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class, next).setup().get();
        EditText input = keyboard.findViewById(R.id.detail_et_kbflag);
        assertEquals("draft", input.getText().toString());
        assertEquals("Reply", input.getHint().toString());
        input.setText("See you at ten");
        keyboard.findViewById(R.id.detail_btn_kbflag).performClick();
        assertTrue(keyboard.isFinishing());

        String messages = bridge.retrieveJsMessages(secret, false);
        assertTrue(messages, messages.contains("CPInputBar1") && messages.contains("See you at ten"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLocalLinkToAMissingPageWithASpaceInItsNameOpensTheNotFoundScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        frame = com.ixrarel.mobile.android.start.TypedLogin.as("demo", "demo1234");
        Intent intent = WebModuleRegistry.getModule("121").buildIntent(app, new RedirectBundle.Builder("121")
                .withRedirectUrl("http://localhost/121/leave%20form.html").build(), false);
        assertEquals(app.getPackageName() + "webPageNoFound", intent.getAction());
    }
}
