package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

import java.util.List;

/**
 * @ClassName: JMPChannelInfo
 * @Description: 单个频道实体
 */
public class JMPChannelInfo {
    /**
     * The numeric ids default to 0 and every reference to null, so a missing names list or
     * chanInfo shows up as null.
     */
    public long channelid;
    public String win;
    public int auth;
    public String url;
    public long moduleid;
    public List<JMPChannelName> names;
    public String ver;
    public JMPChannelImage image;
    public JMPChannel_chanInfo chanInfo;

    public JMPChannelInfo() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
