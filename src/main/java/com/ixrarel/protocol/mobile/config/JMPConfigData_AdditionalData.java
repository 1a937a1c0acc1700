/*
 * Carries the global config values returned by the server as public fields. Field initializers
 * supply defaults, such as 60 minutes for banner_interval, 600 and 900 seconds for the two DSP
 * timeouts, and limits of 15 and 40 activations. config_interval starts at 0, while tel and
 * feature_switch start null. feature_switch maps feature names to integer on/off values.
 */
package com.ixrarel.protocol.mobile.config;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

/**
 * 第二版全局配置项 服务器返回数据
 * <p>
 */
public class JMPConfigData_AdditionalData {

    /**
     * 配置项拉取间隔时间
     */
    public int config_interval;
    /**
     * 第二版banner广告图接口拉取写入间隔时间，单位分种。 60
     */
    public int banner_interval = 60;

    /**
     * 电话号码
     */
    public String tel;

    /**
     * 工作圈未读数显示开关 0(未读数显示关闭)、1(未读数显示开启)。默认关闭
     */
    public int app_unread_show = 0;

    /**
     * DSP图片请求过期时间, 单位：秒
     */
    public int dsp_timeout_request = 600;

    /**
     * DSP图片下载过期时间, 单位：秒
     */
    public int dsp_timeout_download = 900;

    /**
     * 当日激活次数限制(活动)
     */
    public int activation_times = 15;

    /**
     * 7日激活次数限制(活动)
     */
    public int activation_num = 40;
    /**
     * 计算7日激活的间隔天数
     */
    public int interval_days = 60;

    /**
     * {"eim_start":1,"eim_end":0,"eim_group":0}
     * 功能开关：开启/关闭在HashMap中体现
     */
    public HashMap<String, Integer> feature_switch;

    /**
     * Boolean.FALSE unboxes to false, so the print never runs and only the field defaults apply.
     */
    public JMPConfigData_AdditionalData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
