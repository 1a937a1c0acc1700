/*
 * Describes one entry of a channel list reply. It holds two id strings, a ThirdAppSpInfo, a
 * DownloadPackageInfo image and a list of ThirdAppName, all filled by Gson from keys named like
 * the fields.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.ArrayList;

public class ChannelThirdInfo {
    private String appId;
    private String clientId;
    private ThirdAppSpInfo appInfo;

    private DownloadPackageInfo image;
    /**
     * Declared as ArrayList, so Gson builds an ArrayList. getNames returns that same object, or
     * null if the key is absent.
     */
    private ArrayList<ThirdAppName> names;

    public String getClientId() {
        return clientId;
    }

    public ThirdAppSpInfo getAppInfo() {
        return appInfo;
    }

    public DownloadPackageInfo getImage() {
        return image;
    }

    public ArrayList<ThirdAppName> getNames() {
        return names;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "ChannelThirdInfo{" +
                "appId='" + appId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", appInfo=" + appInfo +
                ", image=" + image +
                ", names=" + names +
                '}';
    }
}
