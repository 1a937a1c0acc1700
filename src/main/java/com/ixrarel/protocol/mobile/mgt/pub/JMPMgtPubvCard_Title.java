/*
 * A title reference made of a tid string and a name string, both starting null.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubvCard_Title {
    public String tid = null;
    public String name = null;

    public JMPMgtPubvCard_Title() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
