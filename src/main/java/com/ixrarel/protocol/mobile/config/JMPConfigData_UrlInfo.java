/*
 * One URL entry in the second-edition URL request: a lookup key, its URL, and a local version ver
 * that starts null.
 */
package com.ixrarel.protocol.mobile.config;

import cn.dalderel.nuwa.Hack;

/**
 * 第二版URL请求提交的数据单元，单个URL
 */
public class JMPConfigData_UrlInfo {
    /**
     * URL唯一识别码
     */
    public String key;
    /**
     * 对应的URL
     */
    public String url;
    /**
     * 本地版本
     */
    public String ver = null;

    public JMPConfigData_UrlInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
