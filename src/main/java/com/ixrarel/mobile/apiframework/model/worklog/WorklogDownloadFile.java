package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

/**
 * Download result. Only the download info is exposed, and it may be null.
 */
public class WorklogDownloadFile {
    @com.c.a.a.c_2(a = "log_type")
    private int logType = 0;
    @com.c.a.a.c_2(a = "rec_id")
    private String recId = null;
    @com.c.a.a.c_2(a = "download_info")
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
     * HTTP and HTTPS URLs are kept separately; either may be null.
     */
    public static class DownloadFileInfo {
        @com.c.a.a.c_2(a = "http_url")
        private String httpUrl;
        @com.c.a.a.c_2(a = "https_url")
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
