/*
 * Implements every WebViewListener callback with an empty body or a do-nothing result, so a
 * subclass overrides only the events it cares about. The two default methods of the interface are
 * inherited unchanged.
 */
package com.ixrarel.android.uiframwork.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * WebView Callback adapter
 * 
 */
public abstract class WebViewCallbackAdapter implements WebViewListener
{

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onSaveCredentials(String, String)
	 */
	@Override
	public void onSaveCredentials(String host, String username)
	{
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onClearCredentials(String,
	 *      String)
	 */
	@Override
	public void onClearCredentials(String hostname, String realm)
	{
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onProgressChanged(WebView,
	 *      int)
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
	}

	/**
	 * Page titles are ignored unless a subclass overrides this.
	 */
	@Override
	public void onReceivedTitle(WebView view, String title)
	{
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onLoadResource(WebView, String)
	 */
	@Override
	public void onLoadResource(WebView view, String url) {

	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// False leaves the URL for the WebView to load itself.
		return false;
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#shouldInterceptRequest(WebView, WebResourceRequest)
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
	{
		// Null supplies no response of its own for the request.
		return null;
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onKeyEvent(WebView, KeyEvent)
	 */
	@Override
	public boolean onKeyEvent(WebView view, KeyEvent event)
	{
		// False reports the key event as not consumed.
		return false;
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onReceivedError(WebView,
	 *      int, String, String)
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onPageStarted(WebView,
	 *      String, Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
	}

	/**
	 * @see com.ixrarel.android.uiframwork.webview.WebViewListener#onPageFinished(WebView,
	 *      String)
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
	}

	/**
	 * @see WebViewListener#shouldStartDownload(String, String, String,
	 *      String, long)
	 */
	@Override
	public boolean shouldStartDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		// False tells DownloadHandler the listener did not take the download, so DownloadHandler
		// enqueues it with DownloadManager.
		return false;
	}
}
