package com.raizlabs.android.dbflow.f.c;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: loads the first row of a cursor as a model (null when
 * there is none).
 */
public class d_2<T> {
    private final Class<T> modelClass;

    public d_2(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    protected T convert(FlowCursor cursor) {
        @SuppressWarnings("unchecked")
        T model = (T) FlowManager.h(modelClass).loadFromCursor(cursor);
        return model;
    }

    public T load(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        return convert(FlowCursor.from(cursor));
    }
}
