package com.raizlabs.android.dbflow.structure.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the small DBFlow replacement: a model cache of at most the given size (least recently
 * used entries leave first).
 */
public class SimpleMapCache<T> extends ModelCache<T> {
    private final Map<Object, T> map;

    /** A cache as large as the cache size of the saver's table. */
    public SimpleMapCache(com.raizlabs.android.dbflow.structure.ModelSaver<T> saver) {
        this(saver.getModelAdapter().getCacheSize());
    }

    public SimpleMapCache(final int size) {
        map = new LinkedHashMap<Object, T>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, T> eldest) {
                return size() > size;
            }
        };
    }

    @Override
    public synchronized void addModel(Object id, T model) {
        map.put(id, model);
    }

    @Override
    public synchronized T removeModel(Object id) {
        return map.remove(id);
    }

    @Override
    public synchronized T get(Object id) {
        return map.get(id);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }
}
