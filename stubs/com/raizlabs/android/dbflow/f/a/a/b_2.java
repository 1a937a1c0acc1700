package com.raizlabs.android.dbflow.f.a.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;

/**
 * Part of the small DBFlow replacement: the obfuscated name of IndexProperty (members there).
 */
public class b_2<T> extends IndexProperty<T> {
    @SafeVarargs
    public b_2(String indexName, boolean unique, Class<T> table, IProperty... properties) {
        super(indexName, unique, table, properties);
    }
}
