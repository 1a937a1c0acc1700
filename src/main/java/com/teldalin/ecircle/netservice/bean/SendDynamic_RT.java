/*
 * Bundles text content with a list of DynamicImg_RT images. imgs is never initialized, so it
 * starts null.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class SendDynamic_RT {
    public SendDynamic_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String content = null;
    public ArrayList<DynamicImg_RT> imgs;
}
