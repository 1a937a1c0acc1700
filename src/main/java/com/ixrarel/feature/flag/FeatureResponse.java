/*
 * Gson model of a flag response, and also the format the file store writes to disk. It holds the
 * version, flag list, error code and a separate detention version. Its FeatureFlag entries compare
 * by detentionNum alone, which lets the scheduler replace flags by key through removeAll and
 * addAll.
 */
package com.ixrarel.feature.flag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys are "1" service id, "2" version, "3" flags, "4" error code and "_dv" detention version. An
 * absent "_dv" stays null, and the scheduler reads null as 0.
 */
class FeatureResponse {
    /**
     * service id
     */
    @SerializedName("1")
    private int serverId;
    /**
     * flag version
     */
    @SerializedName("2")
    private long serverVersion;
    /**
     * feature list
     */
    @SerializedName("3")
    private List<FeatureFlag> flags;
    /**
     * errorCode
     */
    @SerializedName("4")
    private int errCode;

    /**
     * detentionVersion
     */
    @SerializedName("_dv")
    private Long detentionVersion;

    /**
     * Leaves detentionVersion null; the scheduler uses it to wrap a cache snapshot when nothing is
     * stored.
     */
    public FeatureResponse(int serverId, long serverVersion, List<FeatureFlag> flags, int errCode) {
        this.serverId = serverId;
        this.serverVersion = serverVersion;
        this.flags = flags;
        this.errCode = errCode;
    }

    public long getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(long serverVersion) {
        this.serverVersion = serverVersion;
    }

    public List<FeatureFlag> getFlags() {
        return flags;
    }

    public int getErrCode() {
        return errCode;
    }


    public Long getDetentionVersion() {
        return detentionVersion;
    }

    public void setDetentionVersion(Long detentionVersion) {
        this.detentionVersion = detentionVersion;
    }

    @Override
    public String toString() {
        return "Features{" +
                "serverId=" + serverId +
                ", serverVersion=" + serverVersion +
                ", flags=" + flags +
                ", errCode=" + errCode +
                ", detentionVersion=" + detentionVersion +
                '}';
    }

    /**
     * One flag, with detentionNum under "1", value under "2" and enabled under "3". The
     * constructor leaves enabled false, so only flags read by Gson can carry true.
     */
    static class FeatureFlag {

        @SerializedName("1")
        private String detentionNum;

        @SerializedName("2")
        private String flagValue;

        @SerializedName("3")
        private boolean enabled;


        FeatureFlag(String detentionNum, String flagValue) {
            this.detentionNum = detentionNum;
            this.flagValue = flagValue;
        }

        String getDetentionNum() {
            return detentionNum;
        }

        String getFlagValue() {
            return flagValue;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public int hashCode() {
            // Every null key hashes to 48. Other keys hash to detentionNum.hashCode() + 527, so
            // equal keys give equal hashes whatever the value.
            if (detentionNum == null) {
                return 48;
            } else {
                return detentionNum.hashCode() + 17 * 31;
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof FeatureFlag)) {
                return false;
            }
            FeatureFlag that = (FeatureFlag) obj;
            // Value and enabled are ignored, so ("k","1") equals ("k","2").
            if (detentionNum != null) {
                return detentionNum.equals(that.detentionNum);
            } else {
                return that.detentionNum == null;
            }
        }

        @Override
        public String toString() {
            return "Flag{" +
                    "detentionNum='" + detentionNum + '\'' +
                    ", flagValue='" + flagValue + '\'' +
                    '}';
        }
    }
}
