package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.h_2;

/**
 * Part of the small DBFlow replacement: SELECT of columns (all when none is named); from (a)
 * names the table.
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

    /** distinct */
    public Select b() {
        return distinct();
    }

    public <T> h_2<T> from(Class<T> table) {
        return new h_2<>(new SqlQuery(SqlQuery.SELECT, table, distinct ? "DISTINCT " + columns : columns));
    }

    /** from */
    public <T> h_2<T> a(Class<T> table) {
        return from(table);
    }
}
