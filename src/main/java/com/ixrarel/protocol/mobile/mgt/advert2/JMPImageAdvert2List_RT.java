/*
 * Reply listing image resource versions. Each JMPImageAdvert2_RT pairs an image group id with its
 * version, and a changed app_ver means every image resource must be downloaded again. All fields
 * start null.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 二版图片信息返回值
 */
public class JMPImageAdvert2List_RT {
    /**
     * app版本,修改app版本表示图片资源需要全部重新下载
     */
    public String app_ver = null;
    /**
     * 屏幕宽度
     */
    public String screen_type = null;
    /**
     * 图片资源id和图片版本号
     */
    public ArrayList<JMPImageAdvert2_RT> resources = null;

    public JMPImageAdvert2List_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
