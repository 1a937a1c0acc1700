package com.ixrarel.mobile.apiframework.model.data;

/**
 * 获取下载链接返回urlItem
 */
public class DownloadUrlItem {
    /**
     * Both fields start null and have no setters, so only deserialization fills them.
     */
    private String fsid = null;
    private String downloadUrl = null;

    public DownloadUrlItem() {
    }

    public String getFsid() {
        return fsid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
