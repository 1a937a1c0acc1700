package com.ixrarel.mobile.android.model2;

public class FriendRequestMessage {
    public String action;
    public String contact;
    public String id;
    public String members;
    public String message;
    public String requestId;
    public String sessionId;
    public String sessionKey;
    public String timeStr;
}
