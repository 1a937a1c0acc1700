/*
 * Extends JMPMgtPubBase_RT with a jid, an int photo, photo_w and photo_h, and a ver string.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubvCard_RT extends JMPMgtPubBase_RT {
    public String jid = null;
    public int photo = 0;
    /**
     * This width and the height below are long, while JMPMgtPubUserPhoto_RT uses int for the same
     * names.
     */
    public long photo_w = 0;
    public long photo_h = 0;
    public String ver = null;

    public JMPMgtPubvCard_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
