package com.ixrarel.protocol.mobile.mgt.companynews;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPCompanyNews_RT
 * @Description: 企业新闻请求实体
 */
public class JMPCompanyNews_RT {
    /**
     * Both offsets start at 0 and base_newsid at null unless the caller sets them.
     */
    public String base_newsid;
    public int before_offset;
    public int after_offset;

    public JMPCompanyNews_RT() {
        base_newsid = null;
        before_offset = 0;
        after_offset = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
