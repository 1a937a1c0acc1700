/*
 * Holds one int read from the awokerole key and returned by getAwokeRole; it is 0 when the key is
 * missing.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class WakeUpInfo implements Serializable {
    private int awokerole;

    public WakeUpInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAwokeRole() {
        return awokerole;
    }
}
