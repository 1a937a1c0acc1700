/*
 * Maps WebappIndexUrl objects to the `webapp_index_url` SQLite table for DBFlow, whose primary key
 * is the pair moduleId and index_key. Each Object-typed override casts to WebappIndexUrl and
 * forwards to a typed method, so any other model type throws ClassCastException. Insert binds all
 * three columns from an offset. Update and delete address a row by both key parts in the fixed
 * order moduleId then index_key, which is also the order of the primary-key clause used for the
 * existence check.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class WebappIndexUrlAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> moduleIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappIndexUrl.class, "moduleId");
    /**
     * The stored column names differ from the field names: indexKey is stored as index_key and
     * indexUrl as index_url.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> indexKeyColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappIndexUrl.class, "index_key");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> indexUrlColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappIndexUrl.class, "index_url");
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {moduleIdColumn, indexKeyColumn, indexUrlColumn};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((WebappIndexUrl) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (WebappIndexUrl) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int i) {
        bindValuesAt(statement, (WebappIndexUrl) model, i);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (WebappIndexUrl) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteEntity((WebappIndexUrl) model, wrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (WebappIndexUrl) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public Object newInstance() {
        return newEntry();
    }

    public WebappIndexUrlAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<WebappIndexUrl> getModelClass() {
        return WebappIndexUrl.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`webapp_index_url`";
    }

    public final WebappIndexUrl newEntry() {
        return new WebappIndexUrl();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`moduleId`":
                return moduleIdColumn;
            case "`index_key`":
                return indexKeyColumn;
            case "`index_url`":
                return indexUrlColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * With i = 0, moduleId goes to parameter 1, the index key to 2 and the index URL to 3, in the
     * INSERT column order. Null fields bind SQL NULL.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappIndexUrl webappIndexUrl, int i) {
        statement.bindStringOrNull(i + 1, webappIndexUrl.getModuleId());
        statement.bindStringOrNull(i + 2, webappIndexUrl.getIndexKey());
        statement.bindStringOrNull(i + 3, webappIndexUrl.getIndexUrl());
    }

    /**
     * Parameters 1 to 3 fill SET and 4 to 5 fill the WHERE on moduleId and index_key. The key
     * parts are taken from the model in both places, so an update rewrites only the index_url of
     * the matching pair.
     */
    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappIndexUrl webappIndexUrl) {
        statement.bindStringOrNull(1, webappIndexUrl.getModuleId());
        statement.bindStringOrNull(2, webappIndexUrl.getIndexKey());
        statement.bindStringOrNull(3, webappIndexUrl.getIndexUrl());
        statement.bindStringOrNull(4, webappIndexUrl.getModuleId());
        statement.bindStringOrNull(5, webappIndexUrl.getIndexKey());
    }

    /**
     * Bound in the order of the DELETE's WHERE clause, moduleId first and index_key second;
     * swapping them would target a different pair.
     */
    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappIndexUrl webappIndexUrl) {
        statement.bindStringOrNull(1, webappIndexUrl.getModuleId());
        statement.bindStringOrNull(2, webappIndexUrl.getIndexKey());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `webapp_index_url`(`moduleId`,`index_key`,`index_url`) VALUES (?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        return "UPDATE `webapp_index_url` SET `moduleId`=?,`index_key`=?,`index_url`=? WHERE `moduleId`=? AND `index_key`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `webapp_index_url` WHERE `moduleId`=? AND `index_key`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `webapp_index_url`(`moduleId` TEXT, `index_key` TEXT, `index_url` TEXT, PRIMARY KEY(`moduleId`, `index_key`))";
    }

    /**
     * Reads by column name; absent or NULL columns become null fields.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, WebappIndexUrl webappIndexUrl) {
        webappIndexUrl.setModuleId(cursor.getStringOrDefault("moduleId"));
        webappIndexUrl.setIndexKey(cursor.getStringOrDefault("index_key"));
        webappIndexUrl.setIndexUrl(cursor.getStringOrDefault("index_url"));
    }

    /**
     * Deletes nothing: it counts rows matching both key parts and returns true only if such a row
     * exists.
     */
    public final boolean deleteEntity(WebappIndexUrl webappIndexUrl, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(WebappIndexUrl.class).where(new SQLOperator[]{getPrimaryConditionClause(webappIndexUrl)}).hasData(wrapper);
    }

    /**
     * Two equality terms joined with AND: moduleId and index_key must both match.
     */
    public final OperatorGroup getPrimaryConditionClause(WebappIndexUrl webappIndexUrl) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(moduleIdColumn.eq(webappIndexUrl.getModuleId()));
        clause.and(indexKeyColumn.eq(webappIndexUrl.getIndexKey()));
        return clause;
    }
}
