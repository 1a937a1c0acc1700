package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPChannelName
 * @Description: 频道名称
 */
public class JMPChannelName {
    /**
     * One name per lang, so a channel with several names carries one of these for each language.
     */
    public String lang;
    public String name;

    public JMPChannelName() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
