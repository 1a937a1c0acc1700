/*
 * Maps UnionTitle objects to the MU_Title SQLite table for DBFlow. It supplies SQL text for
 * create, insert-or-replace, update and delete, binders that fill each statement's placeholders
 * from a model, and a loader that copies a cursor row back. Rows are identified by the composite
 * key of TitleID and CompanyID, and every update, delete, exists check and primary condition
 * matches both together. A null Status is bound as 1 on write, and a missing or NULL Status loads
 * as 1, in line with the model's default of 1 and the NOT NULL Status column.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * 聚合的公司职位信息表
 */
public final class UnionTitleTable extends ModelAdapter {
    /**
     * Column handles whose names must match getCreationQuery(). getProperty resolves quoted names
     * to these same objects.
     */
    public static final Property<String> titleIdColumn = new Property<>(UnionTitle.class, "TitleID");
    public static final Property<String> companyIdColumn = new Property<>(UnionTitle.class, "CompanyID");
    public static final Property<String> versionColumn = new Property<>(UnionTitle.class, "Version");
    public static final Property<String> nameColumn = new Property<>(UnionTitle.class, "Name");
    public static final Property<Integer> userCountColumn = new Property<>(UnionTitle.class, "UserCount");
    public static final Property<Integer> forderColumn = new Property<>(UnionTitle.class, "FOrder");
    public static final Property<Integer> statusColumn = new Property<>(UnionTitle.class, "Status");

    /**
     * The order matches the bind indices and the column list in getCompiledStatementQuery().
     */
    public static final IProperty[] allColumns = {titleIdColumn, companyIdColumn, versionColumn, nameColumn, userCountColumn, forderColumn, statusColumn};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return buildPrimaryCondition((UnionTitle) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindDeleteValues(statement, (UnionTitle) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindValuesWithOffset(statement, (UnionTitle) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (UnionTitle) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return exists((UnionTitle) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindInsertValues(statement, (UnionTitle) o);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public UnionTitleTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<UnionTitle> getModelClass() {
        return UnionTitle.class;
    }
    @Override
    public final String getTableName() {
        return "`MU_Title`";
    }

    public final UnionTitle createModel() {
        return new UnionTitle();
    }
    
    @Override
    public final Property getProperty(String s) {
        Property column;
        // quoteIfNeeded wraps a bare name in backticks, so "TitleID" and "`TitleID`" both match.
        // Matching is case-sensitive, so "titleId" reaches the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(s)) {
            case "`TitleID`":
                column = titleIdColumn;
                break;
            case "`CompanyID`":
                column = companyIdColumn;
                break;
            case "`Version`":
                column = versionColumn;
                break;
            case "`Name`":
                column = nameColumn;
                break;
            case "`UserCount`":
                column = userCountColumn;
                break;
            case "`FOrder`":
                column = forderColumn;
                break;
            case "`Status`":
                column = statusColumn;
                break;
            default:
                // Any name that is not one of the seven columns after quoting ends here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    /**
     * Fills seven placeholders from start + 1 in the column order of getCompiledStatementQuery().
     * With start 0 that is indices 1 to 7, TitleID first.
     */
    public final void bindValuesWithOffset(DatabaseStatement statement, UnionTitle unionTitle, int start) {
        statement.bindStringOrNull(start + 1, unionTitle.getTitleId());
        statement.bindStringOrNull(start + 2, unionTitle.getCompanyId());
        statement.bindStringOrNull(start + 3, unionTitle.getVersion());
        statement.bindStringOrNull(start + 4, unionTitle.getName());
        statement.bindLong(start + 5, unionTitle.getUserCount());
        statement.bindLong(start + 6, unionTitle.getForder());
        // A null Status is written as 1, so the NOT NULL Status column always receives a value.
        if (unionTitle.getStatus() != null) {
            statement.bindNumberOrNull(start + 7, unionTitle.getStatus());
        } else {
            statement.bindLong(start + 7, 1L);
        }
    }

    /**
     * Indices 1 to 7 fill the SET list of getUpdateStatementQuery(); 8 and 9 repeat the composite key for its WHERE
     * clause. A null TitleID, CompanyID or Name will break the NOT NULL constraints when the row
     * is written.
     */
    public final void bindInsertValues(DatabaseStatement statement, UnionTitle unionTitle) {
        statement.bindStringOrNull(1, unionTitle.getTitleId());
        statement.bindStringOrNull(2, unionTitle.getCompanyId());
        statement.bindStringOrNull(3, unionTitle.getVersion());
        statement.bindStringOrNull(4, unionTitle.getName());
        statement.bindLong(5, unionTitle.getUserCount());
        statement.bindLong(6, unionTitle.getForder());
        if (unionTitle.getStatus() != null) {
            statement.bindNumberOrNull(7, unionTitle.getStatus());
        } else {
            statement.bindLong(7, 1L);
        }
        // Binding the key into both SET and WHERE keeps it fixed. TitleID "t1" with CompanyID "c1"
        // updates only the row where both match and writes the same pair back.
        statement.bindStringOrNull(8, unionTitle.getTitleId());
        statement.bindStringOrNull(9, unionTitle.getCompanyId());
    }

    /**
     * The order must match the WHERE clause in getDeleteStatementQuery(): TitleID first, then CompanyID.
     */
    public final void bindDeleteValues(DatabaseStatement statement, UnionTitle unionTitle) {
        statement.bindStringOrNull(1, unionTitle.getTitleId());
        statement.bindStringOrNull(2, unionTitle.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Because of the composite primary key, OR REPLACE deletes an existing row with the same
        // TitleID and CompanyID before inserting the new one, so saving the same pair twice leaves
        // one row.
        return "INSERT OR REPLACE INTO `MU_Title`(`TitleID`,`CompanyID`,`Version`,`Name`,`UserCount`,`FOrder`,`Status`) " +
                "VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Title` SET `TitleID`=?,`CompanyID`=?,`Version`=?,`Name`=?,`UserCount`=?,`FOrder`=?,`Status`=? " +
                "WHERE `TitleID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Title` WHERE `TitleID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Declares the composite PRIMARY KEY over TitleID and CompanyID with no AUTOINCREMENT, and
        // both are NOT NULL, so every row needs both keys supplied. Status is NOT NULL, which the
        // binders' fallback to 1 satisfies.
        return "CREATE TABLE IF NOT EXISTS `MU_Title`(`TitleID` TEXT NOT NULL, " +
                "`CompanyID` TEXT NOT NULL, `Version` TEXT, `Name` TEXT NOT NULL, " +
                "`UserCount` INTEGER, `FOrder` INTEGER, `Status` INTEGER NOT NULL, PRIMARY KEY(`TitleID`, `CompanyID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, UnionTitle unionTitle) {
        // A missing or NULL column gives 0 for ints and null for strings through the OrDefault
        // getters.
        unionTitle.setTitleId(cursor.getStringOrDefault("TitleID"));
        unionTitle.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        unionTitle.setVersion(cursor.getStringOrDefault("Version"));
        unionTitle.setName(cursor.getStringOrDefault("Name"));
        unionTitle.setUserCount(cursor.getIntOrDefault("UserCount"));
        unionTitle.setForder(cursor.getIntOrDefault("FOrder"));
        // The two-argument form makes a missing or NULL Status load as 1 instead of 0.
        unionTitle.setStatus(cursor.getIntOrDefault("Status", 1));
    }

    public final boolean exists(UnionTitle unionTitle, DatabaseWrapper wrapper) {
        // Always runs the COUNT query. There is no key pre-check, so a model whose IDs are unset
        // is still looked up.
        return SQLite.selectCountOf().from(UnionTitle.class).where(new SQLOperator[]{buildPrimaryCondition(unionTitle)}).hasData(wrapper);
    }

    public final OperatorGroup buildPrimaryCondition(UnionTitle unionTitle) {
        // ANDs the two key columns. For example, TitleID "t1" and CompanyID "c1" give a condition
        // matching TitleID = 't1' AND CompanyID = 'c1'.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(titleIdColumn.eq(unionTitle.getTitleId()));
        condition.and(companyIdColumn.eq(unionTitle.getCompanyId()));
        return condition;
    }
}
