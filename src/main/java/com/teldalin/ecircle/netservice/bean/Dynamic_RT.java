/*
 * Carries one dynamicId string, which is null until a caller sets it.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class Dynamic_RT {
    public Dynamic_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String dynamicId = null;
}
