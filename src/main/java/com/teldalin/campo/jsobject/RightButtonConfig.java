/*
 * Describes a right-side button menu: an icon path, an orientation code, the entries and the
 * callback for results. After construction, items is a non-null empty list, so callers can add
 * entries at once.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;

public class RightButtonConfig {
    public String rightBtnIconPath = null;
    /**
     * Meant to hold ORIENTATION.VERTICAL (0) or HORIZONTAL (1); the int default of 0 therefore
     * means vertical.
     */
    public int orientation;
    public ArrayList<RightButtonItem> items = null;
    public CallbackContext callbackContext = null;

    public static class ORIENTATION{
        public static final int VERTICAL = 0;
        public static final int HORIZONTAL = 1;

        public ORIENTATION() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public RightButtonConfig() {
        // Field initializers run before this body, so items is null here and a new empty list is
        // always created.
        if(items == null){
            items = new ArrayList<RightButtonItem>();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
