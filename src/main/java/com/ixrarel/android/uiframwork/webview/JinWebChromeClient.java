/*
 * Forwards a WebView's load progress and page titles to an optional WebViewListener, after the
 * base WebChromeClient has handled them. The context is held only weakly, so this client does not
 * keep it reachable.
 */
package com.ixrarel.android.uiframwork.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JinWebChromeClient extends WebChromeClient {

    private WebViewListener listener = null;
    private WeakReference<Context> contextRef = null;

    public JinWebChromeClient(WebViewListener listener, Context context) {
        if (listener != null) {
            this.listener = listener;
        }
        if (context != null) {
            contextRef = new WeakReference<Context>(context);
        }
    }

    public JinWebChromeClient() {
        this(null, null);
    }

    /**
     * A null listener is ignored, so this setter cannot clear an existing listener.
     */
    public void setLinstener(WebViewListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }
}
