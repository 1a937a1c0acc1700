package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: the FROM step of a query (members in BaseModelQueriable).
 */
public class From<T> extends BaseModelQueriable<T> {
    public From(SqlQuery query) {
        super(query);
    }
}
