package com.raizlabs.android.dbflow.sql.queriable;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small DBFlow replacement: loads every row of a cursor as a list of models.
 */
public class ListModelLoader<T> {
    private final Class<T> modelClass;

    public ListModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    protected T convert(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor) {
        @SuppressWarnings("unchecked")
        T model = (T) FlowManager.getInstanceAdapter(modelClass).loadFromCursor(cursor);
        return model;
    }

    public List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        com.raizlabs.android.dbflow.structure.database.FlowCursor flowCursor = com.raizlabs.android.dbflow.structure.database.FlowCursor.from(cursor);
        while (cursor.moveToNext()) {
            list.add(convert(flowCursor));
        }
        return list;
    }
}
