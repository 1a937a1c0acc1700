package android.support.v4.c.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Obfuscated name of the support library's RoundedBitmapDrawableFactory.
 */
public final class h_2 {

    private h_2() {
    }

    /** create(res, bitmap) */
    public static f_2 a(Resources res, Bitmap bitmap) {
        return new f_2(RoundedBitmapDrawableFactory.create(res, bitmap));
    }
}
