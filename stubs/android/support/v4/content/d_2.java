package android.support.v4.content;

import android.content.Context;

/**
 * Obfuscated name of the support library's ContextCompat, handing on to it.
 */
public class d_2 extends ContextCompat {

    protected d_2() {
    }

    /** checkSelfPermission(context, permission) */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
