package com.ixrarel.mobile.apiframework.model.data;

/**
 * Upload target details. It has no setters, and the token has no getter.
 */
public class UploadInfo {
    private String fsid;
    private String uploadUrl;
    private String token;
    private String queryUrl;

    public UploadInfo() {
    }

    public String getFsid() {
        return fsid;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getQueryUrl() {
        return queryUrl;
    }
}
