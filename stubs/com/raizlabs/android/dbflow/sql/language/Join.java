package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Part of the small DBFlow replacement: a JOIN of another table to a query's FROM; natural() makes
 * it a NATURAL join, on(conditions) gives the ON and goes back to the query.
 */
public class Join<T, J> {
    private final SqlQuery query;
    private final Class<J> table;
    private boolean natural;

    public Join(SqlQuery query, Class<J> table) {
        this.query = query;
        this.table = table;
    }

    public Join<T, J> natural() {
        natural = true;
        return this;
    }

    public From<T> on(SQLOperator... conditions) {
        StringBuilder sql = new StringBuilder(natural ? " NATURAL JOIN " : " JOIN ");
        sql.append(FlowManager.getTableName(table));
        if (conditions.length > 0) {
            sql.append(" ON ");
            OperatorGroup group = OperatorGroup.clause(conditions);
            java.util.List<Object> args = new java.util.ArrayList<>();
            group.appendInner(sql, args);
            query.joinArgs.addAll(args);
        }
        query.joins.append(sql);
        return new From<>(query);
    }
}
