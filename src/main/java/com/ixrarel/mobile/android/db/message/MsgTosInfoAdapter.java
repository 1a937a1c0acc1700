/*
 * Maps MsgTosInfo objects to and from rows of the MU_MsgTosInfo table for DBFlow. Each
 * Object-typed override casts and forwards to a MsgTosInfo-typed method. bindToInsertValues binds
 * the eight non-key columns at an offset, so the insert query (start 0) and the update query
 * (start 1, with RecordID first and again in the WHERE) share one order. loadFromCursor reads by
 * column name, every value is a plain int or String with no type converter, and RecordID is the
 * auto-increment key behind exists, update and delete.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * Description: model adapter for {@link MsgTosInfo}
 */
public final class MsgTosInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Static column handles for building queries; each name must match getCreationQuery and the
     * cases in getProperty.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgTosInfo.class, "RecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgTosInfo.class, "MsgType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgSubTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgTosInfo.class, "MsgSubType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msgRecordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgTosInfo.class, "MsgRecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> midColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgTosInfo.class, "Mid");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> toTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgTosInfo.class, "ToType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgTosInfo.class, "CompanyID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> toIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgTosInfo.class, "ToID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> toNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgTosInfo.class, "ToName");
    /**
     * Nine properties in table order, RecordID first.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {recordIdColumn, msgTypeColumn, msgSubTypeColumn, msgRecordIdColumn, midColumn, toTypeColumn, companyIdColumn, toIdColumn,
            toNameColumn};

    /**
     * Index named MsgTosInfo_MsgRecordID over MsgRecordID only; the false argument makes it
     * non-unique, so many rows may share one value.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgTosInfo> msgRecordIdIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgTosInfo>("MsgTosInfo_MsgRecordID", false, MsgTosInfo.class, msgRecordIdColumn);

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((MsgTosInfo) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (MsgTosInfo) model);
    }

    /**
     * With start 0 the eight values fill placeholders 1 to 8 of getInsertStatementQuery.
     */
    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (MsgTosInfo) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MsgTosInfo) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((MsgTosInfo) model, id);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return exists((MsgTosInfo) model, database);
    }

    /**
     * Reuses the two-argument bindToInsertStatement, which fills the ten placeholders of
     * getUpdateStatementQuery.
     */
    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (MsgTosInfo) model);
    }

    public MsgTosInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<MsgTosInfo> getModelClass() {
        return MsgTosInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_MsgTosInfo`";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * Writes the generated key back, narrowed to int; until then a new model's RecordID is 0.
     */
    public final void updateAutoIncrement(MsgTosInfo model, Number id) {
        model.setRecordId(id.intValue());
    }

    /**
     * RecordID is omitted so SQLite assigns it, leaving eight placeholders.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_MsgTosInfo`(`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`ToType`,`CompanyID`,`ToID`,`ToName`) VALUES (?,?,?,?,?,?,?,?)";
    }

    /**
     * Nine placeholders with RecordID first, for writing a row under a known key.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_MsgTosInfo`(`RecordID`,`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`ToType`,`CompanyID`,`ToID`,`ToName`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Ten placeholders: nine SET values, then the RecordID that selects the row.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_MsgTosInfo` SET `RecordID`=?,`MsgType`=?,`MsgSubType`=?,`MsgRecordID`=?,`Mid`=?,`ToType`=?,`CompanyID`=?,`ToID`=?,`ToName`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MsgTosInfo` WHERE `RecordID`=?";
    }

    /**
     * Only RecordID carries a constraint; the MsgRecordID index comes from msgRecordIdIndex.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_MsgTosInfo`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MsgType` INTEGER, `MsgSubType` INTEGER, `MsgRecordID` TEXT, `Mid` TEXT, `ToType` INTEGER, `CompanyID` TEXT, `ToID` TEXT, `ToName` TEXT)";
    }

    /**
     * Each column is looked up by name; a missing or NULL column yields the cursor's default
     * instead of failing.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MsgTosInfo model) {
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMsgType(cursor.getIntOrDefault("MsgType"));
        model.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        model.setMsgRecordId(cursor.getStringOrDefault("MsgRecordID"));
        model.setMid(cursor.getStringOrDefault("Mid"));
        model.setToType(cursor.getIntOrDefault("ToType"));
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setToId(cursor.getStringOrDefault("ToID"));
        model.setToName(cursor.getStringOrDefault("ToName"));
    }

    /**
     * Returns false without a query when RecordID is not positive, so an unsaved model counts as
     * new; otherwise a count query on the key decides.
     */
    public final boolean exists(MsgTosInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(MsgTosInfo.class)
                .where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(database);
    }

    /**
     * This fills the update query: RecordID at 1, then bindToInsertValues with start 1 puts
     * MsgType at 2 through ToName at 9, and RecordID goes again at 10.
     */
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgTosInfo model) {
        insertStatement.bindLong(1, model.getRecordId());
        bindToInsertValues(insertStatement, model, 1);
        // value for the WHERE `RecordID`=? clause
        insertStatement.bindLong(10, model.getRecordId());
    }

    /**
     * Binds the single placeholder of getDeleteStatementQuery.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement deleteStatement, MsgTosInfo model) {
        deleteStatement.bindLong(1, model.getRecordId());
    }

    /**
     * Each value goes to start plus its position: with start 0, MsgType is 1 and ToName is 8; with
     * start 1, they are 2 and 9. Null Strings bind SQL NULL.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgTosInfo model, int start) {
        insertStatement.bindLong(start + 1, model.getMsgType());
        insertStatement.bindLong(start + 2, model.getMsgSubType());
        insertStatement.bindStringOrNull(start + 3, model.getMsgRecordId());
        insertStatement.bindStringOrNull(start + 4, model.getMid());
        insertStatement.bindLong(start + 5, model.getToType());
        insertStatement.bindStringOrNull(start + 6, model.getCompanyId());
        insertStatement.bindStringOrNull(start + 7, model.getToId());
        insertStatement.bindStringOrNull(start + 8, model.getToName());
    }

    /**
     * The name is backtick-quoted first, so ToID and `ToID` both match; matching is exact, so toid
     * or a column from another table throws IllegalArgumentException.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`RecordID`": {
                return recordIdColumn;
            }
            case "`MsgType`": {
                return msgTypeColumn;
            }
            case "`MsgSubType`": {
                return msgSubTypeColumn;
            }
            case "`MsgRecordID`": {
                return msgRecordIdColumn;
            }
            case "`Mid`": {
                return midColumn;
            }
            case "`ToType`": {
                return toTypeColumn;
            }
            case "`CompanyID`": {
                return companyIdColumn;
            }
            case "`ToID`": {
                return toIdColumn;
            }
            case "`ToName`": {
                return toNameColumn;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final MsgTosInfo newInstance() {
        return new MsgTosInfo();
    }

    /**
     * Key condition of RecordID equal to the model's id, used by exists.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(MsgTosInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordIdColumn.eq(model.getRecordId()));
        return clause;
    }
}
