package com.ixrarel.mobile.apiframework.model.group;

import com.google.gson.JsonObject;

/**
 * 二维码数据详情
 */
public class QrCodeInfo {

    /*
    {
    "qrInfo":"{}", // 二维码详细信息
    "qrType":"", // 二维码标识
    "qrUrl":"", // 二维码url
    "qrMode":"", // 功能模式，自动， 手动等
    "qrAuth":1  // 0代表无操作权限，1有权限
    }
    */

    // 二维码详细信息
    private JsonObject qrInfo;
    // 二维码标识
    private String qrType;
    // 二维码url
    private String qrUrl;
    // 功能模式，自动， 手动等
    private String qrMode;
    // 操作权限
    private int qrAuth;

    /**
     * qrInfo stays an untyped JSON tree (a JsonObject), because the sample shows it as an embedded
     * object.
     */
    public JsonObject getQrInfo() {
        return qrInfo;
    }

    public String getQrType() {
        return qrType;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public String getQrMode() {
        return qrMode;
    }

    /**
     * 0 means no operation right and 1 means the user has it.
     */
    public int getQrAuth() {
        return qrAuth;
    }
}
