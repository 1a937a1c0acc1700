/*
 * Extends Cordova's CordovaInterface with a single method, change, that takes a string and returns
 * a boolean.
 */
package com.teldalin.campo.webview;

import org.apache.cordova.CordovaInterface;

public interface ChromeClientInterface extends CordovaInterface {

    boolean change(String messge);
}
