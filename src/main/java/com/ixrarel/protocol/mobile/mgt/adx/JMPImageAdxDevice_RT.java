/*
 * Holds device details as public string fields that other code fills in and reads directly; the
 * constructor leaves every field null except os.
 */
package com.ixrarel.protocol.mobile.mgt.adx;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPImageAdxDevice_RT
 * @Description: 图片广告ADX设备信息
 */
public class JMPImageAdxDevice_RT {
    public String did;
    public String os = "android";
    public String osv;
    public String vendor;
    public String carrier;
    public String model;
    public String language;
    public String conn_type;
    public String device_type;
    public String mac;
    public String android_id;

    public JMPImageAdxDevice_RT() {
        did = null;
        // Runs after the field initializer, so this line decides the starting os value; changing
        // only the declaration would have no effect.
        os = "android";
        osv = null;
        vendor = null;
        carrier = null;
        model = null;
        language = null;
        conn_type = null;
        device_type = null;
        mac = null;
        android_id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
