package android.support.v4.view;

import android.view.View;

/**
 * Obfuscated name of the support library's ViewCompat, handing on to it.
 */
public class u extends ViewCompat {

    protected u() {
    }

    /** postInvalidateOnAnimation(view) */
    public static void c(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
