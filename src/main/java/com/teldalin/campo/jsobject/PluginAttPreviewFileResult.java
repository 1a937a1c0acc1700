/*
 * Wraps a single integer result code, which stays zero until a caller sets it.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttPreviewFileResult {
    public int code;

    public PluginAttPreviewFileResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
