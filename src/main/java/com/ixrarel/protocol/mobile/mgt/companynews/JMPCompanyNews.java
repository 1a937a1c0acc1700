/*
 * Pairs a base news id and two int offsets with a version string and a list of JMPCompanyNewsInfo
 * items; the constructor sets each to null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.companynews;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPCompanyNews
 * @Description: 企业新闻实体
 */
public class JMPCompanyNews {
    public String base_newsid;
    public int before_offset;
    public int after_offset;
    public String version;
    public ArrayList<JMPCompanyNewsInfo> news_list;

    public JMPCompanyNews() {
        base_newsid = null;
        before_offset = 0;
        after_offset = 0;
        version = null;
        // Starts null rather than empty, so callers must null-check before iterating.
        news_list = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
