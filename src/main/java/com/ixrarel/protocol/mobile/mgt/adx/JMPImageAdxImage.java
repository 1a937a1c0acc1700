package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPImageAdxImage
 * @Description: 广告物料实体
 */
public class JMPImageAdxImage {
    /**
     * auth starts at 0 and cacheable at 1, while the three URL arrays start as null, not empty.
     */
    public int auth = 0;
    public int cacheable = 1;
    public String download_url;
    public String target_url;
    /**
     * Each array may be null when the response leaves it out, so check before looping.
     */
    public String[] skip_urls;
    public String[] show_urls;
    public String[] click_urls;

    public JMPImageAdxImage() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
