/*
 * Groups the second-edition image slots shown by the app. The startup image and the main-screen
 * activity image use the single-image JMPImageAdvertSingle. The new-feature guide, the main banner
 * and the remaining main-screen slot use the multi-image JMPImageAdvertMutil.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * 二版图片
 */
public class JMPImageAdvert2 {

    /**
     * 启动页图片
     */
    public JMPImageAdvertSingle main_start;
    /**
     * 新功能引导
     */
    public JMPImageAdvertMutil main_new_feature;
    /**
     * 主界面活动图
     */
    public JMPImageAdvertSingle main_active;
    /**
     * 主界面banner图
     */
    public JMPImageAdvertMutil main_app_banner;
    /**
     * 主界面搭魔方图
     */
    public JMPImageAdvertMutil main_app_add;

    public JMPImageAdvert2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
