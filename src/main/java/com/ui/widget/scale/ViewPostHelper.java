/*
 * Schedules a runnable for about the next frame: through FrameCallbackCompat on API 16 and above,
 * otherwise after a 16 ms delay.
 */
package com.ui.widget.scale;

import android.os.Build;
import android.view.View;

public class ViewPostHelper {

    public ViewPostHelper() {
    }

    public static void postOnNextFrame(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            FrameCallbackCompat.postOnAnimation(view, runnable);
        } else {
            view.postDelayed(runnable, 16);
        }
    }
}
