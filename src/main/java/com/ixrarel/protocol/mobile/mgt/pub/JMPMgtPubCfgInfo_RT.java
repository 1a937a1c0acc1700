/*
 * Extends JMPMgtPubBase_RT with one version string, which starts null and matches the version
 * field of JMPMgtPubCfgInfo.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgInfo_RT extends JMPMgtPubBase_RT {
    public String version = null;

    public JMPMgtPubCfgInfo_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
