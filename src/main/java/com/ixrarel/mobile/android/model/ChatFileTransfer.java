package com.ixrarel.mobile.android.model;

/**
 * The file that a chat message carries, as forwarded by its transfer session id; sourceType tells
 * where it came from (2 a chat room, 3 and 4 a group, else a single chat).
 */
public class ChatFileTransfer {
    public String sid;
    public int sourceType;
}
