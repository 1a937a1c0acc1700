package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;

/**
 * Part of the small DBFlow replacement: a query that can run (SELECT, UPDATE or DELETE), the base
 * of From, Where and Set. It keeps building (where/and, order, group, limit, offset) and
 * runs over the table's database: lists and single models through the table's adapter, cursors,
 * counts and plain execution. Values are bound as parameters.
 */
public class BaseModelQueriable<T> {
    protected final SqlQuery query;

    protected BaseModelQueriable(SqlQuery query) {
        this.query = query;
    }

    public Class<T> getTable() {
        @SuppressWarnings("unchecked")
        Class<T> table = (Class<T>) query.table();
        return table;
    }

    /** Writes this query (for a sub-query) with its values added to args. */
    public void appendQuery(StringBuilder sql, List<Object> args) {
        query.append(sql, args);
    }

    public String getQuery() {
        StringBuilder sql = new StringBuilder();
        query.append(sql, new ArrayList<>());
        return sql.toString();
    }

    // ---- building ----

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator c : conditions) {
            query.and(c);
        }
        return new Where<>(query);
    }

    public Where<T> and(SQLOperator condition) {
        return where(condition);
    }

    public Where<T> or(SQLOperator condition) {
        query.or(condition);
        return new Where<>(query);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        query.orderBy(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return new Where<>(query);
    }

    public Where<T> orderBy(NameAlias nameAlias, boolean ascending) {
        query.orderBy(nameAlias.getQuery() + (ascending ? " ASC" : " DESC"));
        return new Where<>(query);
    }

    public Where<T> orderBy(OrderBy orderBy) {
        query.orderBy(orderBy.getQuery());
        return new Where<>(query);
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty p : properties) {
            query.groupBy(p.getQuery());
        }
        return new Where<>(query);
    }

    public Where<T> limit(int count) {
        query.limit(count);
        return new Where<>(query);
    }

    public Where<T> offset(int offset) {
        query.offset(offset);
        return new Where<>(query);
    }

    // ---- running ----

    protected DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(query.table());
    }

    private static String[] stringArgs(List<Object> args) {
        String[] s = new String[args.size()];
        for (int i = 0; i < s.length; i++) {
            Object o = args.get(i);
            s[i] = o == null ? null : String.valueOf(o);
        }
        return s;
    }

    /** Binds values by their type (null as NULL). */
    public static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object o = args.get(i);
            int index = i + 1;
            if (o == null) {
                statement.bindNull(index);
            } else if (o instanceof Double || o instanceof Float) {
                statement.bindDouble(index, ((Number) o).doubleValue());
            } else if (o instanceof Number) {
                statement.bindLong(index, ((Number) o).longValue());
            } else if (o instanceof Boolean) {
                statement.bindLong(index, ((Boolean) o) ? 1 : 0);
            } else if (o instanceof byte[]) {
                statement.bindBlob(index, (byte[]) o);
            } else {
                statement.bindString(index, String.valueOf(o));
            }
        }
    }

    public FlowCursor query(DatabaseWrapper wrapper) {
        if (query.kind() != SqlQuery.SELECT) {
            execute(wrapper);
            return null;
        }
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        query.append(sql, args);
        return wrapper.rawQuery(sql.toString(), stringArgs(args));
    }

    public FlowCursor query() {
        return query(database());
    }

    public long executeUpdateDelete(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        query.append(sql, args);
        DatabaseStatement statement = wrapper.compileStatement(sql.toString());
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void execute(DatabaseWrapper wrapper) {
        if (query.kind() == SqlQuery.SELECT) {
            Cursor cursor = query(wrapper);
            if (cursor != null) {
                cursor.close();
            }
        } else {
            executeUpdateDelete(wrapper);
        }
    }

    public void execute() {
        execute(database());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<T> list = new ArrayList<>();
        Cursor cursor = query(wrapper);
        if (cursor == null) {
            return list;
        }
        try {
            com.raizlabs.android.dbflow.structure.InstanceAdapter adapter = FlowManager.getInstanceAdapter(query.table());
            if (adapter instanceof ModelAdapter) {
                @SuppressWarnings("unchecked")
                List<T> loaded = ((ModelAdapter) adapter).getListModelLoader().load(cursor);
                list.addAll(loaded);
            } else {
                FlowCursor flowCursor = FlowCursor.from(cursor);
                while (cursor.moveToNext()) {
                    @SuppressWarnings("unchecked")
                    T model = (T) adapter.loadFromCursor(flowCursor);
                    list.add(model);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> queryList() {
        return queryList(database());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        if (query.kind() == SqlQuery.SELECT && query.limit() < 0) {
            query.limit(1);
        }
        List<T> list = queryList(wrapper);
        return list.isEmpty() ? null : list.get(0);
    }

    public T querySingle() {
        return querySingle(database());
    }

    /** The first column of the first row as a number (the count of a COUNT query); 0 if none. */
    public long count(DatabaseWrapper wrapper) {
        Cursor cursor = query(wrapper);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        return count(database());
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    public boolean hasData() {
        return hasData(database());
    }

    /** Runs the query on the calling thread when the returned task's execute() is called. */
    public AsyncQuery async() {
        return new AsyncQuery(this);
    }

    /** Loads the first row as a query model (a class with a query model adapter). */
    public <Q> Q queryCustomSingle(Class<Q> queryModelClass) {
        if (query.kind() == SqlQuery.SELECT && query.limit() < 0) {
            query.limit(1);
        }
        Cursor cursor = query(database());
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            @SuppressWarnings("unchecked")
            Q model = (Q) FlowManager.getInstanceAdapter(queryModelClass).loadFromCursor(FlowCursor.from(cursor));
            return model;
        } finally {
            cursor.close();
        }
    }

    /** A JOIN of another table; its natural() makes it a NATURAL join, its on(conditions) gives the ON. */
    public <J> com.raizlabs.android.dbflow.sql.language.Join<T, J> join(Class<J> table) {
        return new com.raizlabs.android.dbflow.sql.language.Join<>(query, table);
    }
}
