package com.ixrarel.mobile.android.iq.model;

/**
 * Posted on the event bus when the request for the upload token of a file could not be sent: fileId names the
 * file, offset and limit carry the sender's error code.
 */
public class UploadInfo {
    public String fileId;
    public int offset;
    public int limit;
}
