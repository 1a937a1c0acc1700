package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Part of the small DBFlow replacement: a single-model loader that takes a model from the table's
 * cache when it holds one with the row's key, and caches what it loads.
 */
public class CacheableModelLoader<T> extends SingleModelLoader<T> {
    public CacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        return CachedLoad.load(FlowManager.getModelAdapter(getModelClass()), cursor);
    }
}
