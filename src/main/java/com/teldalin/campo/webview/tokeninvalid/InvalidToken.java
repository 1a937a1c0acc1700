/*
 * Abstract token update, given a HandlerInterface, plus a token error hook.
 */
package com.teldalin.campo.webview.tokeninvalid;

@Deprecated
public abstract class InvalidToken {
    public abstract void updateToken(HandlerInterface handlerInterface);
    public abstract void tokenError();
}
