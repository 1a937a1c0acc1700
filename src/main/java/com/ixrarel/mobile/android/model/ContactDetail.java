/*
 * Plain data for one contact and message: session key, timestamp, message type and content, file
 * link and size, names, jid, mobile number with hash, and status.
 */
package com.ixrarel.mobile.android.model;

public class ContactDetail extends BaseBean {

    public String sessionKey;
    public long timestamp = 0l;
    public short msgType = 0;
    public String content;
    public String senderName;
    public String url;
    public String fileName;
    public long size;

    public String contactName;
    public String jid;
    public String mobile;
    public String mobileHash;
    public int status;
    public long time;
    public String userName;
}
