/*
 * One entry of JMPImageAdvert2List_RT: an image group id and its version, both starting null.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * 图片版本
 */
public class JMPImageAdvert2_RT {
    /**
     * 图片group唯一id
     */
    public String id = null;
    /**
     * 版本号
     */
    public String ver = null;

    public JMPImageAdvert2_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
