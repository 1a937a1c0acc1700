package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPChannelListDetail
 * @Description: 平台频道 detail应答数据实体
 */
public class JMPChannelListDetail {
    /**
     * channel_list is null, not empty, until filled; channels_ver is kept apart from each
     * channel's own ver.
     */
    public String channels_ver;
    public ArrayList<JMPChannelInfo> channel_list;

    public JMPChannelListDetail() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
