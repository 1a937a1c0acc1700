package com.ixrarel.mobile.apiframework.model.data;

import java.util.ArrayList;

/**
 * 获取下载链接返回urlList
 */
public class DownloadUrlList {
    /**
     * Null unless deserialization sets it. Callers must check it before iterating.
     */
    private ArrayList<DownloadUrlItem> urls;

    public DownloadUrlList() {
    }

    public ArrayList<DownloadUrlItem> getUrls() {
        return urls;
    }
}
