/*
 * The result of a group QR request: the QR string, an expiry timeline, an error code and the group
 * id. Every field has a getter and a setter except timeline, which can only be set.
 */
package com.ixrarel.mobile.apiframework.model.group;

/**
 * 生成群组二维码请求返回的数据
 */
public class GroupQrResult {

    /*
    {
       "qrCodeStr" : "", // 二维码key
       "errorCode":""
    }
     */

    // 二维码制作的数据
    String qrCodeStr;

    // 失效时间
    long timeline;

    // 错误码
    int errorCode;

    // 操作的群组的id
    String groupId;

    /**
     * The no-arg constructor leaves errorCode and timeline at 0 and the strings null until the
     * setters run.
     */
    public GroupQrResult() {

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }
}
