package com.ixrarel.mobile.android.stanza.file;

/**
 * Posted on the event bus when a group file task could not be sent: fileId names the file, offset
 * and limit carry the sender's error code.
 */
public class GroupFileTask {
    public String fileId;
    public int offset;
    public int limit;
}
