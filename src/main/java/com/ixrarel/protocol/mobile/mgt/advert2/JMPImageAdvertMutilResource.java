/*
 * One entry of a multi-image group: an advert id, a begin and end time window, an advert flag in
 * which 1 marks an advert and 0 does not, and a list of JMPImageAdvertImage pictures.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 二版图片（多图片）
 */
public class JMPImageAdvertMutilResource {
    /**
     * 是否显示0(不显示两个都填0)，是否为广告（0：不是广告，1：是广告）
     */
    public int advert;
    /**
     * 广告图id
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
     * 广告图
     */
    public ArrayList<JMPImageAdvertImage> img_list;

    public JMPImageAdvertMutilResource() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
