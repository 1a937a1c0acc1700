/*
 * One fixed telephone entry, made of a landline string and an ext string that are both null by
 * default.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubvCard_Tel_Fixed {
    public String landline = null;
    public String ext = null;

    public JMPMgtPubvCard_Tel_Fixed() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
