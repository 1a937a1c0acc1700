package com.raizlabs.android.dbflow.b;

/**
 * Part of the small DBFlow replacement: a type converter between a column value (D) and a model
 * value (M): a(M) gives the column value, a(D) the model value. (M is a number in every
 * converter of the app; the bound keeps the two methods apart.)
 */
public abstract class h_2<D, M extends Number> {
    public abstract D a(M model);

    public abstract M a(D data);

    /** The column value of a model value. */
    @SuppressWarnings("unchecked")
    public Object toDatabase(Object model) {
        return a((M) model);
    }
}
