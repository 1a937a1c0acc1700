package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: what saves models of one table (the adapter's y()):
 * a(model) saves, b(model) deletes, c(model) inserts, d(model) updates, on the table's database.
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

    /** save */
    public boolean a(T model) {
        return modelAdapter.save(model, database());
    }

    /** delete */
    public boolean b(T model) {
        return modelAdapter.delete(model, database());
    }

    /** insert */
    public long c(T model) {
        return modelAdapter.insert(model, database());
    }

    /** update */
    public boolean d(T model) {
        return modelAdapter.update(model, database());
    }
}
