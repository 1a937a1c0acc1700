package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPImageAdxScreenSize_RT
 * @Description: 广告图片的尺寸类
 */
public class JMPImageAdxScreenSize_RT {
    /**
     * Width and height stay 0 unless set; a zero size is a valid value here, not an error.
     */
    public int width;
    public int height;

    public JMPImageAdxScreenSize_RT() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
