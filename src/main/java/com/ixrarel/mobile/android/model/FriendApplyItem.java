package com.ixrarel.mobile.android.model;

public class FriendApplyItem implements java.io.Serializable {
    public String applyContent;
    public String avatar;
    public String company;
    public String companyName;
    public int companyVerified;
    public String confirmInfo;
    public int direction;
    public int flags;
    public String jid;
    public String message;
    public String msgId;
    public String name;
    public String nickname;
    public int readFlag;
    public long recordId;
    public String requestId;
    public int state;
    public String text;
    public long time;
    public int type;
    public String uid;
    public String userId;
}
