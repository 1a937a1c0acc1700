package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * Part of the small DBFlow replacement: the adapter of a model read from query results only (no
 * table of its own): it makes the model and fills it from a cursor.
 */
public abstract class QueryModelAdapter<T> extends InstanceAdapter<T> {
    protected QueryModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
