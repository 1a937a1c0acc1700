/*
 * Wraps one array of supported type codes; it is null until assigned, not an empty array.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttSupportType {
    //通道支持的业务类型数组
    public int[] supportType;

    public PluginAttSupportType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
