package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: an index over columns of a table. createIfNotExists(db)
 * creates it if it is not there; drop(db) drops it.
 */
public class IndexProperty<T> {
    private final String indexName;
    private final boolean unique;
    private final Class<T> table;
    private final IProperty[] properties;

    @SafeVarargs
    public IndexProperty(String indexName, boolean unique, Class<T> table, IProperty... properties) {
        this.indexName = indexName;
        this.unique = unique;
        this.table = table;
        this.properties = properties;
    }

    public String getIndexName() {
        return indexName;
    }

    public void createIfNotExists(DatabaseWrapper wrapper) {
        StringBuilder sql = new StringBuilder("CREATE ");
        if (unique) {
            sql.append("UNIQUE ");
        }
        sql.append("INDEX IF NOT EXISTS ").append(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(indexName))
                .append(" ON ").append(com.raizlabs.android.dbflow.config.FlowManager.getTableName(table)).append('(');
        for (int i = 0; i < properties.length; i++) {
            sql.append(i == 0 ? "" : ", ").append(properties[i].getQuery());
        }
        sql.append(')');
        wrapper.execSQL(sql.toString());
    }

    public void drop(DatabaseWrapper wrapper) {
        wrapper.execSQL("DROP INDEX IF EXISTS " + com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(indexName));
    }
}
