/*
 * Delivers native results to page scripts through MobiClient.callback with a callback id and a
 * payload. Text is Base64-encoded in Java and decoded in the page by an atob-based expression, so
 * quotes and non-ASCII characters survive inside the script. Scripts run on the main thread and
 * are posted there when called from another thread.
 */
package com.teldalin.campo.util;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.ixrarel.mobile.android.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class JsCallbackHelper {

	public static void sendCallback(final WebView webView,
			final String callbackId, final String message) {

		if (TextUtils.isEmpty(callbackId) || TextUtils.isEmpty(message)) {
			Logger.logError("callbakID  or  message is null !!!");
			return;
		}

		String encodedFinalMessage = null;
		try {
			encodedFinalMessage = encodeBase64(message);
		} catch (UnsupportedEncodingException e) {
			Logger.logError(e.getMessage());
		}

		String encodedJSON = buildDecodeScript(encodedFinalMessage);
		String finalMessage = String.format("JSON.parse(%s)", encodedJSON);
		String finalMessage2 = buildDecodeScript(encodedFinalMessage);

		// The first call passes the decoded text through JSON.parse. If that throws, as for
		// non-JSON text, the catch passes the decoded string itself and logs the error.
		String finalScript = String.format("try{%s}catch(e){%s ;console.log(e) }",
				buildCallbackScript(callbackId, finalMessage),
				buildCallbackScript(callbackId, finalMessage2));

		evaluateOnMain(webView, finalScript);
	}

	public static void sendCallbackStatus(final WebView webView,
			final String callbackId, final int status, final String responseText) {

		String dataString;
		if (TextUtils.isEmpty(responseText)) {
			// Without response text the payload is a literal object, e.g. status 200 gives
			// {"status":200}. Locale.US keeps the digits ASCII.
			dataString = String.format(Locale.US,
					"{\"status\":%d}", status);
		} else {
			String encodedResponseText = null;
			try {
				encodedResponseText = encodeBase64(responseText);
			} catch (UnsupportedEncodingException e) {
				Logger.logError(e.getMessage());
			}
			String encodedFinalMessage = buildDecodeScript(encodedResponseText);
			dataString = String
					.format(Locale.US,
							"{\"status\":%d,\"responseText\":%s}",
							status, encodedFinalMessage);
		}

		String callbackStatusString = buildCallbackScript(callbackId,
				dataString);
		evaluateOnMain(webView, callbackStatusString);
	}

	private static String buildCallbackScript(String callbackId,
			String messageString) {
		return String.format(Locale.getDefault(), "MobiClient.callback('%s',%s)", callbackId, messageString);
	}

	private static void evaluateOnMain(WebView webView, String script) {

		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				evaluateScript(webView, script);
			} else {
				webView.post(new Runnable() {

					@Override
					public void run() {
						evaluateScript(webView, script);
					}
				});
			}
		} catch (Exception e) {
			Logger.logWarning("NativeToJS", e.getMessage());
		}
	}

	private static void evaluateScript(WebView webView, String script) {

		try {
			// Before KitKat there is no evaluateJavascript, so the script runs as a "javascript:"
			// URL.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(script, null);
			} else {
				webView.loadUrl(String.format("javascript:%s", script));
			}
			Logger.logDebug("NativeToJS", script);
		} catch (Exception e) {
			Logger.logDebug("NativeToJS", e.getMessage());
		}
	}

	private static String encodeBase64(final String value)
			throws UnsupportedEncodingException {
		// NO_WRAP keeps the Base64 on one line so it fits inside a single-quoted JS string.
		return (TextUtils.isEmpty(value)) ? "" : (new String(Base64.encode(
                value.getBytes(), Base64.NO_WRAP), "UTF-8"));
	}

	private static String buildDecodeScript(final String scriptString) {
		// escape followed by decodeURIComponent turns the byte string from atob back into UTF-8
		// text.
		return "decodeURIComponent(escape(window.atob('" + scriptString + "')))";
	}

}
