/*
 * Reply listing the DownloadInfo entries for one file id, with a status code and a message. The
 * package-private fields are filled by Gson from keys named like the fields.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.List;

/**
 * 获取文件id所有下载链接信息
 */
public class FsidDownloadsInfo {
    /**
     * code has no initializer, so a missing key reads as 0.
     */
    int code;
    String msg;
    List<DownloadInfo> downloads;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DownloadInfo> getDownloads() {
        return downloads;
    }

    @Override
    public String toString() {
        return "FsidDownloadsInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", downloads=" + downloads +
                '}';
    }
}
