/*
 * Stores a device token and an int expiry behind getters and setters; the token starts null and
 * the expiry 0, and neither setter checks its value.
 */
package com.ixrarel.mobile.android.model;

public class ImDevice {
    
    private String token;
    private int expiry = 0;

    public ImDevice() {

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public int getExpiry() {
        return this.expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }
}
