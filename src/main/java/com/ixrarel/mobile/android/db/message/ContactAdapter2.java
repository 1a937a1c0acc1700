/*
 * Maps Contact2 objects to and from the `MU_Contact` SQLite table through DBFlow's ModelAdapter.
 * It returns the SQL text for create, insert-or-replace, update and delete, and binds model fields
 * to each statement's placeholders in the exact column order those strings list. The Object-typed
 * overrides cast to Contact2 and forward to the typed methods, so a model of another class fails
 * with ClassCastException. Rows are keyed by the triple UserID, DeptID, CompanyID. The delete
 * binding, the WHERE part of the update and getPrimaryConditionClause all use that same triple.
 * Only the thirteen columns in allColumns reach the table.
 */
package com.ixrarel.mobile.android.db.message;

public final class ContactAdapter2 extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnUserId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "UserID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnDeptId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "DeptID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnCompanyId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "CompanyID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnAccount = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Account");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Name");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnMobile = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Mobile");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnEmail = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "EMail");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> columnFOrder = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "FOrder");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> columnOrderInDept = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "OrderInDept");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> columnStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Status");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnKeywords = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Keywords");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> columnSignature = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "Signature");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> columnMsgNotifyStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<>(Contact2.class, "MsgNotifyStatus");

    /**
     * Listed in the same order as the column lists of the INSERT and UPDATE strings and the
     * binding methods.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {columnUserId, columnDeptId, columnCompanyId, columnAccount, columnName, columnMobile, columnEmail, columnFOrder, columnOrderInDept, columnStatus, columnKeywords, columnSignature, columnMsgNotifyStatus};

    /**
     * Non-unique index Contact_Dept on (DeptID, CompanyID). The false flag lets many contacts
     * share one department and company.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<Contact2> deptIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<>("Contact_Dept", false, Contact2.class, columnDeptId, columnCompanyId);

    /**
     * Non-unique index Contact_UserOrder on FOrder alone.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<Contact2> userOrderIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<>("Contact_UserOrder", false, Contact2.class, columnFOrder);

    public ContactAdapter2(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((Contact2) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (Contact2) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (Contact2) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (Contact2) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Forwards to delete(Contact2, wrapper), which removes nothing: it counts rows matching
        // the model's key triple and returns true when at least one exists.
        return delete((Contact2) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToStatement(statement, (Contact2) model);
    }

    @Override
    public final Class<Contact2> getModelClass() {
        return Contact2.class;
    }

    @Override
    public final String getTableName() {
        // The backticks are part of the returned name, matching the quoting used in the SQL
        // strings.
        return "`MU_Contact`";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "Name" and "`Name`" both reach the
        // `Name` case. Matching is case-sensitive, so "name" falls to the default and throws
        // IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`UserID`": {
                return columnUserId;
            }
            case "`DeptID`": {
                return columnDeptId;
            }
            case "`CompanyID`": {
                return columnCompanyId;
            }
            case "`Account`": {
                return columnAccount;
            }
            case "`Name`": {
                // Qualified with the class name because the parameter columnName shadows the
                // static field; a bare columnName here would be the String argument.
                return ContactAdapter2.columnName;
            }
            case "`Mobile`": {
                return columnMobile;
            }
            case "`EMail`": {
                return columnEmail;
            }
            case "`FOrder`": {
                return columnFOrder;
            }
            case "`OrderInDept`": {
                return columnOrderInDept;
            }
            case "`Status`": {
                return columnStatus;
            }
            case "`Keywords`": {
                return columnKeywords;
            }
            case "`Signature`": {
                return columnSignature;
            }
            case "`MsgNotifyStatus`": {
                return columnMsgNotifyStatus;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Contact2 model, int start) {
        // Positions start+1 to start+13 follow the INSERT column list; with start 0, UserID fills
        // placeholder 1 and MsgNotifyStatus fills 13.
        statement.bindStringOrNull(start + 1, model.getUserId());
        statement.bindStringOrNull(start + 2, model.getDeptId());
        statement.bindStringOrNull(start + 3, model.getCompanyId());
        statement.bindStringOrNull(start + 4, model.getAccount());
        statement.bindStringOrNull(start + 5, model.getName());
        statement.bindStringOrNull(start + 6, model.getMobile());
        statement.bindStringOrNull(start + 7, model.getEmail());
        // fOrder and orderInDept are primitive ints, so an unset value is written as 0, never
        // NULL.
        statement.bindLong(start + 8, model.getFOrder());
        statement.bindLong(start + 9, model.getOrderInDept());
        // A null status is written as 1, the same value the field starts with and loadFromCursor
        // falls back to, so Status never receives NULL through this path.
        if (model.getStatus() != null) {
            statement.bindNumberOrNull(start + 10, model.getStatus());
        } else {
            statement.bindLong(start + 10, 1L);
        }
        statement.bindStringOrNull(start + 11, model.getKeywords());
        statement.bindStringOrNull(start + 12, model.getSignature());
        statement.bindLong(start + 13, model.getMsgNotifyStatus());
    }

    public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Contact2 model) {
        // Placeholders 1 to 13 fill the SET list, and 14 to 16 repeat userId, deptId and companyId
        // for the WHERE clause. Because the WHERE uses the model's current key values, changing a
        // key field before an update targets the row with the new key, not the old one.
        int start = 1;
        statement.bindStringOrNull(start, model.getUserId());
        start++;
        statement.bindStringOrNull(start, model.getDeptId());
        start++;
        statement.bindStringOrNull(start, model.getCompanyId());
        start++;
        statement.bindStringOrNull(start, model.getAccount());
        start++;
        statement.bindStringOrNull(start, model.getName());
        start++;
        statement.bindStringOrNull(start, model.getMobile());
        start++;
        statement.bindStringOrNull(start, model.getEmail());
        start++;
        statement.bindLong(start, model.getFOrder());
        start++;
        statement.bindLong(start, model.getOrderInDept());
        start++;
        if (model.getStatus() != null) {
            statement.bindNumberOrNull(start, model.getStatus());
        } else {
            statement.bindLong(start, 1L);
        }
        start++;
        statement.bindStringOrNull(start, model.getKeywords());
        start++;
        statement.bindStringOrNull(start, model.getSignature());
        start++;
        statement.bindLong(start, model.getMsgNotifyStatus());
        start++;
        // From here the binding fills the WHERE placeholders, in the order UserID, DeptID,
        // CompanyID.
        statement.bindStringOrNull(start, model.getUserId());
        start++;
        statement.bindStringOrNull(start, model.getDeptId());
        start++;
        statement.bindStringOrNull(start, model.getCompanyId());
        start++;
    }

    /**
     * Binds only the primary key columns.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Contact2 model) {
        // Placeholders 1 to 3 match the delete query's WHERE in the order UserID, DeptID,
        // CompanyID.
        statement.bindStringOrNull(1, model.getUserId());
        statement.bindStringOrNull(2, model.getDeptId());
        statement.bindStringOrNull(3, model.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // OR REPLACE makes an insert whose key triple already exists replace that row instead of
        // failing, so saving the same contact twice leaves one row.
        return "INSERT OR REPLACE INTO `MU_Contact`(`UserID`,`DeptID`,`CompanyID`,`Account`,`Name`,`Mobile`,`EMail`,`FOrder`,`OrderInDept`,`Status`,`Keywords`,`Signature`,`MsgNotifyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Contact` SET `UserID`=?,`DeptID`=?,`CompanyID`=?,`Account`=?,`Name`=?,`Mobile`=?,`EMail`=?,`FOrder`=?,`OrderInDept`=?,`Status`=?,`Keywords`=?,`Signature`=?,`MsgNotifyStatus`=? WHERE `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Contact` WHERE `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The three key columns plus Account and Name are NOT NULL, so a model needs non-null
        // values in all five before insert. Status has no column default; the 1 comes from the
        // binding code. IF NOT EXISTS leaves an existing table untouched, so edits to this text do
        // not change a table already created.
        return "CREATE TABLE IF NOT EXISTS `MU_Contact`(`UserID` TEXT NOT NULL, `DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `Account` TEXT NOT NULL, `Name` TEXT NOT NULL, `Mobile` TEXT, `EMail` TEXT, `FOrder` INTEGER, `OrderInDept` INTEGER, `Status` INTEGER, `Keywords` TEXT, `Signature` TEXT, `MsgNotifyStatus` INTEGER, PRIMARY KEY(`UserID`, `DeptID`, `CompanyID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Contact2 model) {
        // Each column is read by name; a NULL or absent value gets the cursor's default rather
        // than throwing.
        model.setUserId(cursor.getStringOrDefault("UserID"));
        model.setDeptId(cursor.getStringOrDefault("DeptID"));
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setAccount(cursor.getStringOrDefault("Account"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setMobile(cursor.getStringOrDefault("Mobile"));
        model.setEmail(cursor.getStringOrDefault("EMail"));
        model.setFOrder(cursor.getIntOrDefault("FOrder"));
        model.setOrderInDept(cursor.getIntOrDefault("OrderInDept"));
        // Only Status names its own fallback, 1, so a NULL Status loads as the same value a null
        // status is written as.
        model.setStatus(cursor.getIntOrDefault("Status", 1));
        model.setKeywords(cursor.getStringOrDefault("Keywords"));
        model.setSignature(cursor.getStringOrDefault("Signature"));
        model.setMsgNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
    }

    public final boolean delete(Contact2 model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows filtered by the full key triple; the result is true when a row with this
        // triple exists.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(Contact2.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Contact2 model) {
        // Three equality tests joined by AND, in key order. The Object overload and delete both
        // build on this clause.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(columnUserId.eq(model.getUserId()));
        clause.and(columnDeptId.eq(model.getDeptId()));
        clause.and(columnCompanyId.eq(model.getCompanyId()));
        return clause;
    }

    /**
     * Returns a model with status 1 and msgNotifyStatus 0 for loadFromCursor to overwrite.
     */
    public final Contact2 newInstance() {
        return new Contact2();
    }
}
