/*
 * Config request body; ver is the cached version, or "0" when none.
 */
package com.ms.model;

import cn.dalderel.nuwa.Hack;

public class MsConfig {
    public String ver;

    public MsConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
