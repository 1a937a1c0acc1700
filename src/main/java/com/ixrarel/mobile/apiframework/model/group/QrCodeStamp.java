package com.ixrarel.mobile.apiframework.model.group;

/**
 * 服务器返回的二维码数据
 */
public class QrCodeStamp {

    /*
        {
            "qrCode" : "xxxx"  // 二维码
            "timeline" : "" // 失效时间戳
        }
     */

    // 二维码
    private String qrCode;
    // 二维码的失效时间戳
    private long timeline;

    public String getQrCode() {
        return qrCode;
    }

    public long getTimeline() {
        // Per the sample, this is the time the code stops being valid.
        return timeline;
    }
}
