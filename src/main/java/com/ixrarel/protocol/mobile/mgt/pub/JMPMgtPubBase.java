/*
 * Superclass with no fields, extended by JMPMgtPubLogin, JMPMgtPubvCard and other classes here.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubBase {
    public JMPMgtPubBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
