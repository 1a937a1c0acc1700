/*
 * Reply to the second-edition URL request: a version ver and a list of key strings, both null
 * until set.
 */
package com.ixrarel.protocol.mobile.config;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 第二版URL请求返回的数据
 * <p>
 */
public class JMPConfigUrlList_RT {
    public String ver;
    public ArrayList<String> keys;

    public JMPConfigUrlList_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
