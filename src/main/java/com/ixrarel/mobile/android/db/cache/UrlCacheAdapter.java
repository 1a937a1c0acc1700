/*
 * Maps UrlCache objects to the `url_cache` SQLite table for DBFlow. The url is the primary key,
 * with response and stamp as text columns. Each Object-typed override casts to UrlCache and
 * forwards to a typed method, so any other model type throws ClassCastException. Insert binding
 * follows a caller-given offset, update and delete bind at fixed positions, and the url-equality
 * clause drives the existence check.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class UrlCacheAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * Each string is the SQL column name that getProperty and the cursor reads match against.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> urlColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UrlCache.class, "url");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> responseColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UrlCache.class, "response");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> stampColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UrlCache.class, "stamp");
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {urlColumn, responseColumn, stampColumn};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((UrlCache) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (UrlCache) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int i) {
        bindValuesAt(statement, (UrlCache) model, i);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (UrlCache) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteEntity((UrlCache) model, wrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (UrlCache) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public Object newInstance() {
        return newEntry();
    }

    public UrlCacheAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<UrlCache> getModelClass() {
        return UrlCache.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`url_cache`";
    }

    public final UrlCache newEntry() {
        return new UrlCache();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`url`":
                return urlColumn;
            case "`response`":
                return responseColumn;
            case "`stamp`":
                return stampColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * With i = 0, the url goes to parameter 1, the response to 2 and the stamp to 3, matching the
     * three INSERT placeholders. Null fields bind SQL NULL.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, UrlCache urlCache, int i) {
        statement.bindStringOrNull(i + 1, urlCache.getUrl());
        statement.bindStringOrNull(i + 2, urlCache.getResponse());
        statement.bindStringOrNull(i + 3, urlCache.getStamp());
    }

    /**
     * Parameters 1 to 3 fill SET and parameter 4 fills WHERE. Since both url positions take the
     * same value, an update only rewrites response and stamp for that url.
     */
    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, UrlCache urlCache) {
        statement.bindStringOrNull(1, urlCache.getUrl());
        statement.bindStringOrNull(2, urlCache.getResponse());
        statement.bindStringOrNull(3, urlCache.getStamp());
        statement.bindStringOrNull(4, urlCache.getUrl());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, UrlCache urlCache) {
        statement.bindStringOrNull(1, urlCache.getUrl());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `url_cache`(`url`,`response`,`stamp`) VALUES (?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        return "UPDATE `url_cache` SET `url`=?,`response`=?,`stamp`=? WHERE `url`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `url_cache` WHERE `url`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `url_cache`(`url` TEXT, `response` TEXT, `stamp` TEXT, PRIMARY KEY(`url`))";
    }

    /**
     * The stamp is copied raw through setStamp, so it stays in encoded form and only
     * getStampMillis decodes it. Absent or NULL columns become null.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, UrlCache urlCache) {
        urlCache.setUrl(cursor.getStringOrDefault("url"));
        urlCache.setResponse(cursor.getStringOrDefault("response"));
        urlCache.setStamp(cursor.getStringOrDefault("stamp"));
    }

    /**
     * Deletes nothing: it counts rows matching the url clause and returns true only if at least
     * one exists.
     */
    public final boolean deleteEntity(UrlCache urlCache, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(UrlCache.class).where(new SQLOperator[]{getPrimaryConditionClause(urlCache)}).hasData(wrapper);
    }

    /**
     * A single AND term, url equal to the model's url.
     */
    public final OperatorGroup getPrimaryConditionClause(UrlCache urlCache) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(urlColumn.eq(urlCache.getUrl()));
        return clause;
    }
}
