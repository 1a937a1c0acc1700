package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.f.a.b_2;

/**
 * Part of the small DBFlow replacement: the WHERE step of a query, under its full name (its
 * obfuscated name is f.a.x; members in f.a.b_2).
 */
public class Where<T> extends b_2<T> {
    protected Where(SqlQuery query) {
        super(query);
    }
}
