package com.raizlabs.android.dbflow.f.c;

import com.raizlabs.android.dbflow.f.a.b_2;
import com.raizlabs.android.dbflow.sql.language.SqlQuery;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * Part of the small DBFlow replacement: a query given as SQL text over a table's models (the SQL
 * is the caller's).
 */
public class k_2<T> extends b_2<T> {
    public k_2(Class<T> table, String sql) {
        super(SqlQuery.raw(table, sql));
    }
}
