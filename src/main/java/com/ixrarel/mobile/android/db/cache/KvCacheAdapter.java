/*
 * Maps CacheKeyValue objects to the `kv_cache` SQLite table for DBFlow; the table has a text key
 * as its primary key and a text value. DBFlow calls the Object-typed overrides. Each one casts its
 * argument and forwards to a typed method below, so passing any other model type throws
 * ClassCastException. Inserts bind from an offset, while updates and deletes bind at fixed
 * positions. The key-equality clause built from the model drives the existence check.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class KvCacheAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * The string is the SQL column name, not a field name; getProperty and the cursor reads match
     * on these same names.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> keyColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CacheKeyValue.class, "key");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> valueColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CacheKeyValue.class, "value");
    /**
     * Same order as the columns in the INSERT statement.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {keyColumn, valueColumn};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((CacheKeyValue) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (CacheKeyValue) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int i) {
        bindValuesAt(statement, (CacheKeyValue) model, i);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CacheKeyValue) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteEntity((CacheKeyValue) model, wrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (CacheKeyValue) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public Object newInstance() {
        return newEntry();
    }

    public KvCacheAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<CacheKeyValue> getModelClass() {
        return CacheKeyValue.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`kv_cache`";
    }

    public final CacheKeyValue newEntry() {
        return new CacheKeyValue();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`key`":
                return keyColumn;
            case "`value`":
                return valueColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills the INSERT from getCompiledStatementQuery, starting after offset i. With i = 0, the
     * key goes to parameter 1 and the value to parameter 2, one per placeholder. A null field
     * binds SQL NULL.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, CacheKeyValue cacheKeyValue, int i) {
        statement.bindStringOrNull(i + 1, cacheKeyValue.getKey());
        statement.bindStringOrNull(i + 2, cacheKeyValue.getValue());
    }

    /**
     * Parameters 1 and 2 fill SET and parameter 3 fills WHERE. Both key positions take the model's
     * current key, so an update rewrites the value of that key's row and never moves the row to
     * another key.
     */
    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, CacheKeyValue cacheKeyValue) {
        statement.bindStringOrNull(1, cacheKeyValue.getKey());
        statement.bindStringOrNull(2, cacheKeyValue.getValue());
        statement.bindStringOrNull(3, cacheKeyValue.getKey());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, CacheKeyValue cacheKeyValue) {
        statement.bindStringOrNull(1, cacheKeyValue.getKey());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `kv_cache`(`key`,`value`) VALUES (?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        return "UPDATE `kv_cache` SET `key`=?,`value`=? WHERE `key`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `kv_cache` WHERE `key`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `kv_cache`(`key` TEXT, `value` TEXT, PRIMARY KEY(`key`))";
    }

    /**
     * getStringOrDefault yields null when the named column is absent from the cursor or holds
     * NULL.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CacheKeyValue cacheKeyValue) {
        cacheKeyValue.setKey(cursor.getStringOrDefault("key"));
        cacheKeyValue.setValue(cursor.getStringOrDefault("value"));
    }

    /**
     * Deletes nothing: it runs SELECT COUNT over rows matching the primary-key clause and returns
     * true only if some row has the model's key.
     */
    public final boolean deleteEntity(CacheKeyValue cacheKeyValue, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(CacheKeyValue.class).where(new SQLOperator[]{getPrimaryConditionClause(cacheKeyValue)}).hasData(wrapper);
    }

    /**
     * A single AND term, key equal to the model's key.
     */
    public final OperatorGroup getPrimaryConditionClause(CacheKeyValue cacheKeyValue) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(keyColumn.eq(cacheKeyValue.getKey()));
        return clause;
    }
}
