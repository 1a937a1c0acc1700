/*
 * One callback handing a script string and its uuid to an implementation.
 */
package com.teldalin.campo.webview;

public interface WebJSResponseCallBack {

    public void handleJS(String js,String uuid);
}
