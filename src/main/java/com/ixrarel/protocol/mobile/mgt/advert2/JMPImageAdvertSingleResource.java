/*
 * One single-image advert entry with its own scheduling rules. It has a begin and end time window
 * and a daily display window string such as 00:00-24:00. Its defaults are 3 seconds per display,
 * one display per day and weight 1 for priority, and it also holds the image and an optional skip
 * button.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * 二版图片（单图片）
 */
public class JMPImageAdvertSingleResource {
    /**
     * 是否显示0(不显示两个都填0)，是否为广告（0：不是广告，1：是广告）
     */
    public int advert;
    /**
     * 广告id
     */
    public String ad_id;
    /**
     * 广告开始时间
     */
    public long begin_time;
    /**
     * 广告结束时间
     */
    public long end_time;
    /**
     * 显示时长(秒)
     */
    public int display_time = 3;
    /**
     * 广告图
     */
    public JMPImageAdvertImage img;
    /**
     * 可选跳过
     */
    public JMPImageAdvertSkip skip;
    /**
     * 每天显示时间:如：00:00-24:00
     */
    public String day_display_time;
    /**
     * 每天最大展示次数(每天同一个广告图显示的次数)
     */
    public int display_max_num = 1;
    /**
     * 权重值,显示优先级 1[0,10)
     */
    public int weight = 1;

    public JMPImageAdvertSingleResource() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
