package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPImageAdxGeo_RT
 * @Description: 图片广告地理信息
 */
public class JMPImageAdxGeo_RT {
    /**
     * Both coordinates default to 0.0 when never set, which cannot be told apart from a real
     * position at zero.
     */
    public float latitude;
    public float longitude;

    public JMPImageAdxGeo_RT() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
