package android.support.v4.g;

import android.support.v4.util.Pair;

/**
 * Obfuscated name of the support library's Pair: the real Pair.
 */
public class i_2<F, S> extends Pair<F, S> {

    public i_2(F first, S second) {
        super(first, second);
    }
}
