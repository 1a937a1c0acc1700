package com.ixrarel.mobile.android.model;

public class FriendContact {
    public String jid;
    public String mobile;
}
