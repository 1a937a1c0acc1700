package android.support.v4.g;

import android.support.v4.util.SparseArrayCompat;

/**
 * Obfuscated name of the support library's SparseArrayCompat: the real one,
 * with the short names that callers use.
 */
public class m_2<E> extends SparseArrayCompat<E> {

    public m_2() {
        super();
    }

    public m_2(int capacity) {
        super(capacity);
    }

    /** get(key) */
    public E a(int key) {
        return get(key);
    }

    /** put(key, value) */
    public void b(int key, E value) {
        put(key, value);
    }

    /** size() */
    public int b() {
        return size();
    }

    /** remove(key) */
    public void c(int key) {
        remove(key);
    }

    /** clear() */
    public void c() {
        clear();
    }

    /** valueAt(index) */
    public E e(int index) {
        return valueAt(index);
    }
}
