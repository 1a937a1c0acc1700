package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_Browser extends JMPChannel_Base {
    /**
     * Adds only a url to the base priority and update_ver.
     */
    public String url;

    public JMPChannel_Browser() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
