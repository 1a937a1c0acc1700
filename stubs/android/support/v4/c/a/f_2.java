package android.support.v4.c.a;

import android.graphics.drawable.DrawableWrapper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;

/**
 * Obfuscated name of the support library's RoundedBitmapDrawable: a drawable
 * that shows the real RoundedBitmapDrawable, made by {@link h_2}.
 */
public class f_2 extends DrawableWrapper {

    private final RoundedBitmapDrawable real;

    f_2(RoundedBitmapDrawable real) {
        super(real);
        this.real = real;
    }

    /** setCornerRadius(radius) */
    public void a(float radius) {
        real.setCornerRadius(radius);
    }
}
