/*
 * Maps the UserConfig model to the MU_Config SQLite table for DBFlow. It names the three columns,
 * supplies the create, insert-or-replace, update and delete SQL, binds model values into prepared
 * statements and reads rows back from cursors. The Object-typed overrides only cast to UserConfig
 * and forward to the typed methods, which hold all the column logic. Parameter positions in every
 * bind method must follow the column order of the matching SQL string. ConfigID is the primary key
 * and feeds every WHERE clause.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ConfigTable extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> configId;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> configValue;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> description;
    /**
     * Keeps the same order as the columns in the insert and update SQL.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns;

    static {
        // Each property is built against UserConfig.class with the unquoted column name that
        // loadFromCursor also reads.
        configId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserConfig.class, "ConfigID");
        configValue = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserConfig.class, "ConfigValue");
        description = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserConfig.class, "Description");
        allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{configId, configValue, description};
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((UserConfig) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (UserConfig) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (UserConfig) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (UserConfig) model);
    }

    /**
     * Answers existence by calling deleteModel, which only counts rows whose ConfigID equals the
     * model's; no row is removed.
     */
    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return deleteModel((UserConfig) model, databaseWrapper);
    }

    /**
     * Uses the four-slot bind, whose fourth parameter fills the WHERE ConfigID=? of the update
     * query.
     */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (UserConfig) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    @Override
    public final Class<UserConfig> getModelClass() {
        return UserConfig.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_Config`";
    }

    public final UserConfig createModel() {
        return new UserConfig();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
        // The name is quoted first, so "ConfigID" and "`ConfigID`" reach the same case. Any other
        // name, such as another table's column, throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`ConfigID`":
                return configId;
            case "`ConfigValue`":
                return configValue;
            case "`Description`":
                return description;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Positions are 1-based and shifted by start. With start 0, ConfigID goes to slot 1,
     * ConfigValue to 2 and Description to 3, matching the VALUES list. A null string is bound as
     * SQL NULL.
     */
    public final void bindToInsertValues(DatabaseStatement statement, UserConfig model, int start) {
        statement.bindLong(start + 1, model.getConfigId());
        statement.bindStringOrNull(start + 2, model.getConfigValue());
        statement.bindStringOrNull(start + 3, model.getDescription());
    }

    /**
     * Binds the three columns at 1 to 3 and the key again at 4. For id 7 this runs SET ConfigID=7
     * … WHERE ConfigID=7, so an update never moves a row to a different key.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, UserConfig model) {
        statement.bindLong(1, model.getConfigId());
        statement.bindStringOrNull(2, model.getConfigValue());
        statement.bindStringOrNull(3, model.getDescription());
        statement.bindLong(4, model.getConfigId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, UserConfig model) {
        statement.bindLong(1, model.getConfigId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE makes a second insert with an existing ConfigID overwrite that row
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_Config`(`ConfigID`,`ConfigValue`,`Description`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Config` SET `ConfigID`=?,`ConfigValue`=?,`Description`=? WHERE `ConfigID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Config` WHERE `ConfigID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // ConfigValue is NOT NULL, so a model whose value is null, bound as NULL above, makes
        // SQLite reject the write; Description may be null.
        return "CREATE TABLE IF NOT EXISTS `MU_Config`(`ConfigID` INTEGER NOT NULL, `ConfigValue` TEXT NOT NULL, `Description` TEXT, PRIMARY KEY(`ConfigID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, UserConfig model) {
        // The OrDefault getters fall back when the column is absent from the cursor or holds NULL:
        // ConfigID loads as 0 and the strings as null.
        model.setConfigId(cursor.getIntOrDefault("ConfigID"));
        model.setConfigValue(cursor.getStringOrDefault("ConfigValue"));
        model.setDescription(cursor.getStringOrDefault("Description"));
    }

    public final boolean deleteModel(UserConfig model, DatabaseWrapper databaseWrapper) {
        // Runs SELECT COUNT(*) FROM MU_Config filtered by the primary-key clause; hasData reports
        // whether that count found a row.
        return SQLite.selectCountOf().from(UserConfig.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(UserConfig model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The int key is boxed to build the single ConfigID = value condition used by both the
        // count query and the framework's key lookups.
        clause.and(configId.eq(Integer.valueOf(model.getConfigId())));
        return clause;
    }

    /**
     * The database definition goes to ModelAdapter, which ties this adapter to its database.
     */
    public ConfigTable(DatabaseDefinition holder) {
        super(holder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
