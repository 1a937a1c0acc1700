package com.ixrarel.mobile.android.model;

public class MucMember {
    public BaseContact contact;
    public boolean hasConversation;
    public long time;
}
