/*
 * Superclass with no fields, extended by _RT classes such as JMPMgtPubLogin_RT and
 * JMPMgtPubvCard_RT.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubBase_RT {
    public JMPMgtPubBase_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
