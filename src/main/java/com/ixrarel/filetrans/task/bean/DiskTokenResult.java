/*
 * Carries a disk-token reply: token, fsid, upload and query URLs, or failure details.
 */
package com.ixrarel.filetrans.task.bean;

public class DiskTokenResult {

    public boolean success = true;
    public int errorCode;
    public String errorMessage;

    public String token;
    public String fsid;
    public String uploadUrl;
    public String queryUrl;
}
