package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_ExtData {
    /**
     * An int flag that defaults to 0 when never set.
     */
    public int hide_flag;

    public JMPChannel_ExtData() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
