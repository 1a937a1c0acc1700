/*
 * Pairs a version string with the second-edition global config values held in a
 * JMPConfigData_AdditionalData; both fields start null.
 */
package com.ixrarel.protocol.mobile.config;

import cn.dalderel.nuwa.Hack;

/**
 * 第二版全局配置项
 * <p/>
 */
public class JMPConfigAdditionalData {
    public String version;
    public JMPConfigData_AdditionalData additional_data;

    public JMPConfigAdditionalData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
