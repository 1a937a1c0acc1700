/*
 * Maps CacheRecord objects to rows of the `webapp_info` SQLite table for DBFlow, storing the
 * record's name, content and version in the moduleId, webapp_ver and campo_ver columns. The
 * Object-typed overrides cast to CacheRecord and forward to the typed methods, so any other type
 * fails with a ClassCastException. Insert, update and delete each pair a fixed SQL string with a
 * binder, and the binder's parameter positions must match that string's placeholders. moduleId is
 * the primary key and the only column used to find, update, delete or check for an existing row.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 缓存webapp的信息
 */
public final class WebappInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * 模块id
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> moduleId =
        new com.raizlabs.android.dbflow.sql.language.property.Property<
            String>(CacheRecord.class, "moduleId");

    /**
     * webapp版本号
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> webappVer =
        new com.raizlabs.android.dbflow.sql.language.property.Property<
            String>(CacheRecord.class, "webapp_ver");

    /**
     * campo的版本号
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> campoVer =
        new com.raizlabs.android.dbflow.sql.language.property.Property<
            String>(CacheRecord.class, "campo_ver");

    /**
     * Listed in the same order as the columns in the creation and insert SQL.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns =
        {moduleId, webappVer, campoVer};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((CacheRecord) o);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (CacheRecord) o);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (CacheRecord) o, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (CacheRecord) o);
    }

    @Override
    public boolean exists(Object o, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((CacheRecord) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o) {
        // The update binder is the two-argument bindToInsertStatement, which fills all four
        // placeholders of getUpdateStatementQuery, not the insert query.
        bindToInsertStatement(statement, (CacheRecord) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    @Override
    public final Class<CacheRecord> getModelClass() {
        return CacheRecord.class;
    }

    @Override
    public final String getTableName() {
        return "`webapp_info`";
    }

    public final CacheRecord newModel() {
        return new CacheRecord();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String aggregate) {
        // quoteIfNeeded brings the name to backtick-quoted form, so both "moduleId" and
        // "`moduleId`" reach the first case; any name outside the three columns throws.
        final String cleanedPath = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(aggregate);
        switch (cleanedPath) {
            case "`moduleId`": {
                return moduleId;
            }
            case "`webapp_ver`": {
                return webappVer;
            }
            case "`campo_ver`": {
                return campoVer;
            }
            default: {
                throw new IllegalArgumentException(
                    "Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
        CacheRecord model, int start) {

        // Positions are offset by start, so with start 0 the name, content and version land on
        // placeholders 1, 2 and 3 of the insert SQL.
        statement.bindStringOrNull(start + 1, model.getName());
        statement.bindStringOrNull(start + 2, model.getContent());

        statement.bindStringOrNull(start + 3, model.getVersion());
    }

    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
        CacheRecord model) {

        statement.bindStringOrNull(1, model.getName());
        statement.bindStringOrNull(2, model.getContent());

        statement.bindStringOrNull(3, model.getVersion());
        // The fourth placeholder is the WHERE moduleId of the update SQL; because it takes the
        // same name as the SET value, an update rewrites the row in place and never moves it to
        // another moduleId.
        statement.bindStringOrNull(4, model.getName());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, CacheRecord model) {

        // Binds the single placeholder of the delete SQL, so only the row whose moduleId equals
        // the model's name is removed.
        statement.bindStringOrNull(1, model.getName());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A plain INSERT, so inserting a name already stored as moduleId violates the primary key
        // instead of replacing the row.
        return "INSERT INTO `webapp_info`(`moduleId`,`webapp_ver`,`campo_ver`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `webapp_info` SET `moduleId`=?,`webapp_ver`=?,`campo_ver`=? WHERE `moduleId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `webapp_info` WHERE `moduleId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table and its rows when this runs again.
        return "CREATE TABLE IF NOT EXISTS `webapp_info`(`moduleId` TEXT, `webapp_ver` TEXT, `campo_ver` TEXT, PRIMARY KEY(`moduleId`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor,
        CacheRecord model) {

        // Columns are read by name, so the cursor's column order does not matter; each column goes
        // back to the same field it was bound from.
        model.setName(cursor.getStringOrDefault("moduleId"));

        model.setContent(cursor.getStringOrDefault("webapp_ver"));

        model.setVersion(cursor.getStringOrDefault("campo_ver"));
    }

    public final boolean exists(CacheRecord model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {

        // Counts rows matching the clause built below, so existence depends on the name alone, not
        // on either version column.
        return SQLite.selectCountOf().from(CacheRecord.class).where(new SQLOperator[]{getPrimaryConditionClause(model)})
            .hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(CacheRecord model) {
        final OperatorGroup clause = OperatorGroup.clause();
        // The clause compares only moduleId with the model's name.
        clause.and(moduleId.eq(model.getName()));
        return clause;
    }

    public WebappInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
