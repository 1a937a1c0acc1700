/*
 * Shared parent of the single- and multi-image groups, holding the group version ver, initially
 * null.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * 二版图片
 */
public class JMPImageAdvertBase {
    /**
     * 图片group版本号
     */
    public String ver = null;

    public JMPImageAdvertBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
