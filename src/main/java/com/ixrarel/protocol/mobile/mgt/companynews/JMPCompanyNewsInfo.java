/*
 * Holds one news item as seven strings and a long, all set to null or 0 by the constructor.
 */
package com.ixrarel.protocol.mobile.mgt.companynews;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPCompanyNewsInfo
 * @Description: 企业新闻单条实体
 */
public class JMPCompanyNewsInfo {
    public String news_id;
    public String news_type_id;
    public String news_type_des;
    public String title;
    public String summary;
    public String news_url;
    public String image_url;
    /**
     * Zeroed by the constructor, so a stored 0 cannot be told apart from a value that was never
     * set.
     */
    public long news_date;

    public JMPCompanyNewsInfo() {
        news_id = null;
        news_type_id = null;
        news_type_des = null;
        title = null;
        summary = null;
        news_url = null;
        image_url = null;
        news_date = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
