/*
 * Maps Contact objects to rows of `MU_unContact` for DBFlow, with UserID, DeptID and CompanyID
 * together as the primary key. The Object-typed overrides cast the model and pass it to the typed
 * helpers below, so insert, update, delete, load and existence checks share one bind and load
 * path. The twelve columns must keep one order across allColumns, the insert SQL, the update SQL
 * and the bind slots. A null status is written as 1 and a null stored Status reads back as 1.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public final class ContactAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Typed column handles used to build queries; getProperty maps quoted column names back to
     * these same objects.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> userId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "UserID");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> deptId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "DeptID");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> companyId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "CompanyID");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> account = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "Account");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> name = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "Name");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> mobile = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "Mobile");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> email = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "EMail");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fOrder = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(Contact.class, "FOrder");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(Contact.class, "Status");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> keywords = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "Keywords");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<String> signature = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(Contact.class, "Signature");

    public final static com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgNotifyStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(Contact.class, "MsgNotifyStatus");

    /**
     * Lists all twelve columns in the order of the insert and update column lists.
     */
    public final static com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {userId,deptId,companyId,account,name,mobile,email,fOrder,status,keywords,signature,msgNotifyStatus};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return buildPrimaryCondition((Contact) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model) {
        // The delete SQL has three placeholders, one per key column.
        bindDeleteValues(sqLiteStatement, (Contact) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model, int startBindIndex) {
        // With startBindIndex 0 the twelve values fill slots 1 to 12.
        bindValuesAt(sqLiteStatement, (Contact) model, startBindIndex);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (Contact) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows matching all three key columns through deleteModel, which only runs a select
        // count and removes nothing.
        return deleteModel((Contact) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Object model) {
        // The update SQL has fifteen placeholders, twelve SET values then the three key columns of
        // the WHERE, which bindInsertValues fills in that order.
        bindInsertValues(sqLiteStatement, (Contact) model);
    }

    @Override
    public Object newInstance() {
        return createContact();
    }

    public ContactAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // Never true; only keeps a reference to the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<Contact> getModelClass() {
        return Contact.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_unContact`";
    }

    public final Contact createContact() {
        return new Contact();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks unless the name is already quoted, so "Name" and "`Name`"
        // both match; strings are compared exactly, so "name" throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`UserID`":
                return userId;
            case "`DeptID`":
                return deptId;
            case "`CompanyID`":
                return companyId;
            case "`Account`":
                return account;
            case "`Name`":
                return name;
            case "`Mobile`":
                return mobile;
            case "`EMail`":
                return email;
            case "`FOrder`":
                return fOrder;
            case "`Status`":
                return status;
            case "`Keywords`":
                return keywords;
            case "`Signature`":
                return signature;
            case "`MsgNotifyStatus`":
                return msgNotifyStatus;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills slots startBindIndex+1 to startBindIndex+12 in the column order of
     * getCompiledStatementQuery.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Contact model, int startBindIndex) {
        sqLiteStatement.bindStringOrNull(startBindIndex + 1, model.getUserId());
        sqLiteStatement.bindStringOrNull(startBindIndex + 2, model.getDeptId());
        sqLiteStatement.bindStringOrNull(startBindIndex + 3, model.getCompanyId());
        sqLiteStatement.bindStringOrNull(startBindIndex + 4, model.getAccount());
        sqLiteStatement.bindStringOrNull(startBindIndex + 5, model.getName());
        sqLiteStatement.bindStringOrNull(startBindIndex + 6, model.getMobile());
        sqLiteStatement.bindStringOrNull(startBindIndex + 7, model.getEmail());
        sqLiteStatement.bindLong(startBindIndex + 8, model.getFOrder());
        // Status is NOT NULL in the table, so a null status is bound as 1 instead of SQL NULL, the
        // same default loadFromCursor uses.
        if (model.getStatus() != null) {
            sqLiteStatement.bindNumberOrNull(startBindIndex + 9, model.getStatus());
        } else {
            sqLiteStatement.bindLong(startBindIndex + 9, 1);
        }
        sqLiteStatement.bindStringOrNull(startBindIndex + 10, model.getKeywords());
        sqLiteStatement.bindStringOrNull(startBindIndex + 11, model.getSignature());
        sqLiteStatement.bindLong(startBindIndex + 12, model.getMsgNotifyStatus());
    }

    /**
     * Binds the twelve column values at slots 1 to 12, then the three key values again at 13 to 15
     * for the WHERE; both copies come from the same getters, so an update never changes a row's
     * key.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Contact model) {
        sqLiteStatement.bindStringOrNull(1, model.getUserId());
        sqLiteStatement.bindStringOrNull(2, model.getDeptId());
        sqLiteStatement.bindStringOrNull(3, model.getCompanyId());
        sqLiteStatement.bindStringOrNull(4, model.getAccount());
        sqLiteStatement.bindStringOrNull(5, model.getName());
        sqLiteStatement.bindStringOrNull(6, model.getMobile());
        sqLiteStatement.bindStringOrNull(7, model.getEmail());
        sqLiteStatement.bindLong(8, model.getFOrder());
        if (model.getStatus() != null) {
            sqLiteStatement.bindNumberOrNull(9, model.getStatus());
        } else {
            sqLiteStatement.bindLong(9, 1);
        }
        sqLiteStatement.bindStringOrNull(10, model.getKeywords());
        sqLiteStatement.bindStringOrNull(11, model.getSignature());
        sqLiteStatement.bindLong(12, model.getMsgNotifyStatus());
        sqLiteStatement.bindStringOrNull(13, model.getUserId());
        sqLiteStatement.bindStringOrNull(14, model.getDeptId());
        sqLiteStatement.bindStringOrNull(15, model.getCompanyId());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement sqLiteStatement, Contact model) {
        // The order UserID, DeptID, CompanyID matches the WHERE of getDeleteStatementQuery.
        sqLiteStatement.bindStringOrNull(1, model.getUserId());
        sqLiteStatement.bindStringOrNull(2, model.getDeptId());
        sqLiteStatement.bindStringOrNull(3, model.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE means a contact with an existing UserID, DeptID and CompanyID triple
        // replaces the old row instead of failing on the key.
        return "INSERT OR REPLACE INTO `MU_unContact`(`UserID`,`DeptID`,`CompanyID`,`Account`,`Name`,`Mobile`,`EMail`,`FOrder`,`Status`,`Keywords`,`Signature`,`MsgNotifyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_unContact` SET `UserID`=?,`DeptID`=?,`CompanyID`=?,`Account`=?,`Name`=?,`Mobile`=?,`EMail`=?,`FOrder`=?,`Status`=?,`Keywords`=?,`Signature`=?,`MsgNotifyStatus`=? WHERE `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_unContact` WHERE `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Besides the three key columns, Account, Name and Status are NOT NULL, so inserting a
        // contact with a null account or name fails at SQLite even though the binders pass null
        // through.
        return "CREATE TABLE IF NOT EXISTS `MU_unContact`(`UserID` TEXT NOT NULL, `DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `Account` TEXT NOT NULL, `Name` TEXT NOT NULL, `Mobile` TEXT, `EMail` TEXT, `FOrder` INTEGER, `Status` INTEGER NOT NULL, `Keywords` TEXT, `Signature` TEXT, `MsgNotifyStatus` INTEGER, PRIMARY KEY(`UserID`, `DeptID`, `CompanyID`))";
    }

    /**
     * Columns are read by name; a null or absent column gives null for strings and 0 for ints, so
     * a null FOrder or MsgNotifyStatus loads as 0.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Contact model) {
        model.setUserId(cursor.getStringOrDefault("UserID"));
        model.setDeptId(cursor.getStringOrDefault("DeptID"));
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setAccount(cursor.getStringOrDefault("Account"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setMobile(cursor.getStringOrDefault("Mobile"));
        model.setEmail(cursor.getStringOrDefault("EMail"));
        model.setFOrder(cursor.getIntOrDefault("FOrder"));
        // The explicit default 1 matches the value written for a null status.
        model.setStatus(cursor.getIntOrDefault("Status", 1));
        model.setKeywords(cursor.getStringOrDefault("Keywords"));
        model.setSignature(cursor.getStringOrDefault("Signature"));
        model.setMsgNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
    }

    public final boolean deleteModel(Contact model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Runs SELECT COUNT(*) with the three-part key condition on the given wrapper and returns
        // true when the count is above zero.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(Contact.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{buildPrimaryCondition(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup buildPrimaryCondition(Contact model) {
        // ANDs the three key equalities in the same order as the update and delete WHERE clauses;
        // getPrimaryConditionClause and deleteModel both reuse it.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(userId.eq(model.getUserId()));
        clause.and(deptId.eq(model.getDeptId()));
        clause.and(companyId.eq(model.getCompanyId()));
        return clause;
    }
}
