package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPImageAdx_RT
 * @Description: 图形广告请求实体
 */
public class JMPImageAdx_RT {
    public String app_ver;
    /**
     * device is not reset in the constructor but still starts as null, like size and geo.
     */
    public JMPImageAdxDevice_RT device;
    public JMPImageAdxScreenSize_RT size;
    public JMPImageAdxGeo_RT geo;

    public JMPImageAdx_RT() {
        app_ver = null;
        size = null;
        geo = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
