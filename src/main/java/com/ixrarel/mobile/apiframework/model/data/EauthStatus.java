package com.ixrarel.mobile.apiframework.model.data;

/**
 * 认证状态信息返回数据
 */
public class EauthStatus {
    /**
     * Status code from the response. It defaults to 0 when absent.
     */
    private int eauth;

    public EauthStatus() {
    }

    public int getEauth() {
        return eauth;
    }
}
