package com.raizlabs.android.dbflow.f.a;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Part of the small DBFlow replacement: an SQL function over columns as a result column (SUM).
 */
public class n_2 implements IProperty<n_2> {
    private final String query;

    private n_2(String function, IProperty... properties) {
        StringBuilder b = new StringBuilder(function).append('(');
        for (int i = 0; i < properties.length; i++) {
            b.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
        this.query = b.append(')').toString();
    }

    public static n_2 sum(IProperty... properties) {
        return new n_2("SUM", properties);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
