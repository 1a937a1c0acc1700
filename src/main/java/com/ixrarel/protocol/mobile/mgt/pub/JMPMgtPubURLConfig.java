/*
 * Holds a ver string, the gateway, file server and default site strings, and a module map from
 * String to String.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

public class JMPMgtPubURLConfig {
    public String ver;
    public String mobile_gateway_site;
    public String mgt_file_server_http;
    public String mgt_file_server_https;
    public String default_mgtsite;
    /**
     * No field here has an initializer, so this map stays null until someone creates it.
     */
    public HashMap<String, String> module;

    public JMPMgtPubURLConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
