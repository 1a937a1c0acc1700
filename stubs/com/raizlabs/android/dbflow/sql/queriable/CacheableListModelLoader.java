package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Part of the small DBFlow replacement: a list loader that takes models from the table's cache
 * when it holds them by the row's key, and caches what it loads.
 */
public class CacheableListModelLoader<T> extends ListModelLoader<T> {
    public CacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        return CachedLoad.load(FlowManager.getModelAdapter(getModelClass()), cursor);
    }
}
