/*
 * Carries only a ver string, which pairs with the ver of JMPMgtPubURLConfig, and extends no base
 * class.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubURLConfig_RT {
    public String ver = null;

    public JMPMgtPubURLConfig_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
