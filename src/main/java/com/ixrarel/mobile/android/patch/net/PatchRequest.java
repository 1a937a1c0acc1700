/*
 * Body of the fetch request. Gson serializes it from its private fields, so the field names below
 * are the JSON keys.
 */
package com.ixrarel.mobile.android.patch.net;

public class PatchRequest {

    /**
     * Copied from PatchData.newPatchVersion by PatchFetcher.buildRequest.
     */
    private int patchVersion;

    /**
     * buildRequest sets neither deviceId nor resource, so they stay null and default Gson leaves
     * them out of the JSON.
     */
    private String deviceId;

    private String resource;

    private String osName;

    private String osVersion;

    private String appVersion;

    private String appId;

    private String manufacturers;

    private String deviceModel;

    private String configuration;

    private String channelId;

    /**
     * Set only when fetchPatch receives a non-empty last-login string; otherwise it is null and
     * omitted.
     */
    private LastLoginUserEntity lastLoginUser;

    public PatchRequest() {
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setLastLoginUser(LastLoginUserEntity lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
    }

    /**
     * Holds the two parts of the last-login string as split by StringUtils.splitJid: uid from the
     * first element and cid from the second. The uid and cid keys of the upload body come from the
     * same split.
     */
    public static class LastLoginUserEntity {

        private String uid;
        private String cid;

        public LastLoginUserEntity() {
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getUid() {
            return uid;
        }

        public String getCid() {
            return cid;
        }
    }
}
