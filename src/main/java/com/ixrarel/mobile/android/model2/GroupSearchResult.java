package com.ixrarel.mobile.android.model2;

public class GroupSearchResult implements java.io.Serializable {
    public String avatar;
    public String code;
    public String createTime;
    public String dept;
    public String description;
    public String email;
    public String groupId;
    public String groupName;
    public String id;
    public String jid;
    public String lastTime;
    public int memberCount;
    public int memberLimit;
    public String name;
    public String notice;
    public String optAuth;
    public String optList;
    public String ownerJid;
    public String ownerName;
    public String phone;
    public String title;
    public int total;
    public int unread;
}
