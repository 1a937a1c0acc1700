/*
 * Extends JMPMgtPubBase with a single long server_time, which is 0 until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtServerTime extends JMPMgtPubBase {
    public long server_time = 0;

    public JMPMgtServerTime() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
