package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.SqlQuery;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/**
 * Part of the small DBFlow replacement: a query given as SQL text over a table's models (the SQL
 * is the caller's).
 */
public class StringQuery<T> extends BaseModelQueriable<T> {
    public StringQuery(Class<T> table, String sql) {
        super(SqlQuery.raw(table, sql));
    }
}
