package com.ixrarel.mobile.android.model;

public class GroupChatAccount {
    public GroupRoomInfo GroupRoom;
}
