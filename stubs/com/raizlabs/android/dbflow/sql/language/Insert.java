package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small DBFlow replacement: INSERT of column values into a table; runs with execute
 * or executeInsert.
 */
public class Insert<T> {
    private final SqlQuery query;

    Insert(Class<T> table) {
        query = new SqlQuery(SqlQuery.INSERT, table, null);
    }

    public Insert<T> orReplace() {
        query.conflict = "REPLACE";
        return this;
    }

    public Insert<T> columnValues(SQLOperator... values) {
        for (SQLOperator v : values) {
            query.set(v);
        }
        return this;
    }

    public long executeInsert(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        query.append(sql, args);
        DatabaseStatement statement = wrapper.compileStatement(sql.toString());
        try {
            BaseModelQueriable.bind(statement, args);
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    public void execute(DatabaseWrapper wrapper) {
        executeInsert(wrapper);
    }

    public void execute() {
        execute(FlowManager.getWritableDatabaseForTable(query.table()));
    }
}
