/*
 * Holds an app-update check result read by Gson: an int upgradeFlag and a nested UpdateInfo with
 * version strings, links, feature text, an md5 string and a notify interval. No field carries
 * @SerializedName, so the JSON keys must match the camelCase field names, for example upgradeFlag
 * and versionInfo.
 */
package com.ixrarel.mobile.apiframework.model.data2;

public class AppUpdateInfo {
    /**
     * Reads as 0 when the key is missing; the meaning of each flag value is not defined here.
     */
    private int upgradeFlag;
    private UpdateInfo versionInfo;

    public int getUpgradeFlag() {
        return upgradeFlag;
    }

    public UpdateInfo getVersionInfo() {
        return versionInfo;
    }

    public static class UpdateInfo {
        /**
         * Both versions are plain strings, so comparing latest with minimum is left to callers.
         */
        private String latestVersion;
        private String minimumVersion;
        private String downloadUrl;
        private String storeUrl;
        private String feature;
        private String md5;
        /**
         * notifyInterval is a primitive int and reads as 0 when absent.
         */
        private int notifyInterval;

        public String getLatestVersion() {
            return latestVersion;
        }

        public String getMinimumVersion() {
            return minimumVersion;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getStoreUrl() {
            return storeUrl;
        }

        public String getFeature() {
            return feature;
        }

        public int getNotifyInterval() {
            return notifyInterval;
        }

        public String getMd5() {
            return md5;
        }

        @Override public String toString() {
            return "UpdateInfo{" +
                    "latestVersion='" + latestVersion + '\'' +
                    ", minimumVersion='" + minimumVersion + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", storeUrl='" + storeUrl + '\'' +
                    ", feature='" + feature + '\'' +
                    ", notifyInterval='" + notifyInterval + '\'' +
                    ", md5='" + md5 + '\'' +
                    '}';
        }
    }

    @Override public String toString() {
        return "AppUpdateInfo{" +
                "upgradeFlag=" + upgradeFlag +
                ", versionInfo=" + versionInfo +
                '}';
    }
}
