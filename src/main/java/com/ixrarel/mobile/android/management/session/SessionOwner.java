package com.ixrarel.mobile.android.management.session;

public class SessionOwner {
    public String account;
    public String jid;
    public String loginName;
    public String name;
    public String password;
    public String urlConfigVersion;

    public String accountName;
    public String accountToken;
    public String displayName;
    public String id;
    public String ownerId;
    public String ownerName;
    public String token;
    public String userId;
    public String userKey;
    public String username;
    public int pwdInit;
    public int pwdWeak;
}
