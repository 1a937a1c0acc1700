/*
 * Maps ContactTitle objects to and from the `MU_ContactTitle` table through DBFlow's ModelAdapter.
 * It follows the same layout as ContactAdapter2 but uses a four-part key: UserID, DeptID, TitleID
 * and CompanyID. The SQL strings list columns in one fixed order and each binding method fills
 * placeholders in that order, so a column added to one must be added to the others at the same
 * position. The Object-typed overrides cast to ContactTitle and forward to the typed methods, so
 * another model class fails with ClassCastException.
 */
package com.ixrarel.mobile.android.db.message;

public final class ContactTitleAdapter
        extends
        com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnUserId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(ContactTitle.class, "UserID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnDeptId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(ContactTitle.class, "DeptID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnTitleId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(ContactTitle.class, "TitleID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnCompanyId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(ContactTitle.class, "CompanyID");

    /**
     * The model's type field is stored in the TitleType column.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> columnTitleType =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(ContactTitle.class, "TitleType");

    /**
     * Same order as the INSERT and UPDATE column lists.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {
            columnUserId,
            columnDeptId,
            columnTitleId,
            columnCompanyId,
            columnTitleType
    };

    public ContactTitleAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((ContactTitle) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // Binds the four key values for getDeleteStatementQuery.
        bindToDeleteStatement(statement, (ContactTitle) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (ContactTitle) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (ContactTitle) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Forwards to delete(ContactTitle, wrapper), which deletes nothing: it counts rows
        // matching all four key values and returns true when one exists.
        return delete((ContactTitle) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToStatement(statement, (ContactTitle) model);
    }

    @Override
    public final Class<ContactTitle> getModelClass() {
        return ContactTitle.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_ContactTitle`";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // Bare names are wrapped in backticks before matching, so "TitleID" and "`TitleID`" give
        // the same property. The field name "type" is not a column here and throws
        // IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`UserID`": {
                return columnUserId;
            }
            case "`DeptID`": {
                return columnDeptId;
            }
            case "`TitleID`": {
                return columnTitleId;
            }
            case "`CompanyID`": {
                return columnCompanyId;
            }
            case "`TitleType`": {
                return columnTitleType;
            }
            default: {
                throw new IllegalArgumentException(
                        "Invalid column name passed. Ensure you are " +
                                "calling the correct table's column");
            }
        }
    }

    public final void bindToInsertValues(
            com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ContactTitle model,
            int start) {
        // Fills start+1 to start+5 in INSERT order; with start 0, UserID is placeholder 1 and
        // TitleType is 5.
        statement.bindStringOrNull(start + 1, model.getUserId());

        statement.bindStringOrNull(start + 2, model.getDeptId());

        statement.bindStringOrNull(start + 3, model.getTitleId());

        statement.bindStringOrNull(start + 4, model.getCompanyId());

        // TitleType is NOT NULL, so a null type is written as 1 rather than NULL, matching the
        // field's starting value.
        if (model.getType() != null) {
            statement.bindNumberOrNull(start + 5, model.getType());
        } else {
            statement.bindLong(start + 5, 1L);
        }

    }

    public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ContactTitle model) {
        // Placeholders 1 to 5 fill the SET list, and 6 to 9 repeat the four key values for the
        // WHERE clause in the order the update string lists them. The WHERE uses the model's
        // current key values.
        int start = 1;

        statement.bindStringOrNull(start, model.getUserId());
        start++;

        statement.bindStringOrNull(start, model.getDeptId());
        start++;

        statement.bindStringOrNull(start, model.getTitleId());
        start++;

        statement.bindStringOrNull(start, model.getCompanyId());
        start++;

        if (model.getType() != null) {
            statement.bindNumberOrNull(start, model.getType());
        } else {
            statement.bindLong(start, 1L);
        }
        start++;

        statement.bindStringOrNull(start, model.getUserId());
        start++;

        statement.bindStringOrNull(start, model.getDeptId());
        start++;

        statement.bindStringOrNull(start, model.getTitleId());
        start++;

        statement.bindStringOrNull(start, model.getCompanyId());
        start++;

    }

    /**
     * Binds only the primary key columns.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ContactTitle model) {
        // Placeholders 1 to 4 follow the delete query's order: UserID, DeptID, TitleID, CompanyID.
        statement.bindStringOrNull(1, model.getUserId());

        statement.bindStringOrNull(2, model.getDeptId());

        statement.bindStringOrNull(3, model.getTitleId());

        statement.bindStringOrNull(4, model.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // An insert whose four key values already exist replaces that row. One user can therefore
        // hold several rows only when they differ in dept, title or company.
        return "INSERT OR REPLACE INTO `MU_ContactTitle`(`UserID`,`DeptID`," +
                "`TitleID`,`CompanyID`,`TitleType`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_ContactTitle` SET `UserID`=?,`DeptID`=?,`TitleID`=?,`CompanyID`=?," +
                "`TitleType`=? WHERE `UserID`=? AND `DeptID`=? AND `TitleID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_ContactTitle` WHERE `UserID`=? AND `DeptID`=? AND `TitleID`=? " +
                "AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // All five columns are NOT NULL; IF NOT EXISTS leaves an already created table as it is.
        return "CREATE TABLE IF NOT EXISTS `MU_ContactTitle`(`UserID` TEXT NOT NULL, `DeptID` " +
                "TEXT NOT NULL, `TitleID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `TitleType` " +
                "INTEGER NOT NULL, PRIMARY KEY(`UserID`, `DeptID`, `TitleID`, `CompanyID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, ContactTitle model) {
        // A NULL or absent string column reads back as the cursor's default.
        model.setUserId(cursor.getStringOrDefault("UserID"));

        model.setDeptId(cursor.getStringOrDefault("DeptID"));

        model.setTitleId(cursor.getStringOrDefault("TitleID"));

        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));

        // A NULL TitleType loads as 1, the same fallback used on write.
        model.setType(cursor.getIntOrDefault("TitleType", 1));

    }

    public final boolean delete(ContactTitle model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows matching the full four-part key; true when at least one exists.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(ContactTitle.class).where(
                new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(ContactTitle model) {
        // Four equality tests joined by AND, in key order.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();

        clause.and(columnUserId.eq(model.getUserId()));

        clause.and(columnDeptId.eq(model.getDeptId()));

        clause.and(columnTitleId.eq(model.getTitleId()));

        clause.and(columnCompanyId.eq(model.getCompanyId()));

        return clause;
    }

    public final ContactTitle newInstance() {
        // Empty model with type 1, for loadFromCursor to fill.
        return new ContactTitle();
    }
}
