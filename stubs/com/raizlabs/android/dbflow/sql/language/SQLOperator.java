package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Part of the small DBFlow replacement: a condition of a query. It writes its SQL with ?
 * placeholders and adds the values to args.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
