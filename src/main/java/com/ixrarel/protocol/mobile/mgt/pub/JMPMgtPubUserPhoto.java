/*
 * Extends JMPMgtPubBase with a jid, a ver string and a nested JMPMgtPubPhoto that holds the image
 * and its size.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubUserPhoto extends JMPMgtPubBase {
    public String jid = null;
    public String ver = null;
    public JMPMgtPubPhoto photo;

    public JMPMgtPubUserPhoto() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
