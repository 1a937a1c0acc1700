/*
 * Single-image group that inherits ver from JMPImageAdvertBase and adds
 * JMPImageAdvertSingleResource entries, plus a scroll interval that defaults to 120 seconds.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 二版图片（单图）
 */
public class JMPImageAdvertSingle extends JMPImageAdvertBase {
    public ArrayList<JMPImageAdvertSingleResource> ad_list;
    /**
     * 广告滚动间隔(秒)
     */
    public int display_interval = 120;

    public JMPImageAdvertSingle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
