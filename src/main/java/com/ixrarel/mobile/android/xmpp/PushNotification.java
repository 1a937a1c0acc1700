package com.ixrarel.mobile.android.xmpp;

import com.ixrarel.mobile.android.config.redirect.NotificationRedirect;

/**
 * A push notification iq from the push server, as NotificationParser reads it: id, api key, title, message,
 * uri and the optional redirect to a screen.
 */
public class PushNotification extends org.c.a.b.d_2 {

    private String id;
    private String apiKey;
    private String title;
    private String message;
    private String uri;
    private NotificationRedirect redirect;
    private String subtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public NotificationRedirect getRedirect() {
        return redirect;
    }

    public void setRedirect(NotificationRedirect redirect) {
        this.redirect = redirect;
    }

    /** The redirect's url; ignored when the notification has no redirect element. */
    public void setRedirectUrl(String url) {
        if (redirect != null) {
            redirect.url = url;
        }
    }

    public String getRedirectUrl() {
        return redirect == null ? null : redirect.url;
    }

    public void setRedirectAttr(String attr) {
        if (redirect != null) {
            redirect.attr = attr;
        }
    }

    public String getRedirectAttr() {
        return redirect == null ? null : redirect.attr;
    }

    /** The push's kind as the push channel's payload names it ("10": the session token is to be refreshed). */
    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    @Override
    public String getChildElementXml() {
        return null;
    }
}
