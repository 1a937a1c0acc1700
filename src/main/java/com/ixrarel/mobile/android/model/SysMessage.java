package com.ixrarel.mobile.android.model;

public class SysMessage {
    public int flag;
    public String msgId;
    public int msgType;
}
