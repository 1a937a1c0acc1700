package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Part of the small DBFlow replacement: something that stands for a column in a query.
 */
public interface IProperty<P> {
    /** The column as written in SQL, e.g. `Name` or SUM(`Count`). */
    String getQuery();
}
