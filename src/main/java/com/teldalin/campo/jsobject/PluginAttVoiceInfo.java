/*
 * Holds one float duration for a voice attachment, zero by default.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttVoiceInfo {
    public float duration;

    public PluginAttVoiceInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
