/*
 * Carries a configuration response as text or as raw bytes; both start null and are set
 * independently, so either, both or neither may be present.
 */
package com.ixrarel.mobile.android.uniconfig.data;

public class ConfigResponseData {
    private String     respStr  = null;
    private byte[]       respData = null;

    public String getRespStr() {
        return respStr;
    }

    public void setRespStr(String respStr) {
        this.respStr = respStr;
    }

    public byte[] getRespData() {
        return respData;
    }

    public void setRespData(byte[] respData) {
        this.respData = respData;
    }
}
