/*
 * Redirect target inside a PushMessage, exposing url and attr through read-only getters.
 */
package com.ixrarel.push.model;

/**
 * @Description redirect info model
 */
public class RedirectInfo {

    private String url;

    private String attr;

    public String getUrl() {
        return url;
    }

    public String getAttr() {
        return attr;
    }
}
