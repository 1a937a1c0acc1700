/*
 * Models a download result from JSON: a log type, a record ID and a DownloadFileInfo with two
 * URLs. Only downloadInfo has a getter, so log_type and rec_id appear only in toString.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogDownloadFile {
    @com.google.gson.annotations.SerializedName("log_type")
    private int logType = 0;
    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;
    /**
     * Null when download_info is missing, so callers must check it before calling getHttpUrl or
     * getHttpsUrl.
     */
    @com.google.gson.annotations.SerializedName("download_info")
    private DownloadFileInfo downloadInfo;

    public WorklogDownloadFile() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DownloadFileInfo getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public String toString() {
        return "WorklogDownloadFile{" +
                "logType=" + logType +
                ", recId='" + recId + '\'' +
                ", downloadInfo=" + downloadInfo +
                '}';
    }

    /**
     * http_url and https_url are read as separate keys. Either can be null on its own, and nothing
     * here picks one over the other.
     */
    public static class DownloadFileInfo {
        @com.google.gson.annotations.SerializedName("http_url")
        private String httpUrl;
        @com.google.gson.annotations.SerializedName("https_url")
        private String httpsUrl;

        public DownloadFileInfo() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public String getHttpsUrl() {
            return httpsUrl;
        }

        @Override
        public String toString() {
            return "DownloadFileInfo{" +
                    "httpUrl='" + httpUrl + '\'' +
                    ", httpsUrl='" + httpsUrl + '\'' +
                    '}';
        }
    }
}
