package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Part of the small DBFlow replacement: where queries start: select, selectCountOf, update, insert,
 * delete.
 */
public class SQLite {
    protected SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(SqlQuery.columns(properties));
    }

    public static Select selectCountOf(IProperty... properties) {
        String counted = properties == null || properties.length == 0 ? "*" : SqlQuery.columns(properties);
        return new Select("COUNT(" + counted + ")");
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static <T> Insert<T> insert(Class<T> table) {
        return new Insert<>(table);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new From<>(new SqlQuery(SqlQuery.DELETE, table, null));
    }
}
