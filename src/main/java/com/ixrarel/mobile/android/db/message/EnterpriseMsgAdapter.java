/*
 * Maps EnterpriseMsg objects to the SQLite table MU_EnterpriseMsg for DBFlow. Static Property
 * objects name each column for query building, and the query-string methods give the SQL text. The
 * bind methods fill each statement's placeholders in the same column order as that text, while
 * loadFromCursor reads columns back by name. RecordID is the autoincrement key: the insert query
 * leaves it out, DBFlow hands the new id to updateAutoIncrement, and update, delete and exists all
 * key on it. Stamp and MTime pass through the instance field timeConverter in both directions.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class EnterpriseMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "RecordID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> midColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "Mid");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> processStatusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "ProcessStatus");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgSubTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "MsgSubType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromJidColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "FromJID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "FromName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> statusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "Status");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msgColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "Msg");

    /**
     * The converter is looked up at query time rather than built here: FlowManager returns the
     * registered adapter for the class, and the cast fails with ClassCastException if that adapter
     * is not an EnterpriseMsgAdapter.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> stampColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(EnterpriseMsg.class, "Stamp", true,
        new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> baseDBFlowClass) {
                return ((EnterpriseMsgAdapter) FlowManager.getInstanceAdapter(baseDBFlowClass)).timeConverter;
            }
        });

    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mtimeColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(EnterpriseMsg.class, "MTime", true,
        new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> baseDBFlowClass) {
                return ((EnterpriseMsgAdapter) FlowManager.getInstanceAdapter(baseDBFlowClass)).timeConverter;
            }
        });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> inviteIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "InviteID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyCidColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "CompanyCID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(EnterpriseMsg.class, "CompanyName");

    /**
     * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {recordIdColumn, midColumn, processStatusColumn, msgSubTypeColumn, fromJidColumn, fromNameColumn, statusColumn, msgColumn, stampColumn, mtimeColumn, inviteIdColumn, companyCidColumn, companyNameColumn};

    /**
     * One converter per adapter instance, shared by the bind methods, loadFromCursor, and the
     * static stamp and mtime properties through their getters.
     */
    private final IdStringConverter timeConverter = new IdStringConverter();

    // untyped overrides delegate to the typed methods below
    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((EnterpriseMsg) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (EnterpriseMsg) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        // The untyped insert hook goes to bindToInsertValues, so its placeholders are numbered
        // from start + 1 rather than from 1.
        bindToInsertValues(statement, (EnterpriseMsg) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (EnterpriseMsg) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number number) {
        // DBFlow passes the key that SQLite generated after an insert; it is written into the
        // model so that later update, delete and exists calls target that row.
        assignRecordId((EnterpriseMsg) model, number);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((EnterpriseMsg) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (EnterpriseMsg) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public EnterpriseMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<EnterpriseMsg> getModelClass() {
        return EnterpriseMsg.class;
    }

    @Override
    public final String getTableName() {
        // Returned already backtick-quoted, matching the quoting used in the SQL strings below.
        return "`MU_EnterpriseMsg`";
    }

    public final EnterpriseMsg createModel() {
        return new EnterpriseMsg();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks only to an unquoted name, so "Mid" and "`Mid`" both match;
        // the match is case-sensitive, so "mid" falls through to the exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RecordID`": {
                return recordIdColumn;
            }
            case "`Mid`": {
                return midColumn;
            }
            case "`ProcessStatus`": {
                return processStatusColumn;
            }
            case "`MsgSubType`": {
                return msgSubTypeColumn;
            }
            case "`FromJID`": {
                return fromJidColumn;
            }
            case "`FromName`": {
                return fromNameColumn;
            }
            case "`Status`": {
                return statusColumn;
            }
            case "`Msg`": {
                return msgColumn;
            }
            case "`Stamp`": {
                return stampColumn;
            }
            case "`MTime`": {
                return mtimeColumn;
            }
            case "`InviteID`": {
                return inviteIdColumn;
            }
            case "`CompanyCID`": {
                return companyCidColumn;
            }
            case "`CompanyName`": {
                return companyNameColumn;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public final void assignRecordId(EnterpriseMsg model, Number newId) {
        // intValue keeps only the low 32 bits, so a key above Integer.MAX_VALUE would wrap to a
        // different number.
        model.setRecordId(newId.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Given unquoted, unlike the table name.
        return "RecordID";
    }

    /**
     * Fills placeholders start + 1 to start + 12 in the column order of getInsertStatementQuery;
     * RecordID is left out so SQLite assigns it. With start 0, Mid goes to 1 and CompanyName to
     * 12.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, EnterpriseMsg model, int start) {
        statement.bindStringOrNull(start + 1, model.getMid());
        statement.bindLong(start + 2, model.getProcessStatus());
        statement.bindLong(start + 3, model.getMsgSubType());
        statement.bindStringOrNull(start + 4, model.getFromJid());
        statement.bindStringOrNull(start + 5, model.getFromName());
        // A null status is stored as 0, the same value the model field starts with.
        if (model.getStatus() != null) {
            statement.bindNumberOrNull(start + 6, model.getStatus());
        } else {
            statement.bindLong(start + 6, 0L);
        }
        statement.bindStringOrNull(start + 7, model.getMsg());
        // A null timestamp becomes SQL NULL without calling the converter; otherwise the
        // converter's string form is bound.
        statement.bindStringOrNull(start + 8, model.getStamp() != null ? timeConverter.toDbString(model.getStamp()) : null);
        statement.bindStringOrNull(start + 9, model.getMtime() != null ? timeConverter.toDbString(model.getMtime()) : null);
        statement.bindStringOrNull(start + 10, model.getInviteId());
        statement.bindStringOrNull(start + 11, model.getCompanyCid());
        statement.bindStringOrNull(start + 12, model.getCompanyName());
    }

    /**
     * Binds the 13 SET placeholders in the order of getUpdateStatementQuery, then the WHERE key at
     * 14; RecordID is bound at both 1 and 14, so the row keeps its key while the other columns are
     * overwritten.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, EnterpriseMsg model) {
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getMid());
        statement.bindLong(3, model.getProcessStatus());
        statement.bindLong(4, model.getMsgSubType());
        statement.bindStringOrNull(5, model.getFromJid());
        statement.bindStringOrNull(6, model.getFromName());
        if (model.getStatus() != null) {
            statement.bindNumberOrNull(7, model.getStatus());
        } else {
            statement.bindLong(7, 0L);
        }
        statement.bindStringOrNull(8, model.getMsg());
        statement.bindStringOrNull(9, model.getStamp() != null ? timeConverter.toDbString(model.getStamp()) : null);
        statement.bindStringOrNull(10, model.getMtime() != null ? timeConverter.toDbString(model.getMtime()) : null);
        statement.bindStringOrNull(11, model.getInviteId());
        statement.bindStringOrNull(12, model.getCompanyCid());
        statement.bindStringOrNull(13, model.getCompanyName());
        statement.bindLong(14, model.getRecordId());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, EnterpriseMsg model) {
        // Only the key is needed, matching the single placeholder in getDeleteStatementQuery.
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // RecordID is left out, giving 12 placeholders. OR REPLACE makes a conflict on a unique
        // constraint, here only the primary key, replace the existing row instead of failing.
        return "INSERT OR REPLACE INTO `MU_EnterpriseMsg`(`Mid`,`ProcessStatus`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`InviteID`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same as the insert query but with RecordID as the first of 13 placeholders, so whatever
        // binds it must supply the key at position 1 and the other values after it.
        return "INSERT OR REPLACE INTO `MU_EnterpriseMsg`(`RecordID`,`Mid`,`ProcessStatus`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`InviteID`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_EnterpriseMsg` SET `RecordID`=?,`Mid`=?,`ProcessStatus`=?,`MsgSubType`=?,`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Stamp`=?,`MTime`=?,`InviteID`=?,`CompanyCID`=?,`CompanyName`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_EnterpriseMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite hand out increasing keys and not reuse the keys of deleted
        // rows; IF NOT EXISTS lets this run on every open without error.
        return "CREATE TABLE IF NOT EXISTS `MU_EnterpriseMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Mid` TEXT, `ProcessStatus` INTEGER, `MsgSubType` INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `InviteID` TEXT, `CompanyCID` TEXT, `CompanyName` TEXT)";
    }

    /**
     * Columns are read by name, so the cursor may hold them in any order or hold only some of
     * them. The OrDefault getters give 0 or null for a column that is missing or NULL, and Status
     * uses an explicit default of 0.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, EnterpriseMsg model) {
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMid(cursor.getStringOrDefault("Mid"));
        model.setProcessStatus(cursor.getIntOrDefault("ProcessStatus"));
        model.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setStatus(cursor.getIntOrDefault("Status", 0));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        // getColumnIndex returns -1 when the cursor lacks the column; a missing column and a NULL
        // value both take the else branch.
        int indexStamp = cursor.getColumnIndex("Stamp");
        if (indexStamp != -1 && !cursor.isNull(indexStamp)) {
            model.setStamp(timeConverter.toLong(cursor.getString(indexStamp)));
        } else {
            // The null case still goes through the converter, so whatever toLong returns for null
            // decides what the field gets.
            model.setStamp(timeConverter.toLong((String) null));
        }
        int indexMtime = cursor.getColumnIndex("MTime");
        if (indexMtime != -1 && !cursor.isNull(indexMtime)) {
            model.setMtime(timeConverter.toLong(cursor.getString(indexMtime)));
        } else {
            model.setMtime(timeConverter.toLong((String) null));
        }
        model.setInviteId(cursor.getStringOrDefault("InviteID"));
        model.setCompanyCid(cursor.getStringOrDefault("CompanyCID"));
        model.setCompanyName(cursor.getStringOrDefault("CompanyName"));
    }

    public final boolean exists(EnterpriseMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // An id of 0 or less short-circuits to false without touching the database; otherwise a
        // count query filtered by the key clause runs on the given wrapper.
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(EnterpriseMsg.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(EnterpriseMsg model) {
        // A single condition, RecordID equal to the model's id; both exists and the untyped
        // override rely on it.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordIdColumn.eq(model.getRecordId()));
        return clause;
    }
}
