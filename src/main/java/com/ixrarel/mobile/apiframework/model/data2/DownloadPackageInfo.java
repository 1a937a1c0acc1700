/*
 * Holds a package's download URL, MD5 string and version. The constructor assigns nothing, so each
 * getter returns its field as stored, which is null until assigned.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class DownloadPackageInfo {
    private String downloadUrl;
    private String md5;
    private String version;

    public DownloadPackageInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getVersion() {
        return this.version;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getMd5() {
        return this.md5;
    }
}
