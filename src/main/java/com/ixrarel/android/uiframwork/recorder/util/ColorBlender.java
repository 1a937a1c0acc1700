package com.ixrarel.android.uiframwork.recorder.util;

public class ColorBlender {
    /**
     * @param amount
     *            amount to blend from 0f to 1f
     * @param color1
     *            as int color value
     * @param color2
     *            as int color value
     */
    public static Object blendColor(float amount, Object color1, Object color2) {
        int color1Int = (Integer) color1;
        // Unsigned shift keeps alpha in 0..255 here;
        // the same happens for color2, and newA << 24 later restores the top byte.
        int color1A = color1Int >>> 24;
        int color1R = (color1Int >> 16) & 0xff;
        int color1G = (color1Int >> 8) & 0xff;
        int color1B = color1Int & 0xff;

        int color2Int = (Integer) color2;
        int color2A = color2Int >>> 24;
        int color2R = (color2Int >> 16) & 0xff;
        int color2G = (color2Int >> 8) & 0xff;
        int color2B = color2Int & 0xff;

        // Each channel moves linearly from color1 toward color2; amount 0.5 between red 0 and 200
        // gives 100. Values outside 0..1 can push channels past 0..255 and spill into neighbours.
        int newA = color1A + (int) ((color2A - color1A) * amount);
        int newR = color1R + (int) ((color2R - color1R) * amount);
        int newG = color1G + (int) ((color2G - color1G) * amount);
        int newB = color1B + (int) ((color2B - color1B) * amount);
        return (newA << 24 | newR << 16 | newG << 8 | newB);
    }

}
