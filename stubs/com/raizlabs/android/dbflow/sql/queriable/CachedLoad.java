package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Part of the small DBFlow replacement: one row through a table's model cache.
 */
final class CachedLoad {
    private CachedLoad() {
    }

    @SuppressWarnings("unchecked")
    static <T> T load(ModelAdapter<T> adapter, com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        Object key = adapter.getCachingColumnValueFromCursor(cursor);
        T model = key == null ? null : (T) adapter.getModelCache().get(key);
        if (model == null) {
            model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            if (key != null) {
                adapter.getModelCache().addModel(key, model);
            }
        } else {
            // a cached model is refreshed from the row
            adapter.loadFromCursor(cursor, model);
        }
        return model;
    }
}
