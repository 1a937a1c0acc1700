package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Part of the small DBFlow replacement: the obfuscated name of Property (members there).
 */
public class c_2<T> extends Property<T> {
    public c_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
