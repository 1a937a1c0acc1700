/*
 * Holds the same http and https string pair for JMPMgtPubCfgURL.help, with both fields starting
 * null.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgHelp {
    public String http = null;
    public String https = null;

    public JMPMgtPubCfgHelp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
