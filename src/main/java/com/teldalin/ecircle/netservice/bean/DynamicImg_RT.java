/*
 * Describes one image by fsid, upload type, width, height and name; SendDynamic_RT keeps a list of
 * these in imgs.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class DynamicImg_RT {
    public DynamicImg_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid = null;
    public int uploadType;
    public int width;
    public int height;
    public String name = null;
}
