/*
 * Describes how one channel can be opened, with one block per launch kind. nativeapp, embed and
 * browser share the base shape of priority, update version and url. hybrid adds incremental
 * package data and two version strings, and app adds a URL scheme, a package name and an argument
 * map. Gson fills each block from the JSON key spelled like its field and leaves it null when that
 * key is absent, so callers check each block before use. extdata carries a hide flag, and
 * server_time and type come from InvalidTokenBase.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;
import com.ixrarel.mobile.apiframework.model.data2.H5IncUpgradeInfo;

import java.util.List;
import java.util.Map;

public class MgtChannelDynInfo extends InvalidTokenBase {

    /**
     * None of these six fields has a SerializedName, so the JSON keys must be exactly nativeapp,
     * embed, browser, hybrid, app and extdata.
     */
    private ChannelDynBaseInfo nativeapp;
    private ChannelDynBaseInfo embed;
    private ChannelDynBaseInfo browser;
    private ChannelDynHybridInfo hybrid;
    private ChannelDynAppInfo app;

    private ChannelDynExtraData extdata;

    public ChannelDynBaseInfo getNativeapp() {
        return nativeapp;
    }

    public ChannelDynBaseInfo getEmbed() {
        return embed;
    }

    public ChannelDynBaseInfo getBrowser() {
        return browser;
    }

    public ChannelDynHybridInfo getHybrid() {
        return hybrid;
    }

    public ChannelDynAppInfo getApp() {
        return app;
    }

    public ChannelDynExtraData getExtdata() {
        return extdata;
    }

    @Override
    public String toString() {
        return "MgtChannelDynInfo{" +
                "nativeapp=" + nativeapp +
                ", embed=" + embed +
                ", browser=" + browser +
                ", hybrid=" + hybrid +
                ", app=" + app +
                ", extdata=" + extdata +
                '}';
    }

    /**
     * Common launch data: priority is an int, update_ver maps to updateVer, and url is read as is.
     * The hybrid and app kinds extend this class, so their JSON objects may carry these three keys
     * too.
     */
    public static class ChannelDynBaseInfo {
        private int priority;
        @SerializedName("update_ver")
        private String updateVer;
        private String url;

        public int getPriority() {
            return priority;
        }

        public String getUpdateVer() {
            return updateVer;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "ChannelDynBaseInfo{" +
                    "priority=" + priority +
                    ", updateVer='" + updateVer + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public static class ChannelDynHybridInfo extends ChannelDynBaseInfo {
        /**
         * This field is public and has no SerializedName, so Gson reads it from a JSON key spelled
         * increPackageInfo. Each element takes the H5IncUpgradeInfo.IncPackageInfo shape.
         */
        public List<H5IncUpgradeInfo.IncPackageInfo> increPackageInfo;
        @SerializedName("webapp_ver")
        private String webappVer;
        @SerializedName("campo_ver")
        private String campoVer;

        public List<H5IncUpgradeInfo.IncPackageInfo> getIncrePackageInfo() {
            return increPackageInfo;
        }

        public String getWebappVer() {
            return webappVer;
        }

        public String getCampoVer() {
            return campoVer;
        }

        /**
         * Prints only the hybrid fields. The inherited priority, updateVer and url do not appear
         * in this text.
         */
        @Override
        public String toString() {
            return "ChannelDynHybirdInfo{" +
                    "increPackageInfo=" + increPackageInfo +
                    ", webappVer='" + webappVer + '\'' +
                    ", campoVer='" + campoVer + '\'' +
                    '}';
        }
    }

    public static class ChannelDynAppInfo extends ChannelDynBaseInfo {
        @SerializedName("url_schema")
        private String urlSchema;
        @SerializedName("package_name")
        private String packageName;
        /**
         * Read from a JSON key spelled agrs. With Object values, Gson turns nested objects into
         * maps and JSON numbers into Double, so a value 3 comes back as 3.0.
         */
        private Map<String, Object> agrs;

        public String getUrlSchema() {
            return urlSchema;
        }

        public String getPackageName() {
            return packageName;
        }

        public Map<String, Object> getAgrs() {
            return agrs;
        }

        /**
         * Prints only the app fields. The inherited priority, updateVer and url do not appear in
         * this text.
         */
        @Override
        public String toString() {
            return "ChannelDynAppInfo{" +
                    "urlSchema='" + urlSchema + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", agrs=" + agrs +
                    '}';
        }
    }

    public static class ChannelDynExtraData {
        @SerializedName("hide_flag")
        private int hideFlag;

        public int getHideFlag() {
            return hideFlag;
        }

        @Override
        public String toString() {
            return "ChannelDynExtraData{" +
                    "hideFlag=" + hideFlag +
                    '}';
        }
    }
}
