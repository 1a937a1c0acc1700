/*
 * Extends JMPMgtPubBase_RT with a jid, int photo_w and photo_h that default to 0, and a ver
 * string.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubUserPhoto_RT extends JMPMgtPubBase_RT {
    public String jid = null;
    public int photo_w = 0;
    public int photo_h = 0;
    public String ver = null;

    public JMPMgtPubUserPhoto_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
