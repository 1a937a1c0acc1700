package com.ixrarel.mobile.android.model;

public class GroupRoomInfo {
    public String groupID;
    public String name;
}
