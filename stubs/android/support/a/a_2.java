package android.support.a;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Obfuscated name of the support library's MultiDex, handing on to it.
 */
public final class a_2 {

    private a_2() {
    }

    /** install(context) */
    public static void a(Context context) {
        MultiDex.install(context);
    }
}
