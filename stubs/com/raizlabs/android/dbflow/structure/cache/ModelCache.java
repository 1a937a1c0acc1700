package com.raizlabs.android.dbflow.structure.cache;

/**
 * Part of the small DBFlow replacement: a cache of models by key.
 */
public abstract class ModelCache<T> {
    public abstract void addModel(Object id, T model);

    public abstract T removeModel(Object id);

    public abstract T get(Object id);

    public abstract void clear();
}
