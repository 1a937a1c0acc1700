/*
 * Maps SysConfig objects to the MS_Config table, which has an INTEGER ConfigID primary key and
 * TEXT ConfigValue and Description columns. Each write path pairs a fixed SQL string with a bind
 * method that fills its placeholders in column order: insert through bindToInsertValues, update
 * through bindToUpdateStatement and delete through bindToDeleteStatement. loadFromCursor maps a
 * row back by column name, and exists and getPrimaryConditionClause find a row by ConfigID alone.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public final class SysConfigAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> configId = new com.raizlabs.android.dbflow.sql.language.property.Property(SysConfig.class, "ConfigID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> configValue = new com.raizlabs.android.dbflow.sql.language.property.Property(SysConfig.class, "ConfigValue");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> description = new com.raizlabs.android.dbflow.sql.language.property.Property(SysConfig.class, "Description");
    /**
     * Listed in table column order, which is also the order of the insert placeholders.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{SysConfigAdapter.configId, SysConfigAdapter.configValue, SysConfigAdapter.description};

    // Untyped entry points of the base adapter, forwarding to the typed methods below
    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast throws ClassCastException if a model of another class reaches this adapter;
        // each forwarder below casts the same way.
        return getPrimaryConditionClause((SysConfig) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (SysConfig) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (SysConfig) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (SysConfig) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((SysConfig) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (SysConfig) model);
    }

    public SysConfigAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final Class<SysConfig> getModelClass() {
        return SysConfig.class;
    }

    public final String getTableName() {
        // Backtick-quoted to match the table name written into every SQL string below, so a rename
        // must change all of them together.
        return "`MS_Config`";
    }

    public final SysConfig newInstance() {
        return new SysConfig();
    }

    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        com.raizlabs.android.dbflow.sql.language.property.Property column;
        // The name is compared in quoted form, so ConfigID and `ConfigID` both resolve to the same
        // property; any other name, including a column of another table, throws.
        switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`ConfigID`":
                column = SysConfigAdapter.configId;
                break;
            case "`ConfigValue`":
                column = SysConfigAdapter.configValue;
                break;
            case "`Description`":
                column = SysConfigAdapter.description;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
        return column;
    }

    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SysConfig model, int start) {
        // The int id widens to long for bindLong. With start 0, the values fill placeholders 1, 2
        // and 3 as ConfigID, ConfigValue and Description.
        statement.bindLong(start + 1, model.getId());
        statement.bindStringOrNull(start + 2, model.getConfigValue());
        statement.bindStringOrNull(start + 3, model.getDescription());
    }

    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SysConfig model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getConfigValue());
        statement.bindStringOrNull(3, model.getDescription());
        // Placeholder 4 is the WHERE ConfigID value. It is the same id set at 1, so the statement
        // changes only the row already keyed by the model's current id.
        statement.bindLong(4, model.getId());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SysConfig model) {
        // Only the key is bound, filling the single placeholder in the delete query.
        statement.bindLong(1, model.getId());
    }

    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, saving a config whose id is already present overwrites the
        // stored value and description.
        return "INSERT OR REPLACE INTO `MS_Config`(`ConfigID`,`ConfigValue`,`Description`) VALUES (?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `MS_Config` SET `ConfigID`=?,`ConfigValue`=?,`Description`=? WHERE `ConfigID`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MS_Config` WHERE `ConfigID`=?";
    }

    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MS_Config`(`ConfigID` INTEGER, `ConfigValue` TEXT, `Description` TEXT, PRIMARY KEY(`ConfigID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, SysConfig model) {
        // ConfigID is read as an int by column name, so the cursor's column order does not matter.
        model.setId(cursor.getIntOrDefault("ConfigID"));
        model.setConfigValue(cursor.getStringOrDefault("ConfigValue"));
        model.setDescription(cursor.getStringOrDefault("Description"));
    }

    public final boolean exists(SysConfig model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows whose ConfigID equals the model's id and reports whether that query found
        // data.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(SysConfig.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{this.getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(SysConfig model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // The id is boxed with Integer.valueOf because the property's eq takes an object. For
        // example, id 7 yields the condition ConfigID = 7.
        clause.and(SysConfigAdapter.configId.eq(Integer.valueOf(model.getId())));
        return clause;
    }
}
