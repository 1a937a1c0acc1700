package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: conditions joined by AND or OR; clause() starts one.
 */
public class OperatorGroup extends ConditionGroup {

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public static OperatorGroup clause(SQLOperator... operators) {
        OperatorGroup group = new OperatorGroup();
        for (SQLOperator o : operators) {
            group.and(o);
        }
        return group;
    }

    protected OperatorGroup() {
    }

    public OperatorGroup and(SQLOperator operator) {
        add(operator, false);
        return this;
    }

    public OperatorGroup or(SQLOperator operator) {
        add(operator, true);
        return this;
    }
}
