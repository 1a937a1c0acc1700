/*
 * Reply listing UploadInfo entries for upload links, with a status code and a message. Gson reads
 * it from keys named like the fields.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.List;

/**
 * 获取文件上传链接信息
 */
public class FsidUploadsInfo {
    int code;
    String msg;
    /**
     * uploads is null when the key is absent, so callers must check before iterating.
     */
    List<UploadInfo> uploads;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UploadInfo> getUploads() {
        return uploads;
    }

    @Override
    public String toString() {
        return "FsidDownloadsInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", uploads=" + uploads +
                '}';
    }
}
