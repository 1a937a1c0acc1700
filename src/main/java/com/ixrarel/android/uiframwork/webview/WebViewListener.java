package com.ixrarel.android.uiframwork.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * WebView中需要回调的事件
 */
public interface WebViewListener
{
	/**
	 * 是否要重载url, 若不重载则由webview处理
	 * 
	 * @param view
	 * @param url
	 * @return
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	/**
	 * 同步请求数据
	 * @param view
	 * @param request
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

	/**
	 * 处理键盘事件
	 * @param view
	 * @param event
	 * @return
	 */
	boolean onKeyEvent(WebView view, KeyEvent event);

	/**
	 * 加载网页出错时调用
	 * 
	 * @param view
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/**
	 * 开始加载网页
	 * 
	 * @param view
	 * @param url
	 * @param favicon
	 */
	void onPageStarted(WebView view, String url, Bitmap favicon);

	/**
	 * 网页加载完毕
	 * 
	 * @param view
	 * @param url
	 */
	void onPageFinished(WebView view, String url);

	/**
	 * 清除密码
	 * 
	 * @param hostname
	 * @param realm
	 */
	void onClearCredentials(String hostname, String realm);

	/**
	 * 保存密码
	 * 
	 * @param host
	 * @param username
	 */
	void onSaveCredentials(String host, String username);

	/**
	 * 下载处理
	 * 
	 * @return true if the download is handled by the listener itself.
	 */
	boolean shouldStartDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

	/**
	 * 加载资源
	 * @param view
	 * @param url
	 */
	void onLoadResource(WebView view, String url);

	/**
	 * 加载进度
	 *
	 * @param view
	 * @param newProgress
	 */
	void onProgressChanged(WebView view, int newProgress);

	/**
	 * 收到网页标题
	 */
	void onReceivedTitle(WebView view, String title);

	/**
	 * The page names the JavaScript handlers of the title's back and close buttons (the cashier desk's
	 * web page; "3" as the back handler hides the back button).
	 */
	default void setNavigationHandlers(String backHandler, String closeHandler) {
	}

	/**
	 * The page names the JavaScript handler of the title's finish button, or the URL of its result page.
	 */
	default void setFinishHandler(String finishHandler, String resultUrl) {
	}
}
