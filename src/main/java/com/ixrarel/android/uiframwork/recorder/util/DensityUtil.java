/*
 * Converts dp to whole pixels using the system display density, rounding half up: 3 dp at density
 * 1.5 gives 5.
 */
package com.ixrarel.android.uiframwork.recorder.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * dp to pixel
     */
    public static int dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}
