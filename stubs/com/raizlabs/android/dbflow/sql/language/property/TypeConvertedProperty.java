package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter;

/**
 * Part of the small DBFlow replacement: a column whose model value (T) is stored converted (as V)
 * by a type converter; the getter finds the converter of the table when a condition is made.
 */
public class TypeConvertedProperty<V, T> extends Property<T> {

    /** Finds the converter registered for a table. */
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> table);
    }

    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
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
