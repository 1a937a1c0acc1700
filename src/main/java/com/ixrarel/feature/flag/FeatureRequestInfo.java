/*
 * Request body for each flag fetch, serialized by Gson with numeric-string keys: service id "1",
 * version "2", uid "3", cid "4", token "5".
 */
package com.ixrarel.feature.flag;

import com.google.gson.annotations.SerializedName;

class FeatureRequestInfo {
    /**
     * user id
     */
    @SerializedName("3")
    private String uid;
    /**
     * company id
     */
    @SerializedName("4")
    private String cid;
    /**
     * ixrarel service id
     */
    @SerializedName("1")
    private int serverId;
    /**
     * last fetch server version
     */
    @SerializedName("2")
    private long serverVersion;
    /**
     * token
     */
    @SerializedName("5")
    private String token;

    FeatureRequestInfo(String uid, String cid, int serverId, long serverVersion, String token) {
        this.uid = uid;
        this.cid = cid;
        this.serverId = serverId;
        this.serverVersion = serverVersion;
        this.token = token;
    }

    /**
     * Lets the scheduler reuse one request object for the detention call, swapping in the stored
     * detention version for the main one.
     */
    public void setServerVersion(long serverVersion) {
        this.serverVersion = serverVersion;
    }

    @Override
    public String toString() {
        return "FeatureRequestInfo{" +
                "uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", serverId=" + serverId +
                ", serverVersion=" + serverVersion +
                ", token='" + token + '\'' +
                '}';
    }

}
