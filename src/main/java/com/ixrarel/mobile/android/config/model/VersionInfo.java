/*
 * Base holder of a version string, null until set; HelpDoc extends it.
 */
package com.ixrarel.mobile.android.config.model;

public class VersionInfo {
    private String ver = null;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
