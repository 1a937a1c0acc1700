/*
 * Pairs an integer result code with a thumbnail carried as a string in the base64 field.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttThumbnailResult {
    public int code;
    public String base64;

    public PluginAttThumbnailResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
