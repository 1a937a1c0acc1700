package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.b.h_2;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Part of the small DBFlow replacement: a column whose model value (T) is stored converted (as V)
 * by a type converter; the getter finds the converter of the table when a condition is made.
 */
public class d_2<V, T> extends Property<T> {

    /** Finds the converter registered for a table. */
    public interface a_2 {
        h_2 getTypeConverter(Class<?> table);
    }

    private final a_2 getter;

    public d_2(Class<?> table, String columnName, boolean convertToDB, a_2 getter) {
        super(table, columnName);
        this.getter = getter;
    }

    @Override
    protected Object toDatabaseValue(Object value) {
        if (value == null) {
            return null;
        }
        return getter.getTypeConverter(getTable()).toDatabase(value);
    }
}
