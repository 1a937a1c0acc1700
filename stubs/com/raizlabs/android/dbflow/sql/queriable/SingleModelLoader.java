package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: loads the first row of a cursor as a model (null when
 * there is none).
 */
public class SingleModelLoader<T> {
    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    protected T convert(FlowCursor cursor) {
        @SuppressWarnings("unchecked")
        T model = (T) FlowManager.getInstanceAdapter(modelClass).loadFromCursor(cursor);
        return model;
    }

    public T load(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        return convert(FlowCursor.from(cursor));
    }
}
