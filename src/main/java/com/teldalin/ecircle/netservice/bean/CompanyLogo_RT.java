/*
 * Carries one company id string, cid, which stays null until a caller sets it.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class CompanyLogo_RT {
    public CompanyLogo_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String cid = null;// 公司id.
}
