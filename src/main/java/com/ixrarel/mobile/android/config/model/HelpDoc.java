/*
 * Help-document entry nested in ServerUrls under help-doc: the ver inherited from VersionInfo plus
 * a path and a refresh flag that is false by default.
 */
package com.ixrarel.mobile.android.config.model;

public class HelpDoc extends VersionInfo {
    private String path = null;
    private boolean refresh = false;

    public HelpDoc(){

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
