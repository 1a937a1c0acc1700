/*
 * A DBFlow BaseModel holding a push server's host and port, both kept as strings and set through
 * the constructor or the setters.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class PushServerInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String host;
    /**
     * The port is a String, so no numeric range is checked when it is set.
     */
    private String port;

    public PushServerInfo(String host, String port) {
        this.host = host;
        this.port = port;
        // Never runs; only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The no-argument form leaves both fields null until the setters run.
     */
    public PushServerInfo() {
        // Never runs; only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // Labels the host field as "address" in the output.
        return "PushServerInfo{" +
                "address='" + host + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}
