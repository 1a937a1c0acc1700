package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the small DBFlow replacement: a column of a table, making the conditions on it (eq,
 * notEq, greaterThan, greaterThanOrEq, lessThanOrEq, lessThan, like, in with values or
 * sub-queries, isNull, isNotNull) and the assignment plus.
 */
public class Property<T> implements IProperty<Property<T>> {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.name = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The value as it is stored (a converted column turns the model value into its column value). */
    protected Object toDatabaseValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    private Operator op(String operation, Object value) {
        return Operator.of(getQuery(), operation, toDatabaseValue(value));
    }

    public Operator eq(T value) {
        return op("=", value);
    }

    public Operator notEq(T value) {
        return op("!=", value);
    }

    public Operator greaterThan(T value) {
        return op(">", value);
    }

    public Operator greaterThanOrEq(T value) {
        return op(">=", value);
    }

    public Operator lessThan(T value) {
        return op("<", value);
    }

    public Operator lessThanOrEq(T value) {
        return op("<=", value);
    }

    public Operator like(String value) {
        return Operator.of(getQuery(), " LIKE ", value);
    }

    public Operator isNull() {
        return Operator.withoutValue(getQuery(), " IS NULL");
    }

    public Operator isNotNull() {
        return Operator.withoutValue(getQuery(), " IS NOT NULL");
    }

    @SafeVarargs
    public final Operator in(T first, T... rest) {
        List<Object> values = new ArrayList<>();
        values.add(toDatabaseValue(first));
        for (T t : rest) {
            values.add(toDatabaseValue(t));
        }
        return Operator.in(getQuery(), true, values);
    }

    public Operator in(BaseModelQueriable<?> query, BaseModelQueriable<?>... more) {
        List<BaseModelQueriable<?>> queries = new ArrayList<>();
        queries.add(query);
        queries.addAll(Arrays.asList(more));
        return Operator.inQuery(getQuery(), true, queries);
    }

    /** The assignment `Col`=`Col`+value, for an UPDATE's SET. */
    public Operator plus(T value) {
        return Operator.self(getQuery(), "+", toDatabaseValue(value));
    }

    public Operator in(java.util.Collection<T> values) {
        List<Object> converted = new ArrayList<>();
        for (T t : values) {
            converted.add(toDatabaseValue(t));
        }
        return Operator.in(getQuery(), true, converted);
    }
}
