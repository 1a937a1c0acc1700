/*
 * Carries a single version string, ver, which is null until a caller assigns it.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class DataVer_RT {
    public DataVer_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String ver = null;
}
