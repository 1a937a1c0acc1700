/*
 * Multi-image group that inherits the group version ver from JMPImageAdvertBase and adds ad_list,
 * a list of JMPImageAdvertMutilResource entries that starts null.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 二版图片（多图片）
 */
public class JMPImageAdvertMutil extends JMPImageAdvertBase {
    /**
     * 广告图片资源的集合
     */
    public ArrayList<JMPImageAdvertMutilResource> ad_list;

    public JMPImageAdvertMutil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
