/*
 * Groups one reference each of six channel types, all starting null; nothing here stops more than
 * one from being set.
 */
package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_chanInfo {
    public JMPChannel_Hybrid hybrid;
    public JMPChannel_Native nativeapp;
    public JMPChannel_App app;
    public JMPChannel_Browser browser;
    public JMPChannel_ExtData extdata;
    public JMPChannel_Embed embed;

    public JMPChannel_chanInfo() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
