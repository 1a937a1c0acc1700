/*
 * Extends JMPMgtPubBase_RT with a list of Integer app ids, created empty so it is not null after
 * construction.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubAppList_RT extends JMPMgtPubBase_RT {

    public ArrayList<Integer> app_ids = new ArrayList<Integer>();

    public JMPMgtPubAppList_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
