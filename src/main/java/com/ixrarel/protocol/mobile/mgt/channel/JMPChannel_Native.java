package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_Native extends JMPChannel_Base {
    /**
     * Adds no fields; only the type marks this kind of channel.
     */
    public JMPChannel_Native() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
