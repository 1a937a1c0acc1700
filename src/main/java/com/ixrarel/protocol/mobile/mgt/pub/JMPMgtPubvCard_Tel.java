/*
 * Holds mobile numbers as strings and fixed lines as JMPMgtPubvCard_Tel_Fixed entries, each in a
 * list created empty.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubvCard_Tel {
    public ArrayList<String> mobiles = new ArrayList<String>();
    public ArrayList<JMPMgtPubvCard_Tel_Fixed> fixed_tel = new ArrayList<JMPMgtPubvCard_Tel_Fixed>();

    public JMPMgtPubvCard_Tel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
