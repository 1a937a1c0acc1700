package mgtjshandler;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.util.log.Logger;

/**
 * A native answer to the page's script: the same envelope that the page sends to
 * IxrarelWebJavaScriptInterface.webDataCallback (ns, type, code, body), Base64-coded, handed to the
 * page's script function of the same name.
 */
public class WebJSRequest {

    public static void loadJSUrlBase64(String ns, int code, Object body, String type, final WebView webView) {
        if (webView == null) {
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ns", ns);
        envelope.addProperty("type", type);
        envelope.addProperty("code", code);
        if (body != null) {
            envelope.add("body", JsonHelper.getMapper().toJsonTree(body));
        }
        String data;
        try {
            data = Base64Codec.encode(envelope.toString().getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            Logger.error("WebJSRequest", e);
            return;
        }
        final String url = "javascript:webDataCallback('" + data + "')";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(url);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });
        }
    }
}
