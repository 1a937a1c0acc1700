/*
 * Describes one downloadable advert image and how a tap on it is handled. auth defaults to 0 and
 * selects the login and jump behaviour from the codes 0, 1, 2, 10 and 11. ad_redirect is only
 * meaningful when auth is 0.
 */
package com.ixrarel.protocol.mobile.mgt.advert2;

import cn.dalderel.nuwa.Hack;

/**
 * image图片属性
 */
public class JMPImageAdvertImage {
    /**
     * 是否需要登录，是否需要跳转（0,1,2,10,11）
     * 0:不需要认证
     * 1:需要认证，登录后跳转
     * 2:需要认证，跳转后登录
     * 10:不需要认证，图片点击后，app内部跳转
     * 11:需要认证，图片点击后，app内部跳转
     */
    public int auth = 0;
    /**
     * 图片扩展名，jpg ...
     */
    public String ext = null;
    /**
     * 图片在云平台上的唯一id
     */
    public String img_id;
    /**
     * 下载完整路径
     */
    public String download_url = null;
    /**
     * 图片校验
     */
    public String checksum;
    /**
     * 点击跳转信息（只有auth为0才有效）
     */
    public JMPImageAdertRedirect ad_redirect = null;

    public JMPImageAdvertImage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
