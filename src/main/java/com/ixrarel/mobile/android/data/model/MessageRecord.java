/*
 * Message fields with sid, token, host and result fields; offset and limit come from BaseRecord,
 * and every field is public.
 */
package com.ixrarel.mobile.android.data.model;

public class MessageRecord extends BaseRecord {
    public String id;
    public String sentTime;
    public String sender;
    public String receiver;
    public String text;

    public String errorCode;
    public String fsid;
    public String host;
    public int resultCode;
    public String sid;
    public String token;
}
