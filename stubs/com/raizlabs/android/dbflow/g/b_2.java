package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Part of the small DBFlow replacement: what every adapter of a table or query model does: make a
 * model (h()), fill it from a cursor row (a(cursor, model)), and make one from the current row
 * (b(cursor)).
 */
public abstract class b_2<T> {
    private final d_2 databaseDefinition;

    protected b_2(d_2 databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public d_2 getDatabaseDefinition() {
        return databaseDefinition;
    }

    /** The model class. */
    public abstract Class<T> a();

    /** newInstance */
    public abstract T h();

    /** loadFromCursor */
    public abstract void a(j_2 cursor, T model);

    /** A new model filled from the cursor's current row. */
    public T b(j_2 cursor) {
        T model = h();
        a(cursor, model);
        return model;
    }
}
