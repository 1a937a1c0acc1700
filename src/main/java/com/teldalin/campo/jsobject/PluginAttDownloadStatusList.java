/*
 * Collects download status entries along with a result code and a description. relList is created
 * lazily on the first non-null add, so it stays null when nothing was added, and toString then
 * prints relList=null.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;
import java.util.List;

public class PluginAttDownloadStatusList {

    int code;
    String desc;
    List<PluginAttDownloadStatus> relList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void addPluginAttDownloadStatus(PluginAttDownloadStatus status) {
        // Null entries are dropped silently, so this method never adds null to the list.
        if (null != status) {
            if (null == relList) {
                relList = new ArrayList<>();
            }
            relList.add(status);
        }
    }

    @Override
    public String toString() {
        return "PluginAttDownloadStatusList{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", relList=" + relList +
                '}';
    }
}
