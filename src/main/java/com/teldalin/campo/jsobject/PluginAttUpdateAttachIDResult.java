/*
 * Carries only an integer result code, which reads as zero until it is assigned.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttUpdateAttachIDResult {
    public int code;

    public PluginAttUpdateAttachIDResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
