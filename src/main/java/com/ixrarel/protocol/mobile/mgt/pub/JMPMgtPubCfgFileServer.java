/*
 * Holds the http and https strings for the file_server entry of JMPMgtPubCfgURL, both null until
 * set.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgFileServer {
    public String http = null;
    public String https = null;

    public JMPMgtPubCfgFileServer() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
