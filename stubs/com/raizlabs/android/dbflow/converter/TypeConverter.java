package com.raizlabs.android.dbflow.converter;

/**
 * Part of the small DBFlow replacement: a type converter between a column value (D) and a model
 * value (M): getDBValue(M) gives the column value, getModelValue(D) the model value.
 */
public abstract class TypeConverter<D, M extends Number> {
    public abstract D getDBValue(M model);

    public abstract M getModelValue(D data);

    /** The column value of a model value. */
    @SuppressWarnings("unchecked")
    public Object toDatabase(Object model) {
        return getDBValue((M) model);
    }
}
