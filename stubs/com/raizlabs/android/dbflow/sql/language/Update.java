package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: UPDATE of a table; set gives the SET step.
 */
public class Update<T> {
    private final SqlQuery query;

    Update(Class<T> table) {
        query = new SqlQuery(SqlQuery.UPDATE, table, null);
    }

    public Update<T> orReplace() {
        query.conflict = "REPLACE";
        return this;
    }

    public Set<T> set(SQLOperator... values) {
        return new Set<T>(query).conditions(values);
    }
}
