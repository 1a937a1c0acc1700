package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Part of the small DBFlow replacement: one row through a table's model cache.
 */
final class CachedLoad {
    private CachedLoad() {
    }

    @SuppressWarnings("unchecked")
    static <T> T load(ModelAdapter<T> adapter, com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        Object key = adapter.a(cursor);
        T model = key == null ? null : (T) adapter.x().b(key);
        if (model == null) {
            model = adapter.h();
            adapter.a(cursor, model);
            if (key != null) {
                adapter.x().a(key, model);
            }
        } else {
            // a cached model is refreshed from the row
            adapter.a(cursor, model);
        }
        return model;
    }
}
