package com.ixrarel.mobile.android.model;

public class MsgSender {
    public String name;
    public String reason;
    public String url;
}
