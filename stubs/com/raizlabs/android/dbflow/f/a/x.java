package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.SqlQuery;
import com.raizlabs.android.dbflow.sql.language.Where;

/**
 * Part of the small DBFlow replacement: the obfuscated name of Where.
 */
public class x<T> extends Where<T> {
    public x(SqlQuery query) {
        super(query);
    }
}
