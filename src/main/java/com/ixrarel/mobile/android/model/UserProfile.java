package com.ixrarel.mobile.android.model;

public class UserProfile {
    public String jid;
    public String name;
}
