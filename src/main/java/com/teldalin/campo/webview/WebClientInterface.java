/*
 * Callbacks for page-load events: received error, page finished, page started.
 */
package com.teldalin.campo.webview;

public interface WebClientInterface {

    public void onReceivedError();

    public void onPageFinished();

    public void onPageStarted();
}
