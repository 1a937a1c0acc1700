package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * Part of the small DBFlow replacement: an SQL function over columns as a result column (SUM).
 */
public class Method implements IProperty<Method> {
    private final String query;

    private Method(String function, IProperty... properties) {
        StringBuilder b = new StringBuilder(function).append('(');
        for (int i = 0; i < properties.length; i++) {
            b.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
        this.query = b.append(')').toString();
    }

    public static Method sum(IProperty... properties) {
        return new Method("SUM", properties);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
