/*
 * Mutable bean describing a configuration file: a version string defaulting to "1", a remote path
 * defaulting to empty, and a list of property entries that stays null until set. toString lists
 * all three, quoting only the remote path.
 */
package com.ixrarel.mobile.android.uniconfig.data;

import java.util.List;

public class ConfigFileData {

    private String         ver        = "1";
    private String         remotePath = "";
    private List<ConfigPropertyData> confList  = null;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public List<ConfigPropertyData> getConfList() {
        return confList;
    }

    public void setConfList(List<ConfigPropertyData> confList) {
        this.confList = confList;
    }

    @Override
    public String toString() {
        return "ConfigFileData{" +
                "ver=" + ver +
                ", remotePath='" + remotePath + '\'' +
                ", confList=" + confList +
                '}';
    }
}
