package com.ixrarel.mobile.android.model;

public class GroupData {
    public String id;
    public String maxCount;
    public int memberCount;
    public String members;
    public String ownerJid;
}
