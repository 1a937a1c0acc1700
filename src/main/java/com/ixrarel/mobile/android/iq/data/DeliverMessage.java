package com.ixrarel.mobile.android.iq.data;

/**
 * A multi-person message (eicms:msg, deliver): type 0 "multi", 1 "muc".
 */
public class DeliverMessage {
    public int type;
    public String subject;
    public String body;
    public boolean face;
    public boolean needNotice;
    public String roomId;
    public Recipients receivers;
    /** The user's own broadcast as the broadcasts' store keeps it (its row id), which the server's answer completes. */
    public int recordId;
}
