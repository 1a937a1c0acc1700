/*
 * Keeps department ids in dids and department names in names as two separate lists, both created
 * empty.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubvCard_Dept {
    public ArrayList<String> dids = new ArrayList<String>();
    public ArrayList<String> names = new ArrayList<String>();

    public JMPMgtPubvCard_Dept() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
