/*
 * Carries a resolved download URL and md5 URL, or failure details.
 */
package com.ixrarel.filetrans.task.bean;

public class DownloadUrlResult {

    public boolean success = true;
    public int errorCode;
    public String errorMessage;

    public String downloadUrl;
    public String md5Url;
}
