package com.raizlabs.android.dbflow.g;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Part of the small DBFlow replacement: the adapter of a model read from query results only (no
 * table of its own): it makes the model and fills it from a cursor.
 */
public abstract class h_2<T> extends b_2<T> {
    protected h_2(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
