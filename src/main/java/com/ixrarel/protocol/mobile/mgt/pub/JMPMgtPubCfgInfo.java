/*
 * Extends JMPMgtPubBase with a jid, a version string and a JMPMgtPubCfgURL that groups three http
 * and https pairs.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgInfo extends JMPMgtPubBase {
    public String jid = null;
    public JMPMgtPubCfgURL url_info;
    public String version = null;

    public JMPMgtPubCfgInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
