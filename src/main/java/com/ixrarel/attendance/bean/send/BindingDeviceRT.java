/*
 * Public fields describing a device to bind: its identifier, model and manufacturer, together with
 * a jid.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class BindingDeviceRT {

    public String device_identifier;
    public String model;
    public String jid;
    public String manufacturers;

    public BindingDeviceRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
