package com.ixrarel.mobile.cashierdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.cashierdesk.webview.JinWebviewActivity;
import com.ixrarel.mobile.cashierdesk.webview.P2RJinWebview;
import com.ixrarel.mobile.cashierdesk.webview.WebViewJsInterface;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cashier desk, opened by the action that the web views' cashier links start: its page is loaded with the
 * client mark, the provider is named, and the provider's declaration is shown first; the page's bridge sets the
 * title's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierDeskTest {

    @Test
    public void opensThePageWithClientMarkProviderAndDeclaration() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.ixrarel.mobile.cashierdesk.JinWebviewActivity")
                .putExtra("data_key_url", "http://127.0.0.1:18480/platform/pay/index.html")
                .putExtra("data_key_dialog_content", "Shop One");
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(JinWebviewActivity.class.getName(), resolved.activityInfo.name);

        JinWebviewActivity activity = Robolectric.buildActivity(JinWebviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        P2RJinWebview panel = activity.findViewById(R.id.detail_webview_panel);
        WebView web = (WebView) panel.getRefreshableView();
        assertEquals("http://127.0.0.1:18480/platform/pay/index.html?client=mga", shadowOf(web).getLastLoadedUrl());
        assertEquals("This page is provided by 127.0.0.1",
                ((TextView) activity.findViewById(R.id.detail_webview_provider_name)).getText().toString());
        Dialog declaration = ShadowDialog.getLatestDialog();
        assertTrue(declaration.isShowing());

        // the page's bridge: back button action 3 hides the title's back button
        WebViewJsInterface bridge = (WebViewJsInterface) shadowOf(web).getJavascriptInterface("IxrarelWebJavaScriptInterface");
        bridge.webDataCallback(Base64Codec.encode(
                "{\"body\":{\"backButton\":{\"action\":3,\"value\":\"\"}}}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_back_tv).getVisibility());
    }

    @Test
    public void aDocumentFileInputOpensThePicker() {
        Intent intent = new Intent("com.ixrarel.mobile.cashierdesk.JinWebviewActivity")
                .putExtra("data_key_url", "http://127.0.0.1:18480/platform/pay/index.html");
        JinWebviewActivity activity = Robolectric.buildActivity(JinWebviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((P2RJinWebview) activity.findViewById(R.id.detail_webview_panel)).getRefreshableView();

        final Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return picker; }
        });

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        assertEquals("application/pdf", started.getType());
    }
}
