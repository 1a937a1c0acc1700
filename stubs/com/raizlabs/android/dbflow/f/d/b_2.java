package com.raizlabs.android.dbflow.f.d;

/**
 * Part of the small DBFlow replacement: a cache of models by key.
 */
public abstract class b_2<T> {
    public abstract void addModel(Object id, T model);

    public abstract T removeModel(Object id);

    public abstract T get(Object id);

    public abstract void clear();
}
