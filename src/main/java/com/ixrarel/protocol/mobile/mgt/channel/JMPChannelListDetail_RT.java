package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPChannelListDetail_RT
 * @Description: 平台频道 detail请求数据实体
 */
public class JMPChannelListDetail_RT {
    /**
     * channels_ver is the only field not reset in the constructor, but it starts as null all the
     * same.
     */
    public String channels_ver;
    public String screen_type;
    /**
     * Holds boxed Long values, so a null entry is possible and cannot be unboxed safely.
     */
    public ArrayList<Long> channelids;

    public JMPChannelListDetail_RT() {
        screen_type = null;
        channelids = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
