package com.raizlabs.android.dbflow.f.d;

/**
 * Part of the small DBFlow replacement: a cache of models by key: a(key, model) puts, a(key)
 * removes, b(key) gets, a() clears.
 */
public abstract class b_2<T> {
    public abstract void a(Object id, T model);

    public abstract T a(Object id);

    public abstract T b(Object id);

    public abstract void a();
}
