package com.raizlabs.android.dbflow.f.a;

/**
 * Part of the small DBFlow replacement: an ORDER BY term given as text.
 */
public class r_2 {
    private final String orderBy;

    private r_2(String orderBy) {
        this.orderBy = orderBy;
    }

    public static r_2 fromString(String orderBy) {
        return new r_2(orderBy);
    }

    public String getQuery() {
        return orderBy;
    }
}
