package com.ixrarel.mobile.android.data.model;

/**
 * Username and password are write-only here; nothing in this class reads them back.
 */
public class Credentials {
    String username;
    String password;
    boolean remember;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
