package com.ixrarel.mobile.android.model;

public class GroupMemberRef {
    public String name;
    public MessageBase user;
}
