package com.ixrarel.mobile.android.model;

public class MsgSender implements java.io.Serializable {
    public String name;
    public String reason;
    public String url;
}
