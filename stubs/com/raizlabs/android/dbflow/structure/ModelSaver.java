package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: what saves, deletes, inserts and updates models of one
 * table (the adapter's getModelSaver()) on the table's database.
 */
public class ModelSaver<T> {
    private final ModelAdapter<T> modelAdapter;

    public ModelSaver(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    private DatabaseWrapper database() {
        return modelAdapter.writableDatabase();
    }

    public boolean save(T model) {
        return modelAdapter.save(model, database());
    }

    public boolean delete(T model) {
        return modelAdapter.delete(model, database());
    }

    public long insert(T model) {
        return modelAdapter.insert(model, database());
    }

    public boolean update(T model) {
        return modelAdapter.update(model, database());
    }
}
