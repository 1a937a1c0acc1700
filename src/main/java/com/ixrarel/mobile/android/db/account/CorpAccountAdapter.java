/*
 * Maps CorpAccount objects to the SQLite table MS_CorpAccount as a DBFlow ModelAdapter. It
 * provides the create, insert, update and delete SQL, binds the nine model fields to their
 * placeholders, and fills a model from a cursor row. The Object overloads cast and delegate to the
 * typed methods. JID is the single-column key, used by the update and delete WHERE clauses and by
 * getPrimaryConditionClause, which exists queries with.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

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
     * Same order as the insert column list, from JID through Stamp.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{jid, imId, account, cid, code, shortName, corpName, status, stamp};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // Casts and forwards to the typed overload, as do the other Object overloads; a model of
        // another class throws ClassCastException.
        return getPrimaryConditionClause((CorpAccount) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToDeleteStatement(wrapper, (CorpAccount) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (CorpAccount) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (CorpAccount) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((CorpAccount) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToUpdateStatement(wrapper, (CorpAccount) model);
    }

    public CorpAccountAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<CorpAccount> getModelClass() {
        return CorpAccount.class;
    }

    @Override
    public final String getTableName() {
        return "`MS_CorpAccount`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE means inserting an account whose JID is already stored replaces the
        // whole row instead of failing on the key.
        return "INSERT OR REPLACE INTO `MS_CorpAccount`(`JID`,`ImID`,`Account`,`CID`,`Code`,`ShortName`,`CorpName`,`Status`,`Stamp`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Ten placeholders: nine for SET in column order, then JID once more for WHERE.
        return "UPDATE `MS_CorpAccount` SET `JID`=?,`ImID`=?,`Account`=?,`CID`=?,`Code`=?,`ShortName`=?,`CorpName`=?,`Status`=?,`Stamp`=? WHERE `JID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // One placeholder, filled with the model's jid by bindToDeleteStatement.
        return "DELETE FROM `MS_CorpAccount` WHERE `JID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // JID is NOT NULL and the sole primary key; Status and Stamp are INTEGER columns holding
        // the int and long fields.
        return "CREATE TABLE IF NOT EXISTS `MS_CorpAccount`(`JID` TEXT NOT NULL, `ImID` TEXT, `Account` TEXT, `CID` TEXT, `Code` TEXT, `ShortName` TEXT, `CorpName` TEXT, `Status` INTEGER, `Stamp` INTEGER, PRIMARY KEY(`JID`))";
    }

    public final CorpAccount newInstance() {
        return new CorpAccount();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // The name is backtick-quoted before matching, so JID and `JID` both return jid; matching
        // is case-sensitive, and any other name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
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

    /**
     * Reads each column by name; text columns fall back to null and Status and Stamp to 0 when
     * absent or NULL.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CorpAccount model) {
        model.setJid(cursor.getStringOrDefault("JID"));
        model.setImId(cursor.getStringOrDefault("ImID"));
        model.setAccount(cursor.getStringOrDefault("Account"));
        model.setCid(cursor.getStringOrDefault("CID"));
        model.setCode(cursor.getStringOrDefault("Code"));
        model.setShortName(cursor.getStringOrDefault("ShortName"));
        model.setCorpName(cursor.getStringOrDefault("CorpName"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        model.setStamp(cursor.getLongOrDefault("Stamp"));
    }

    public final boolean exists(CorpAccount model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows whose JID equals the model's jid and returns true when at least one is
        // found.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(CorpAccount.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    /**
     * Placeholders are 1-based and shifted by start: with start 0, jid binds to ?1 and stamp to
     * ?9, matching getCompiledStatementQuery's column list.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model, int start) {
        wrapper.bindStringOrNull(start + 1, model.getJid());
        wrapper.bindStringOrNull(start + 2, model.getImId());
        wrapper.bindStringOrNull(start + 3, model.getAccount());
        wrapper.bindStringOrNull(start + 4, model.getCid());
        wrapper.bindStringOrNull(start + 5, model.getCode());
        wrapper.bindStringOrNull(start + 6, model.getShortName());
        wrapper.bindStringOrNull(start + 7, model.getCorpName());
        // The int status is widened to long for binding.
        wrapper.bindLong(start + 8, model.getStatus());
        wrapper.bindLong(start + 9, model.getStamp());
    }

    /**
     * The first nine bindings fill SET and the tenth fills WHERE with the same jid, so an update
     * only reaches the row already stored under the model's current jid.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model) {
        wrapper.bindStringOrNull(1, model.getJid());
        wrapper.bindStringOrNull(2, model.getImId());
        wrapper.bindStringOrNull(3, model.getAccount());
        wrapper.bindStringOrNull(4, model.getCid());
        wrapper.bindStringOrNull(5, model.getCode());
        wrapper.bindStringOrNull(6, model.getShortName());
        wrapper.bindStringOrNull(7, model.getCorpName());
        wrapper.bindLong(8, model.getStatus());
        wrapper.bindLong(9, model.getStamp());
        wrapper.bindStringOrNull(10, model.getJid());
    }

    /**
     * Binds jid to the single WHERE placeholder of the delete statement.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, CorpAccount model) {
        wrapper.bindStringOrNull(1, model.getJid());
    }

    /**
     * Builds a one-term clause matching the model's jid; for jid x the clause matches rows where
     * JID equals x.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(CorpAccount model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(jid.eq(model.getJid()));
        return clause;
    }
}
