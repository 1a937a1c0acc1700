package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small DBFlow replacement: conditions joined by AND or OR, the base of OperatorGroup.
 */
public abstract class ConditionGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<Boolean> ors = new ArrayList<>();

    protected ConditionGroup() {
    }

    protected void add(SQLOperator operator, boolean or) {
        conditions.add(operator);
        ors.add(or);
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        boolean nested = conditions.size() > 1;
        if (nested) {
            sql.append('(');
        }
        appendInner(sql, args);
        if (nested) {
            sql.append(')');
        }
    }

    /** The conditions without enclosing brackets (for a WHERE clause). */
    public void appendInner(StringBuilder sql, List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(ors.get(i) ? " OR " : " AND ");
            }
            conditions.get(i).appendConditionToQuery(sql, args);
        }
    }
}
