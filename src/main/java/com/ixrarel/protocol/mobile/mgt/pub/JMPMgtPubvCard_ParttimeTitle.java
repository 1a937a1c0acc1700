/*
 * Pairs one title (tid, tname) with two department lists, dids and dnames. The strings start null
 * and the lists start empty.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubvCard_ParttimeTitle {
    public String tid = null;
    public String tname = null;
    public ArrayList<String> dids = new ArrayList<String>();
    public ArrayList<String> dnames = new ArrayList<String>();

    public JMPMgtPubvCard_ParttimeTitle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
