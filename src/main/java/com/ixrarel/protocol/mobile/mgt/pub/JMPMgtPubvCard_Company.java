/*
 * Holds a company cid with full and short name strings, all null until set.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubvCard_Company {
    public String cid = null;
    public String full_name = null;
    public String short_name = null;

    public JMPMgtPubvCard_Company() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
