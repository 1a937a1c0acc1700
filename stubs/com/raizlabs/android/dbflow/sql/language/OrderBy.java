package com.raizlabs.android.dbflow.sql.language;

/**
 * Part of the small DBFlow replacement: an ORDER BY term given as text.
 */
public class OrderBy {
    private final String orderBy;

    private OrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public static OrderBy fromString(String orderBy) {
        return new OrderBy(orderBy);
    }

    public String getQuery() {
        return orderBy;
    }
}
