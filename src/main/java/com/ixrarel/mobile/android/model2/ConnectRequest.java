/*
 * Parameters for opening a connection: the LogContext given to the constructor, plus session id
 * and type, host, port, protocol and timeout, which callers assign afterwards through public
 * fields.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.LogContext;

public class ConnectRequest {

    public LogContext session;

    public String sessionId;

    public int sessionType;

    public String host;

    public int port;

    public String protocol;

    public int timeout;

    public ConnectRequest(LogContext session) {
        this.session = session;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
