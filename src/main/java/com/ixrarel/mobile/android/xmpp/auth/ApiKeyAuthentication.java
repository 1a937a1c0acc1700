package com.ixrarel.mobile.android.xmpp.auth;

/**
 * The login iq of the push server: the non-SASL authentication query with the push application's key.
 */
public class ApiKeyAuthentication extends org.c.a.b.a_2 {

    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    protected String extraFields() {
        StringBuilder sb = new StringBuilder();
        field(sb, "apiKey", apiKey);
        return sb.toString();
    }
}
