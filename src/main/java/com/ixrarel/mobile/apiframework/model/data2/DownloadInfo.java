/*
 * Holds one download entry made of three strings: downloadUrl, fsid and md5Url. FsidDownloadsInfo
 * keeps a list of these.
 */
package com.ixrarel.mobile.apiframework.model.data2;

/**
 * 下载链接信息
 */
public class DownloadInfo {
    /**
     * These package-private fields have no annotation, so Gson fills them from keys equal to the
     * field names. Code in this package can also read them directly.
     */
    String downloadUrl;
    String fsid;
    String md5Url;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFsid() {
        return fsid;
    }

    public String getMd5Url() {
        return md5Url;
    }

    @Override
    public String toString() {
        return "DownoadInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", fsid='" + fsid + '\'' +
                ", md5Url='" + md5Url + '\'' +
                '}';
    }
}
