package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.h_2;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Part of the small DBFlow replacement: where queries start: select (a()), selectCountOf (b()), update (a(Class)), insert (b(Class)),
 * delete (c(Class)).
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

    public static <T> h_2<T> delete(Class<T> table) {
        return new h_2<>(new SqlQuery(SqlQuery.DELETE, table, null));
    }

    /** select */
    public static Select a(IProperty... properties) {
        return select(properties);
    }

    /** selectCountOf */
    public static Select b(IProperty... properties) {
        return selectCountOf(properties);
    }

    /** update */
    public static <T> Update<T> a(Class<T> table) {
        return update(table);
    }

    /** insert */
    public static <T> Insert<T> b(Class<T> table) {
        return insert(table);
    }

    /** delete */
    public static <T> h_2<T> c(Class<T> table) {
        return delete(table);
    }
}
