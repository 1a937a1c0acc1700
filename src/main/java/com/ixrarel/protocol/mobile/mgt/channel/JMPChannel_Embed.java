package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_Embed extends JMPChannel_Base {
    /**
     * Same single url field as the browser kind, kept as a type of its own.
     */
    public String url;

    public JMPChannel_Embed() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
