package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.b_2;

/**
 * Part of the small DBFlow replacement: the WHERE step of a query (members in f.a.b_2).
 */
public class Where<T> extends b_2<T> {
    public Where(SqlQuery query) {
        super(query);
    }
}
