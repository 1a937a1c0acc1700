package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: the obfuscated name of ModelAdapter, as the app's tables
 * extend it: they bind and load with the obfuscated statement, cursor and database types, and the
 * full-name members hand on to those.
 */
public abstract class f_2<T> extends ModelAdapter<T> {
    protected f_2(d_2 databaseDefinition) {
        super(databaseDefinition);
    }

    /** Binds the primary key for the DELETE statement. */
    public void a(g_2 statement, T model) {
        throw new UnsupportedOperationException("no delete binding for " + b());
    }

    /** Binds the INSERT values from start + 1 on. */
    public void a(g_2 statement, T model, int start) {
        throw new UnsupportedOperationException("no insert binding for " + b());
    }

    /** Binds the UPDATE values and the key of its WHERE. */
    public void b(g_2 statement, T model) {
        throw new UnsupportedOperationException("no update binding for " + b());
    }

    /** Whether the model's row is stored. */
    public boolean a(T model, i_2 wrapper) {
        throw new UnsupportedOperationException("no exists check for " + b());
    }

    @Override
    public abstract void a(j_2 cursor, T model);

    @Override
    public final void a(DatabaseStatement statement, T model) {
        a((g_2) statement, model);
    }

    @Override
    public final void a(DatabaseStatement statement, T model, int start) {
        a((g_2) statement, model, start);
    }

    @Override
    public final void b(DatabaseStatement statement, T model) {
        b((g_2) statement, model);
    }

    @Override
    public final void a(FlowCursor cursor, T model) {
        a(j_2.a(cursor), model);
    }

    @Override
    public final boolean a(T model, DatabaseWrapper wrapper) {
        return a(model, (i_2) wrapper);
    }
}
