package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public class ProtocolConfig {

    /**
     * This is mutable and static. PingTask uses it as the number of unanswered pings that triggers
     * a disconnect.
     */
    public static byte CURRENT_VERSION = 1;

    public ProtocolConfig() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
