package com.ixrarel.mobile.apiframework.model.group;

/**
 * 获取二维码数据请求返回的数据
 */
public class QrCodeDetail {

    /*
        {
    "qrInfo":"{'key': 'xxx', 'client': 'wap'}", // key 是二维码
    "qrType":"qrcode",
    "qrUrl":"msg", qrcode
    "qrMode":"请求数据模式", tips/order
    "qrAuth":是否有操作权限, 1
        }
     */

    // 二维码详细信息
    private QrKeyInfo qrInfo;
    // 二维码标识
    private String qrType;
    // 二维码url
    private String qrUrl;
    // 功能模式，自动， 手动等
    private String qrMode;
    // 操作权限
    private int qrAuth;

    public QrCodeDetail() {

    }

    /**
     * This is a non-static inner class, so each instance needs an outer QrCodeDetail to exist.
     */
    public class QrKeyInfo {

        private String key;
        private String client;
        private String deviceId;

        public String getKey() {
            return key;
        }

        public String getClient() {
            return client;
        }
    }

    /**
     * Per the sample, the key inside qrInfo is the code itself. Only qrInfo has a getter.
     */
    public QrKeyInfo getQrInfo() {
        return qrInfo;
    }
}
