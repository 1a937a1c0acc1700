/*
 * Groups a location reading with its address; both parts start null and stay null unless filled.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 *mga.core.getLM8033Location返回的json对象
 */
public class PluginLocationData {
    public PluginLocationInfo info = null;
    public PluginAddress address = null;

    public PluginLocationData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
