package com.ixrarel.mobile.android.model;

public class GroupMember {
    public String JID;
    public String contact;
    public String jid;
}
