package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: the WHERE step of a query (members in BaseModelQueriable).
 */
public class Where<T> extends BaseModelQueriable<T> {
    public Where(SqlQuery query) {
        super(query);
    }
}
