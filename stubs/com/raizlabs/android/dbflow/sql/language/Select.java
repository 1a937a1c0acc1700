package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: SELECT of columns (all when none is named); from names the
 * table.
 */
public class Select {
    private final String columns;
    private boolean distinct;

    Select(String columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(new SqlQuery(SqlQuery.SELECT, table, distinct ? "DISTINCT " + columns : columns));
    }
}
