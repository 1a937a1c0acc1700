/*
 * Pairs a dynamicId string with an int code; the code is zero until set.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class DeleteDynamic {
    public DeleteDynamic() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String dynamicId;
    public int code;
}
