/*
 * Integer log2 helpers and clamping used to pick tile sample levels; both log2 loops try powers of
 * two up to 2^30.
 */
package com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder;

public class ImageMath {
    public static int ceilLog2(float value) {
        int i;
        for (i = 0; i < 31; ++i) {
            if ((1 << i) >= value) break;
        }
        return i;
    }

    /**
     * Example: floorLog2(5) is 2 while ceilLog2(5) is 3; for values below 1 floorLog2 returns -1.
     */
    public static int floorLog2(float value) {
        int i;
        for (i = 0; i < 31; ++i) {
            if ((1 << i) > value) break;
        }
        return i - 1;
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }
}
