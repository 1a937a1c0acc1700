package com.ixrarel.mobile.android.iq.data;

/**
 * A reply to a multi-person message (eicms:msg, nc-type revert): from is the sender's jid, messageId
 * the message replied to.
 */
public class RevertMessage {
    public String from;
    public int type;
    public String subject;
    public String body;
    public boolean face;
    public boolean reliable;
    public long messageId;
    public String roomId;
}
