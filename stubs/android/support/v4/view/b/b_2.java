package android.support.v4.view.b;

import android.support.v4.view.animation.FastOutSlowInInterpolator;

/**
 * Obfuscated name of the support library's FastOutSlowInInterpolator.
 */
public class b_2 extends FastOutSlowInInterpolator {
}
