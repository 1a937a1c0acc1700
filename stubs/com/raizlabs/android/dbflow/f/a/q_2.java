package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/**
 * Part of the small DBFlow replacement: the obfuscated name of OperatorGroup as the app uses it:
 * i() starts a group that b() extends with AND; a(conditions...) starts a group (an OperatorGroup)
 * that its a() extends with OR.
 */
public class q_2 extends ConditionGroup {

    /** clause */
    public static q_2 i() {
        return new q_2();
    }

    /** clause of the given conditions */
    public static OperatorGroup a(SQLOperator... operators) {
        return OperatorGroup.clause(operators);
    }

    protected q_2() {
    }

    /** and */
    public q_2 b(SQLOperator operator) {
        add(operator, false);
        return this;
    }
}
