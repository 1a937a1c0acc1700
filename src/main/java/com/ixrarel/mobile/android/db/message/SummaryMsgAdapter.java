/*
 * Moves SummaryMsg objects to and from rows of MU_SummaryMsg. The untyped hooks of the base
 * adapter cast their Object argument and forward to typed methods. Fixed SQL strings set a column
 * order, and the bind methods follow that order by position, so a column added to the table has to
 * be added to the query strings, the bind methods, loadFromCursor, getProperty and allColumns
 * together. RecordID is an autoincrement key that picks the row for update, delete and exists.
 * Stamp passes through an IdStringConverter owned by each adapter instance, and the static stamp
 * property reaches that same converter through FlowManager.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Maps {@link SummaryMsg} to the `MU_SummaryMsg` table.
 */
public final class SummaryMsgAdapter
        extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * One converter per adapter instance, shared by both bind methods, by loadFromCursor and by
     * the static stamp property's getter.
     */
    private final IdStringConverter stampConverter = new IdStringConverter();

    public SummaryMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        // Passes the database definition to the base adapter, which ties this adapter to that
        // database.
        super(databaseDefinition);
        // Holds a reference to the hotfix loader class; never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Untyped entry points of the base adapter, forwarding to the typed methods below.
    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast picks the typed buildPrimaryCondition; a model of another class fails here with
        // ClassCastException.
        return buildPrimaryCondition((SummaryMsg) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (SummaryMsg) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        // start is the offset added to every position in bindValuesAt, so the 18 values land at
        // start+1 through start+18.
        bindValuesAt(statement, (SummaryMsg) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        // The cast makes Java pick the typed overload; without it this call would pick itself and
        // recurse until the stack overflows.
        loadFromCursor(cursor, (SummaryMsg) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        // id is the new row id the database produced for the insert.
        assignRecordId((SummaryMsg) model, id);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        // As in loadFromCursor, the cast picks the typed exists; without it this method would call
        // itself.
        return exists((SummaryMsg) model, database);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (SummaryMsg) model);
    }

    @Override
    public final java.lang.Class<SummaryMsg> getModelClass() {
        return SummaryMsg.class;
    }

    @Override
    public final java.lang.String getTableName() {
        // Backticks quote the name in SQL, and every query string below uses the same quoted name.
        return "`MU_SummaryMsg`";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks, so a bare name such as RecordID matches the case label.
        // The match is exact and case-sensitive, so recordid matches no label.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RecordID`":
                return recordId;
            case "`MainMsgType`":
                return msgType;
            case "`Version`":
                return version;
            case "`MsgTitle`":
                return msgTitle;
            case "`Operate`":
                return operate;
            case "`OperateID`":
                return operateId;
            case "`Operator`":
                return operator;
            case "`OperatorJID`":
                return operatorJid;
            case "`MsgContent`":
                return msgContent;
            case "`UnreadCount`":
                return unreadCount;
            case "`ModuleID`":
                return moduleId;
            case "`ModuleName`":
                return moduleName;
            case "`MID`":
                return mid;
            case "`Ack`":
                return ack;
            case "`Stamp`":
                return stamp;
            case "`RedirectURL`":
                return redirectUrl;
            case "`RedirectAttr`":
                return redirectAttr;
            case "`ImgUrl`":
                return imgUrl;
            case "`WebUrl`":
                return webUrl;
            default:
                // Any name not in the table, including a column of some other table, ends here and
                // is not resolved to null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final java.lang.String getAutoIncrementingColumnName() {
        // Plain name without backticks, unlike the names the queries use.
        return "RecordID";
    }

    @Override
    public final java.lang.String getCreationQuery() {
        // Stamp is declared INTEGER, yet both bind methods pass it as the converter's String value
        // through bindStringOrNull.
        return "CREATE TABLE IF NOT EXISTS `MU_SummaryMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MainMsgType` TEXT, `Version` INTEGER, `MsgTitle` TEXT, `Operate` TEXT, `OperateID` TEXT, `Operator` TEXT, `OperatorJID` TEXT, `MsgContent` TEXT, `UnreadCount` INTEGER, `ModuleID` TEXT, `ModuleName` TEXT, `MID` TEXT, `Ack` INTEGER, `Stamp` INTEGER, `RedirectURL` TEXT, `RedirectAttr` TEXT, `ImgUrl` TEXT, `WebUrl` TEXT)";
    }

    @Override
    public final java.lang.String getInsertStatementQuery() {
        // RecordID is left out, so the database gives a new row its autoincrement key. There are
        // 18 placeholders, matching bindValuesAt. OR REPLACE makes a conflicting row be deleted
        // and replaced rather than failing.
        return "INSERT OR REPLACE INTO `MU_SummaryMsg`(`MainMsgType`,`Version`,`MsgTitle`,`Operate`,`OperateID`,`Operator`,`OperatorJID`,`MsgContent`,`UnreadCount`,`ModuleID`,`ModuleName`,`MID`,`Ack`,`Stamp`,`RedirectURL`,`RedirectAttr`,`ImgUrl`,`WebUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.String getCompiledStatementQuery() {
        // Lists RecordID first and then the same 18 columns as the insert query, 19 placeholders
        // in all.
        return "INSERT OR REPLACE INTO `MU_SummaryMsg`(`RecordID`,`MainMsgType`,`Version`,`MsgTitle`,`Operate`,`OperateID`,`Operator`,`OperatorJID`,`MsgContent`,`UnreadCount`,`ModuleID`,`ModuleName`,`MID`,`Ack`,`Stamp`,`RedirectURL`,`RedirectAttr`,`ImgUrl`,`WebUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.String getUpdateStatementQuery() {
        // Has 20 placeholders: 19 for the SET list, in the same order as the compiled query, and a
        // 20th for the WHERE key. bindUpdateValues binds RecordID at both 1 and 20.
        return "UPDATE `MU_SummaryMsg` SET `RecordID`=?,`MainMsgType`=?,`Version`=?,`MsgTitle`=?,`Operate`=?,`OperateID`=?,`Operator`=?,`OperatorJID`=?,`MsgContent`=?,`UnreadCount`=?,`ModuleID`=?,`ModuleName`=?,`MID`=?,`Ack`=?,`Stamp`=?,`RedirectURL`=?,`RedirectAttr`=?,`ImgUrl`=?,`WebUrl`=? WHERE `RecordID`=?";
    }

    @Override
    public final java.lang.String getDeleteStatementQuery() {
        // Removes at most one row, since RecordID is the primary key.
        return "DELETE FROM `MU_SummaryMsg` WHERE `RecordID`=?";
    }

    /**
     * The object is empty; loadFromCursor fills it after this.
     */
    public final SummaryMsg newInstance() {
        return new SummaryMsg();
    }

    public final void assignRecordId(SummaryMsg model, Number id) {
        // intValue keeps only the low 32 bits, so an id such as 2147483648 would be stored as
        // -2147483648.
        model.setRecordId(id.intValue());
    }

    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SummaryMsg model, int start) {
        // Position start+n must match the nth column of the insert query. With start 0,
        // MainMsgType goes to 1, Stamp to 14 and WebUrl to 18. A null String binds SQL NULL, while
        // int fields always bind a number, 0 by default.
        statement.bindStringOrNull(start + 1, model.getMsgType());
        statement.bindLong(start + 2, model.getVersion());
        statement.bindStringOrNull(start + 3, model.getMsgTitle());
        statement.bindStringOrNull(start + 4, model.getOperate());
        statement.bindStringOrNull(start + 5, model.getOperateId());
        statement.bindStringOrNull(start + 6, model.getOperator());
        statement.bindStringOrNull(start + 7, model.getOperatorJid());
        statement.bindStringOrNull(start + 8, model.getMsgContent());
        statement.bindLong(start + 9, model.getUnreadCount());
        statement.bindStringOrNull(start + 10, model.getModuleId());
        statement.bindStringOrNull(start + 11, model.getModuleName());
        statement.bindStringOrNull(start + 12, model.getMid());
        statement.bindLong(start + 13, model.getAck());
        // A null stamp binds NULL and skips the converter; otherwise the Long is turned into the
        // converter's String form before it is bound.
        statement.bindStringOrNull(start + 14, model.getStamp() != null ? stampConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(start + 15, model.getRedirectUrl());
        statement.bindStringOrNull(start + 16, model.getRedirectAttr());
        statement.bindStringOrNull(start + 17, model.getImgUrl());
        statement.bindStringOrNull(start + 18, model.getWebUrl());
    }

    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SummaryMsg model) {
        // Positions 1 to 19 follow the SET list of the update query, which starts with RecordID,
        // so the key is written back with its own value.
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getMsgType());
        statement.bindLong(3, model.getVersion());
        statement.bindStringOrNull(4, model.getMsgTitle());
        statement.bindStringOrNull(5, model.getOperate());
        statement.bindStringOrNull(6, model.getOperateId());
        statement.bindStringOrNull(7, model.getOperator());
        statement.bindStringOrNull(8, model.getOperatorJid());
        statement.bindStringOrNull(9, model.getMsgContent());
        statement.bindLong(10, model.getUnreadCount());
        statement.bindStringOrNull(11, model.getModuleId());
        statement.bindStringOrNull(12, model.getModuleName());
        statement.bindStringOrNull(13, model.getMid());
        statement.bindLong(14, model.getAck());
        statement.bindStringOrNull(15, model.getStamp() != null ? stampConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(16, model.getRedirectUrl());
        statement.bindStringOrNull(17, model.getRedirectAttr());
        statement.bindStringOrNull(18, model.getImgUrl());
        statement.bindStringOrNull(19, model.getWebUrl());
        // Fills the WHERE placeholder, so the update changes only the row whose key equals the
        // model's recordId.
        statement.bindLong(20, model.getRecordId());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, SummaryMsg model) {
        // The single placeholder of the delete query; a model still holding 0 matches no
        // autoincremented row.
        statement.bindLong(1, model.getRecordId());
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, SummaryMsg model) {
        // Columns are looked up by name, not position, so the order of cursor columns does not
        // matter. A column that is absent or NULL gets the cursor's default value in place of a
        // failure.
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMsgType(cursor.getStringOrDefault("MainMsgType"));
        model.setVersion(cursor.getIntOrDefault("Version"));
        model.setMsgTitle(cursor.getStringOrDefault("MsgTitle"));
        model.setOperate(cursor.getStringOrDefault("Operate"));
        model.setOperateId(cursor.getStringOrDefault("OperateID"));
        model.setOperator(cursor.getStringOrDefault("Operator"));
        model.setOperatorJid(cursor.getStringOrDefault("OperatorJID"));
        model.setMsgContent(cursor.getStringOrDefault("MsgContent"));
        model.setUnreadCount(cursor.getIntOrDefault("UnreadCount"));
        model.setModuleId(cursor.getStringOrDefault("ModuleID"));
        model.setModuleName(cursor.getStringOrDefault("ModuleName"));
        model.setMid(cursor.getStringOrDefault("MID"));
        model.setAck(cursor.getIntOrDefault("Ack"));
        // getColumnIndex gives -1 when the cursor has no Stamp column, for example when a query
        // selected only some columns.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if (index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            // Reads the stored text and lets the converter turn it back into a Long before
            // unboxing it for setStamp.
            model.setStamp(stampConverter.getModelValue(cursor.getString(index_Stamp)).longValue());
        } else {
            // An absent or NULL column still goes through the converter, with a null input, and
            // its result is unboxed.
            model.setStamp(stampConverter.getModelValue((String) null).longValue());
        }
        model.setRedirectUrl(cursor.getStringOrDefault("RedirectURL"));
        model.setRedirectAttr(cursor.getStringOrDefault("RedirectAttr"));
        model.setImgUrl(cursor.getStringOrDefault("ImgUrl"));
        model.setWebUrl(cursor.getStringOrDefault("WebUrl"));
    }

    public final boolean exists(SummaryMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        // A recordId of 0 or below returns false at once with no query, because autoincrement keys
        // start at 1; otherwise it counts rows with that key in the given database.
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(SummaryMsg.class)
                .where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{buildPrimaryCondition(model)}).hasData(database);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup buildPrimaryCondition(SummaryMsg model) {
        // The clause has only the key condition, RecordID = model.recordId; exists and the base
        // adapter's getPrimaryConditionClause share it.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }

    /**
     * These static columns are used to build where clauses and are what getProperty returns; each
     * is bound to the SummaryMsg table and to an unquoted column name.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.Integer> recordId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "RecordID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> msgType =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "MainMsgType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.Integer> version =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "Version");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> msgTitle =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "MsgTitle");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> operate =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "Operate");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> operateId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "OperateID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> operator =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "Operator");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> operatorJid =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "OperatorJID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> msgContent =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "MsgContent");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.Integer> unreadCount =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "UnreadCount");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> moduleId =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "ModuleID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> moduleName =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "ModuleName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> mid =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "MID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.Integer> ack =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "Ack");

    /**
     * Typed with the database form String and the model form Long, so comparisons on it can
     * convert a Long through the same converter the bind methods use.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, java.lang.Long> stamp =
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<>(SummaryMsg.class, "Stamp", true,
                    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                        {
                            // Holds a reference to the hotfix loader class; never runs.
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                            // Looks up the adapter registered for the given table and casts it to
                            // SummaryMsgAdapter, so it only works for a table that this adapter
                            // serves; it then returns that instance's converter.
                            return ((SummaryMsgAdapter)FlowManager.getInstanceAdapter(table)).stampConverter;
                        }
                    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> redirectUrl =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "RedirectURL");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> redirectAttr =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "RedirectAttr");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> imgUrl =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "ImgUrl");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<java.lang.String> webUrl =
            new com.raizlabs.android.dbflow.sql.language.property.Property<>(SummaryMsg.class, "WebUrl");

    /**
     * Same order as the columns in the creation and compiled queries, from RecordID through
     * WebUrl, 19 entries.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = { recordId,msgType,version,msgTitle,operate,operateId,operator,operatorJid,msgContent,unreadCount,moduleId,moduleName,mid,ack,stamp,redirectUrl,redirectAttr,imgUrl,webUrl };
}
