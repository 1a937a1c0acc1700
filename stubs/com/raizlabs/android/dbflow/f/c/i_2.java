package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Part of the small DBFlow replacement: a list loader that takes models from the table's cache
 * when it holds them by the row's key, and caches what it loads.
 */
public class i_2<T> extends j_2<T> {
    public i_2(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T convert(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        return CachedLoad.load(FlowManager.getModelAdapter(getModelClass()), cursor);
    }
}
