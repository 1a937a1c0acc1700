package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * 获取文件下载链接时，携带的请求bean
 */
public class DownloadRequest {

    /**
     * Defaults to 0 when setDownloadType is never called.
     */
    private int downloadType;
    /**
     * Null until setFiles is called, so getFiles may return null.
     */
    private ArrayList<ThumbnailInfo> files;

    public DownloadRequest() {
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public ArrayList<ThumbnailInfo> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<ThumbnailInfo> files) {
        this.files = files;
    }
}
