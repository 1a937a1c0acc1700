/*
 * Returns the display's width and height in pixels and its density factor as a float array, read
 * from the context's resources.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.dalderel.nuwa.Hack;

public class ScreenSize {

    public ScreenSize() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 初始化屏幕参数
     *
     * @return width , height , density
     */
    public static float[] getScreenMetrics(Context ctx) {
        float[] result = new float[3];
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

        // Index 0 is width, 1 is height, 2 is density.
        result[0] = 1 * dm.widthPixels;
        result[1] = 1 * dm.heightPixels;
        result[2] = dm.density;

        return result;
    }
}
