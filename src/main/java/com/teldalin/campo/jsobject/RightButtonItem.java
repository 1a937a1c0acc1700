/*
 * Describes one menu entry with a title, icon path and callback id, enabled unless disabled is set
 * to true.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class RightButtonItem {
    public String title = null;
    public String iconPath = null;
    public String callbackId = null;
    public boolean disabled = false;

    public RightButtonItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
