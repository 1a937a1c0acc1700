/*
 * Maps CompanyResource objects to the MU_CompanyResource table for DBFlow, in the same shape as
 * the company adapter. It has three String properties, the SQL texts, bind methods that write
 * resId, companyId and resValue in that order, and a cursor loader that reads them back by column
 * name. ResourceID is the key for update, delete, exists and the primary condition. Each
 * Object-typed override casts to CompanyResource and forwards, so any other model type throws
 * ClassCastException.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public final class CompanyResourceAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> resourceIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CompanyResource.class, "ResourceID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CompanyResource.class, "CompanyID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> resourceValueColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(CompanyResource.class, "ResourceValue");
    /**
     * This order, the INSERT column list and parameter positions 1 to 3 must stay aligned.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{resourceIdColumn, companyIdColumn, resourceValueColumn};

    @Override public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((CompanyResource) model);
    }

    @Override public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindPrimaryKey(programStatement, (CompanyResource) model);
    }

    @Override public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model, int startIndex) {
        bindInsertValuesAt(programStatement, (CompanyResource) model, startIndex);
    }

    @Override public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CompanyResource) model);
    }

    @Override public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((CompanyResource) model, wrapper);
    }

    @Override public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, Object model) {
        bindUpdateValues(programStatement, (CompanyResource) model);
    }

    public CompanyResourceAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public final Class<CompanyResource> getModelClass() {
        return CompanyResource.class;
    }

    @Override public final String getTableName() {
        return "`MU_CompanyResource`";
    }

    public final CompanyResource newInstance() {
        return new CompanyResource();
    }

    /**
     * Bare names are wrapped in backticks before matching, so ResourceID and its quoted form both
     * return resourceIdColumn. Any other name, including a different letter case, throws
     * IllegalArgumentException.
     */
    @Override public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`ResourceID`": {
                return resourceIdColumn;
            }
            case "`CompanyID`": {
                return companyIdColumn;
            }
            case "`ResourceValue`": {
                return resourceValueColumn;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Writes the three values at startIndex + 1 to startIndex + 3. A null binds SQL NULL, which
     * the table's NOT NULL columns then reject.
     */
    public final void bindInsertValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, CompanyResource model, int startIndex) {
        programStatement.bindStringOrNull(startIndex + 1, model.getResId());
        programStatement.bindStringOrNull(startIndex + 2, model.getCompanyId());
        programStatement.bindStringOrNull(startIndex + 3, model.getResValue());
    }

    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, CompanyResource model) {
        programStatement.bindStringOrNull(1, model.getResId());
        programStatement.bindStringOrNull(2, model.getCompanyId());
        programStatement.bindStringOrNull(3, model.getResValue());
        // Position 4 is the WHERE key, the model's current resId, so the row updated is the one
        // whose ResourceID equals that value.
        programStatement.bindStringOrNull(4, model.getResId());
    }

    public final void bindPrimaryKey(com.raizlabs.android.dbflow.structure.database.DatabaseStatement programStatement, CompanyResource model) {
        programStatement.bindStringOrNull(1, model.getResId());
    }

    /**
     * The OR REPLACE here overrides the column's ON CONFLICT FAIL. Inserting a resource whose
     * CompanyID already belongs to another row deletes that row instead of failing, and an
     * existing ResourceID is replaced the same way.
     */
    @Override public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_CompanyResource`(`ResourceID`,`CompanyID`,`ResourceValue`) VALUES (?,?,?)";
    }

    @Override public final String getUpdateStatementQuery() {
        return "UPDATE `MU_CompanyResource` SET `ResourceID`=?,`CompanyID`=?,`ResourceValue`=? WHERE `ResourceID`=?";
    }

    @Override public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_CompanyResource` WHERE `ResourceID`=?";
    }

    /**
     * CompanyID is unique, so each company has at most one resource row. The FAIL resolution
     * applies to the plain UPDATE text, where a clash on CompanyID aborts that statement with an
     * error.
     */
    @Override public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_CompanyResource`(`ResourceID` TEXT NOT NULL, `CompanyID` TEXT UNIQUE ON CONFLICT FAIL NOT NULL, `ResourceValue` TEXT NOT NULL, PRIMARY KEY(`ResourceID`))";
    }

    /**
     * Each read looks the column up by name; a missing or NULL column gives null for that field.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CompanyResource model) {
        model.setResId(cursor.getStringOrDefault("ResourceID"));
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setResValue(cursor.getStringOrDefault("ResourceValue"));
    }

    /**
     * Counts rows matching the ResourceID condition through the given wrapper to report whether
     * this resource is already stored.
     */
    public final boolean exists(CompanyResource model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(CompanyResource.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(CompanyResource model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(resourceIdColumn.eq(model.getResId()));
        return clause;
    }
}
