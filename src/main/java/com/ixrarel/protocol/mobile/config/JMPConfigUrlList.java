/*
 * Request body for the second-edition URL list: a list version ver plus the JMPConfigData_UrlInfo
 * entries held in urls.
 */
package com.ixrarel.protocol.mobile.config;

import cn.dalderel.nuwa.Hack;

import java.util.List;

/**
 * 第二版URL请求提交的数据
 * <p/>
 */
public class JMPConfigUrlList {
    /**
     * URL列表版本
     */
    public String ver;
    /**
     * 列表
     */
    public List<JMPConfigData_UrlInfo> urls;

    public JMPConfigUrlList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
