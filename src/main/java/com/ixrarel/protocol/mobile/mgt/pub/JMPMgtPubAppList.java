/*
 * Extends JMPMgtPubBase with a jid and a list of JMPMgtPubAppInfo entries, which starts empty
 * rather than null.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPMgtPubAppList extends JMPMgtPubBase {

    public String jid = null;

    public ArrayList<JMPMgtPubAppInfo> appinfo_list = new ArrayList<JMPMgtPubAppInfo>();

    public JMPMgtPubAppList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
