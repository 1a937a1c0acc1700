/*
 * Shortens long text for display and reports the screen size in pixels; ellipsize relies on
 * getScreenSize for the width.
 */
package com.ixrarel.mobile.android.pub.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    public static String ellipsize(String source, Context context) {
        // A null source throws here before any measuring.
        if (source.isEmpty()) {
            return source;
        }
        Paint mPaint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
        float titleLength = mPaint.measureText(source.substring(0,1));
        int titleSize = 1;
        // Estimates how many characters fit in half the screen width by assuming each is as wide
        // as the first one at the Paint's default text size. For example, a 1080-pixel width and a
        // 14-pixel first character give 540 / 14, truncated to 38.
        int titleCount = (int) (titleSize * getScreenSize(context)[0] / 2 / titleLength);

        // Only text longer than 60 characters is cut, to that estimate plus "..."; shorter text is
        // returned whole.
        if (source.length() > 60) {
            return source.substring(0, Math.min(titleCount, source.length())) + "...";
        }
        return source;
    }

    public static int[] getScreenSize(Context context) {
        int[] size = new int[2];

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        // Width and height come from the resources' display metrics.
        size[0] = 1 * dm2.widthPixels;
        size[1] = 1 * dm2.heightPixels;

        return size;
    }

}
