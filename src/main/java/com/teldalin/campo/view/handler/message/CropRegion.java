/*
 * Public-field data holder for a crop, with a pixel array, its bounding Rect, and a width and
 * height. It does no checking.
 */
package com.teldalin.campo.view.handler.message;

import android.graphics.Rect;

import cn.dalderel.nuwa.Hack;

/**
 * 裁剪区域的类
 *
 */
public class CropRegion {
    public int[] pixels;
    public Rect bounds;
    public int width;
    public int height;

    public CropRegion() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
