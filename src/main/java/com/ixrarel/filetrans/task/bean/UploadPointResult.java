/*
 * Carries an upload resume point's fsid, result and string offset, or failure details.
 */
package com.ixrarel.filetrans.task.bean;

public class UploadPointResult {
    public boolean success;
    public int errorCode;
    public String errorMessage;
    public String fsid;
    public String result;
    public String offset;
}
