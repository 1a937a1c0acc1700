/*
 * Simple XML binding for one server endpoint, with host, port and proto read from optional
 * attributes; port stays 0 when absent.
 */
package com.ixrarel.mobile.apiframework.model.iq.auth;

import cn.dalderel.nuwa.Hack;

import org.simpleframework.xml.Attribute;

public class ServerAddress {
    @Attribute(name = "host",required = false)
    public String host;

    @Attribute(name = "port",required = false)
    public int port;

    @Attribute(name = "proto",required = false)
    public String proto;

    public ServerAddress() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
