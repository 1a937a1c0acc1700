/*
 * Plain data holder for version details: download and store URLs, feature text, latest and minimum
 * versions, and an md5 string.
 */
package com.ixrarel.mobile.android.logic.upgrade.model;

import cn.dalderel.nuwa.Hack;

public class VersionInfo {
    public String downloadUrl;
    public String feature;
    public String latestVersion;
    public String md5;
    public String minimumVersion;
    public String storeUrl;
    /**
     * Defaults to 1 unless it is assigned.
     */
    public int notifyInterval = 1;

    public VersionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
