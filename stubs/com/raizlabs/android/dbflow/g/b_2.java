package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: what every adapter of a table or query model does: make a
 * model (h()), fill it from a cursor row (a(cursor, model)), and make one from the current row
 * (b(cursor)).
 */
public abstract class b_2<T> {
    private final DatabaseDefinition databaseDefinition;

    protected b_2(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    /** The model class. */
    public abstract Class<T> a();

    /** newInstance */
    public abstract T h();

    /** loadFromCursor */
    public abstract void a(FlowCursor cursor, T model);

    /** A new model filled from the cursor's current row. */
    public T b(FlowCursor cursor) {
        T model = h();
        a(cursor, model);
        return model;
    }
}
