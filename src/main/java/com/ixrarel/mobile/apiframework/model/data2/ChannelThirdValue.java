/*
 * Wraps the reply that carries ChannelThirdInfo entries, together with a status code, msg and a
 * version string. Callers reach the entries only through getList.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import java.util.ArrayList;

public class ChannelThirdValue {
    /**
     * code has no initializer, so a missing key reads as 0, unlike the -1 start in
     * GatewayResponseBody.
     */
    private int code;
    private String msg;
    private ArrayList<ChannelThirdInfo> list;
    private String version;

    public int getCode() {
        return code;
    }

    public ArrayList<ChannelThirdInfo> getList() {
        return list;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ChannelThirdValue{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", list=" + list +
                ", version='" + version + '\'' +
                '}';
    }
}
