/*
 * Models a list of images read from JSON: an outer jid and version, and a list of LogBGImageInfo
 * entries, each with its own record ID, version and URL. The outer jid has no getter and appears
 * only in toString.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class WorklogBGImage {
    private String jid = null;
    private String ver = null;
    /**
     * Has no initializer, so the list is null when image_list is missing and is empty only when
     * the JSON sends an empty array.
     */
    @com.google.gson.annotations.SerializedName("image_list")
    private List<LogBGImageInfo> imageList;

    public WorklogBGImage() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getVer() {
        return ver;
    }

    public List<LogBGImageInfo> getImageList() {
        return imageList;
    }

    @Override
    public String toString() {
        return "WorklogBGImage{" +
                "jid='" + jid + '\'' +
                ", ver='" + ver + '\'' +
                ", imageList=" + imageList +
                '}';
    }

    /**
     * Each entry reads its own ver key, separate from the outer ver, and its url under the default
     * key "url"; any of these is null when absent.
     */
    public static class LogBGImageInfo {
        @com.google.gson.annotations.SerializedName("rec_id")
        private String recId;
        private String ver;
        private String url;

        public LogBGImageInfo() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getRecId() {
            return recId;
        }

        public String getVer() {
            return ver;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "LogBGImageInfo{" +
                    "recId='" + recId + '\'' +
                    ", ver='" + ver + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
