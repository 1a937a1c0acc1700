package com.ixrarel.mobile.android.model2;

import java.util.List;

public class FriendRequestMessage {
    public String action;
    public Contact contact;
    public String id;
    public List<Contact> members;
    public String message;
    public String requestId;
    public String sessionId;
    public String sessionKey;
    public String timeStr;
}
