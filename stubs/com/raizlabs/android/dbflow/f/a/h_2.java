package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SqlQuery;

/**
 * Part of the small DBFlow replacement: the FROM step of a query (members in b_2).
 */
public class h_2<T> extends b_2<T> {
    public h_2(SqlQuery query) {
        super(query);
    }
}
