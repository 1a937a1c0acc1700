/*
 * Callback contract for reporting a token error or receiving a new token.
 */
package com.teldalin.campo.webview.tokeninvalid;

@Deprecated
public interface HandlerInterface {
    void tokenError();
    void settoken(String token);
}
