package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * Part of the small DBFlow replacement: a name in a query (a column, ROWID ...); made by its
 * builder a_2.
 */
public class o_2 {
    private final String name;

    o_2(String name) {
        this.name = name;
    }

    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    /** Builder of a name. */
    public static class a_2 {
        private final String name;

        public a_2(String name) {
            this.name = name;
        }

        public o_2 build() {
            return new o_2(name);
        }
    }
}
