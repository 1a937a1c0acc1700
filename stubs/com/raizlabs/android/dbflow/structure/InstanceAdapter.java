package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: what every adapter of a table or query model does: make a
 * model (newInstance()), fill it from a cursor row (loadFromCursor(cursor, model)), and make one
 * from the current row (loadFromCursor(cursor)).
 */
public abstract class InstanceAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    protected InstanceAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    /** The model class. */
    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    /** A new model filled from the cursor's current row. */
    public T loadFromCursor(FlowCursor cursor) {
        T model = newInstance();
        loadFromCursor(cursor, model);
        return model;
    }
}
