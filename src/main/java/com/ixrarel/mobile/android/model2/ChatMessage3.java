package com.ixrarel.mobile.android.model2;

public class ChatMessage3 {
    public String avatar;
    public String content;
    public ForwardInfo extra;
    public String name;
    public String owner;
    public int status;
    public long time;
    public int type;
    public String url;
}
