/*
 * Skip-button settings for a single-image advert: showflag, false by default, says whether the
 * button shows, and style supplies its colours.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * skip跳过属性
 */
public class JMPImageAdvertSkip {
    /**
     * 是否显示
     */
    public boolean showflag;
    /**
     * 显示图片的信息
     */
    public JMPImageAdvertStyle style = null;

    public JMPImageAdvertSkip() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
