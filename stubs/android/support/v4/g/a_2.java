package android.support.v4.g;

import android.support.v4.util.ArrayMap;

/**
 * Obfuscated name of the support library's ArrayMap: the real ArrayMap.
 */
public class a_2<K, V> extends ArrayMap<K, V> {

    public a_2() {
        super();
    }

    public a_2(int capacity) {
        super(capacity);
    }
}
