package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/**
 * Part of the small DBFlow replacement: one comparison of a column ("`Col`=?", "`Col` IN (...)",
 * "`Col` IS NULL", or an assignment "`Col`=`Col`+?" in an UPDATE's SET). Values are bound as
 * parameters.
 */
public class Operator implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;
    private final int kind;

    static final int VALUE = 0;
    static final int NO_VALUE = 1;
    static final int LIST = 2;
    static final int QUERY = 3;
    static final int SELF = 4;

    Operator(String column, String operation, Object value, int kind) {
        this.column = column;
        this.operation = operation;
        this.value = value;
        this.kind = kind;
    }

    public static Operator of(String column, String operation, Object value) {
        return new Operator(column, operation, value, VALUE);
    }

    public static Operator withoutValue(String column, String operation) {
        return new Operator(column, operation, null, NO_VALUE);
    }

    public static Operator in(String column, boolean in, Collection<?> values) {
        return new Operator(column, in ? " IN " : " NOT IN ", values, LIST);
    }

    public static Operator inQuery(String column, boolean in, List<BaseModelQueriable<?>> queries) {
        return new Operator(column, in ? " IN " : " NOT IN ", queries, QUERY);
    }

    /** An assignment of the column to itself combined with a value: `Col`=`Col`+? */
    public static Operator self(String column, String operation, Object value) {
        return new Operator(column, operation, value, SELF);
    }

    public String columnName() {
        return column;
    }

    public Object value() {
        return value;
    }

    /** As an assignment of an UPDATE's SET: `Col`=? (a null value is bound as NULL). */
    public void appendAssignment(StringBuilder sql, List<Object> args) {
        if (kind == SELF) {
            appendConditionToQuery(sql, args);
        } else {
            sql.append(column).append("=?");
            args.add(value);
        }
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column);
        switch (kind) {
            case NO_VALUE:
                sql.append(operation);
                break;
            case LIST: {
                sql.append(operation).append('(');
                int i = 0;
                for (Object o : (Collection<?>) value) {
                    sql.append(i++ == 0 ? "?" : ",?");
                    args.add(o);
                }
                sql.append(')');
                break;
            }
            case QUERY: {
                sql.append(operation).append('(');
                int i = 0;
                for (Object q : (List<?>) value) {
                    if (i++ > 0) {
                        sql.append(" UNION ");
                    }
                    ((BaseModelQueriable<?>) q).appendQuery(sql, args);
                }
                sql.append(')');
                break;
            }
            case SELF:
                sql.append('=').append(column).append(operation).append('?');
                args.add(value);
                break;
            default:
                if (value == null && "=".equals(operation)) {
                    sql.append(" IS NULL");
                } else if (value == null && "!=".equals(operation)) {
                    sql.append(" IS NOT NULL");
                } else {
                    sql.append(operation).append('?');
                    args.add(value);
                }
        }
    }
}
