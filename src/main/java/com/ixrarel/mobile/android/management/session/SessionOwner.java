package com.ixrarel.mobile.android.management.session;

public class SessionOwner {
    public String account;
    public String jid;
    public String loginName;
    public String name;
    public String password;
    public String urlConfigVersion;
}
