/*
 * Carries an image's width, height and an originSend integer, all zero until set.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class PluginAttImgInfo {

    public int width;
    public int height;
    public int originSend;

    public PluginAttImgInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
