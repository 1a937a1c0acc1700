package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: a model that saves, inserts, updates and deletes itself
 * through its table's adapter.
 */
public class BaseModel {

    /** The adapter of this model's table (typed as the caller needs it). */
    @SuppressWarnings("unchecked")
    public <A extends ModelAdapter> A getModelAdapter() {
        return (A) FlowManager.getModelAdapter(getClass());
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<Object> adapter() {
        return getModelAdapter();
    }

    public boolean save() {
        return adapter().save(this);
    }

    public boolean save(DatabaseWrapper wrapper) {
        return adapter().save(this, wrapper);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public long insert(DatabaseWrapper wrapper) {
        return adapter().insert(this, wrapper);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean update(DatabaseWrapper wrapper) {
        return adapter().update(this, wrapper);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean delete(DatabaseWrapper wrapper) {
        return adapter().delete(this, wrapper);
    }

    /** Reloads the fields from the model's stored row (by its primary key); no row leaves them as they are. */
    public void load() {
        com.raizlabs.android.dbflow.structure.database.FlowCursor cursor = com.raizlabs.android.dbflow.sql.language.SQLite.select()
                .from(getClass()).where(adapter().getPrimaryConditionClause(this)).query();
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                adapter().loadFromCursor(cursor, this);
            }
        } finally {
            cursor.close();
        }
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    public boolean exists(DatabaseWrapper wrapper) {
        return adapter().exists(this, wrapper);
    }
}
