package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: the SET step of an UPDATE; more values with conditions(),
 * then where or execute.
 */
public class Set<T> extends Where<T> {
    Set(SqlQuery query) {
        super(query);
    }

    public Set<T> conditions(SQLOperator... values) {
        for (SQLOperator v : values) {
            query.set(v);
        }
        return this;
    }
}
