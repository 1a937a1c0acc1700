package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

/**
 * Maps CorpAccount to `MS_CorpAccount`; JID is the only key, and the SQL strings and bind methods
 * must keep the same nine-column order.
 */
public final class CorpAccountAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> jid = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "JID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> imId = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "ImID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> account = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "Account");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> cid = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "CID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> code = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "Code");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> shortName = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "ShortName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> corpName = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "CorpName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "Status");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> stamp = new com.raizlabs.android.dbflow.sql.language.property.Property(CorpAccount.class, "Stamp");
    /**
     * Order matches the insert and create statements.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{jid, imId, account, cid, code, shortName, corpName, status, stamp};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup a(Object model) {
        return getPrimaryConditionClause((CorpAccount) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToDeleteStatement(wrapper, (CorpAccount) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (CorpAccount) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CorpAccount) model);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((CorpAccount) model, wrapper);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToUpdateStatement(wrapper, (CorpAccount) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public CorpAccountAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<CorpAccount> a() {
        return CorpAccount.class;
    }

    @Override
    public final String b() {
        return "`MS_CorpAccount`";
    }

    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MS_CorpAccount`(`JID`,`ImID`,`Account`,`CID`,`Code`,`ShortName`,`CorpName`,`Status`,`Stamp`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        // Nine SET values and then the old JID in the WHERE, ten placeholders in all.
        return "UPDATE `MS_CorpAccount` SET `JID`=?,`ImID`=?,`Account`=?,`CID`=?,`Code`=?,`ShortName`=?,`CorpName`=?,`Status`=?,`Stamp`=? WHERE `JID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MS_CorpAccount` WHERE `JID`=?";
    }

    @Override
    public final String g() {
        // JID is NOT NULL, so saving a model with a null jid fails at the database.
        return "CREATE TABLE IF NOT EXISTS `MS_CorpAccount`(`JID` TEXT NOT NULL, `ImID` TEXT, `Account` TEXT, `CID` TEXT, `Code` TEXT, `ShortName` TEXT, `CorpName` TEXT, `Status` INTEGER, `Stamp` INTEGER, PRIMARY KEY(`JID`))";
    }

    public final CorpAccount newInstance() {
        return new CorpAccount();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property a(String columnName) {
        // Only backtick-quoted names of this table match; anything else throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(columnName)) {
            case "`JID`":
                return jid;
            case "`ImID`":
                return imId;
            case "`Account`":
                return account;
            case "`CID`":
                return cid;
            case "`Code`":
                return code;
            case "`ShortName`":
                return shortName;
            case "`CorpName`":
                return corpName;
            case "`Status`":
                return status;
            case "`Stamp`":
                return stamp;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CorpAccount model) {
        model.setJid(cursor.a("JID"));
        model.setImId(cursor.a("ImID"));
        model.setAccount(cursor.a("Account"));
        model.setCid(cursor.a("CID"));
        model.setCode(cursor.a("Code"));
        model.setShortName(cursor.a("ShortName"));
        model.setCorpName(cursor.a("CorpName"));
        model.setStatus(cursor.b("Status"));
        // Stamp is read as a long; reading it as an int would cut large values short.
        model.setStamp(cursor.e("Stamp"));
    }

    public final boolean exists(CorpAccount model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return com.raizlabs.android.dbflow.sql.language.SQLite.b().a(CorpAccount.class).a(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    /**
     * With start 0 the values fill placeholders 1 to 9 in the insert's column order.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model, int start) {
        wrapper.b(start + 1, model.getJid());
        wrapper.b(start + 2, model.getImId());
        wrapper.b(start + 3, model.getAccount());
        wrapper.b(start + 4, model.getCid());
        wrapper.b(start + 5, model.getCode());
        wrapper.b(start + 6, model.getShortName());
        wrapper.b(start + 7, model.getCorpName());
        // Status and stamp bind as numbers and match the INTEGER columns.
        wrapper.a(start + 8, model.getStatus());
        wrapper.a(start + 9, model.getStamp());
    }

    /**
     * Positions 1 to 9 set every column and position 10 is the JID for the WHERE clause.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model) {
        wrapper.b(1, model.getJid());
        wrapper.b(2, model.getImId());
        wrapper.b(3, model.getAccount());
        wrapper.b(4, model.getCid());
        wrapper.b(5, model.getCode());
        wrapper.b(6, model.getShortName());
        wrapper.b(7, model.getCorpName());
        wrapper.a(8, model.getStatus());
        wrapper.a(9, model.getStamp());
        wrapper.b(10, model.getJid());
    }

    /**
     * Deletion needs only the key, since JID alone names the row.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model) {
        wrapper.b(1, model.getJid());
    }

    /**
     * Key clause is the JID alone.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(CorpAccount model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(jid.b(model.getJid()));
        return clause;
    }
}
