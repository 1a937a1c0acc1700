/*
 * Tap target for an advert image: url is opened in the default browser, and attr is an in-app
 * route.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * 点击后跳转信息
 */
public class JMPImageAdertRedirect {
    /**
     * 图片点击的跳转链接地址(使用默认浏览器打开)
     */
    public String url;
    /**
     * 图片点击的app内部跳转路由地址
     */
    public String attr;

    public JMPImageAdertRedirect() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
