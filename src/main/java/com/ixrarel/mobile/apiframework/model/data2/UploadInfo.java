/*
 * Holds an fsid with a query URL and an upload URL, each returned as stored by a getter. The
 * fields are package-private rather than private, so other classes in this package can set them
 * directly.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class UploadInfo {
    String fsid;
    String queryurl;
    String uploadurl;

    public UploadInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getFsid() {
        return this.fsid;
    }

    public String getQueryurl() {
        return this.queryurl;
    }

    public String getUploadurl() {
        return this.uploadurl;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UploadInfo{");
        sb.append("fsid='").append(this.fsid).append('\'');
        sb.append(", queryurl='").append(this.queryurl).append('\'');
        sb.append(", uploadurl='").append(this.uploadurl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
