package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small DBFlow replacement: what a chain of query builders has gathered (the kind of
 * statement, its table, columns, SET values, conditions, grouping, order and limits). It writes
 * the statement with ? placeholders; the values go to args.
 */
public final class SqlQuery {
    public static final int SELECT = 0;
    public static final int UPDATE = 1;
    public static final int DELETE = 2;
    public static final int INSERT = 3;

    final int kind;
    final Class<?> table;
    final String resultColumns;
    final List<SQLOperator> setValues = new ArrayList<>();
    final OperatorGroup where = OperatorGroup.clause();
    final List<String> groupBy = new ArrayList<>();
    final List<String> orderBy = new ArrayList<>();
    final StringBuilder joins = new StringBuilder();
    final List<Object> joinArgs = new ArrayList<>();
    String rawSql;
    int limit = -1;
    int offset = -1;
    String conflict;

    /** A query given as SQL text (its values in the text). */
    public static SqlQuery raw(Class<?> table, String sql) {
        SqlQuery q = new SqlQuery(SELECT, table, null);
        q.rawSql = sql;
        return q;
    }

    public SqlQuery(int kind, Class<?> table, String resultColumns) {
        this.kind = kind;
        this.table = table;
        this.resultColumns = resultColumns;
    }

    public void and(SQLOperator condition) {
        where.and(condition);
    }

    public void or(SQLOperator condition) {
        where.or(condition);
    }

    public void set(SQLOperator value) {
        setValues.add(value);
    }

    public void orderBy(String term) {
        orderBy.add(term);
    }

    public void groupBy(String term) {
        groupBy.add(term);
    }

    public void limit(int limit) {
        this.limit = limit;
    }

    public int limit() {
        return limit;
    }

    public void offset(int offset) {
        this.offset = offset;
    }

    public int kind() {
        return kind;
    }

    public Class<?> table() {
        return table;
    }

    static String columns(IProperty... properties) {
        if (properties == null || properties.length == 0) {
            return "*";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            b.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
        return b.toString();
    }

    public void append(StringBuilder sql, List<Object> args) {
        if (rawSql != null) {
            sql.append(rawSql);
            return;
        }
        String tableName = FlowManager.getTableName(table);
        switch (kind) {
            case UPDATE:
                sql.append("UPDATE ");
                if (conflict != null) {
                    sql.append("OR ").append(conflict).append(' ');
                }
                sql.append(tableName).append(" SET ");
                for (int i = 0; i < setValues.size(); i++) {
                    sql.append(i == 0 ? "" : ",");
                    SQLOperator value = setValues.get(i);
                    if (value instanceof Operator) {
                        ((Operator) value).appendAssignment(sql, args);
                    } else {
                        value.appendConditionToQuery(sql, args);
                    }
                }
                break;
            case DELETE:
                sql.append("DELETE FROM ").append(tableName);
                break;
            case INSERT: {
                sql.append("INSERT ");
                if (conflict != null) {
                    sql.append("OR ").append(conflict).append(' ');
                }
                sql.append("INTO ").append(tableName).append('(');
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < setValues.size(); i++) {
                    Operator value = (Operator) setValues.get(i);
                    sql.append(i == 0 ? "" : ",").append(value.columnName());
                    values.append(i == 0 ? "?" : ",?");
                    args.add(value.value());
                }
                sql.append(") VALUES (").append(values).append(')');
                return;
            }
            default:
                sql.append("SELECT ").append(resultColumns).append(" FROM ").append(tableName).append(joins);
                args.addAll(joinArgs);
        }
        if (where.size() > 0) {
            sql.append(" WHERE ");
            where.appendInner(sql, args);
        }
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ").append(String.join(",", groupBy));
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
            if (offset >= 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
    }
}
