/*
 * Shared base for response bodies: Gson fills serverTime from the JSON key server_time and type
 * from the key type, and every subclass inherits both alongside its own fields.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

/**
 * 返回结果中有该字段
 *
 */
public class InvalidTokenBase {
    @SerializedName("server_time")
    private long serverTime;
    private int type;

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "InvalidTokenBase{" +
                "type=" + type +
                ", serverTime=" + serverTime +
                '}';
    }
}
