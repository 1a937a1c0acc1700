package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_Base {
    /**
     * Every channel kind inherits priority (0 by default) and update_ver.
     */
    public int priority;
    public String update_ver;

    public JMPChannel_Base() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
