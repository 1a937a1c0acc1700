/*
 * Colour strings for the skip button's font, border and background, each written in the 0xFFFFFF
 * form and null until set.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * style图片显示参数
 */
public class JMPImageAdvertStyle {
    /**
     * 字体颜色。格式:0xFFFFFF
     */
    public String fontcol = null;
    /**
     * 边框颜色，格式:0xFFFFFF
     */
    public String bordercol = null;
    /**
     * 背景颜色，格式:0xFFFFFF
     */
    public String bgcol = null;

    public JMPImageAdvertStyle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
