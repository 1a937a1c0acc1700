/*
 * Maps GroupActionMsg objects to rows of the MU_JGGroupActionMsg SQLite table for DBFlow. The
 * static Property fields name each column for typed queries, the query methods supply the SQL, and
 * the bind methods fill that SQL's placeholders in the same column order. Insert binding leaves
 * RecordID out so SQLite assigns it, and updateAutoIncrement then copies the new id back into the
 * model; update, delete and exists match rows by RecordID. Stamp and MTime pass through the
 * adapter's IdStringConverter both when binding and when loading from a cursor, so a Long
 * timestamp is bound as the converter's string value.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class GroupActionMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * Column handles for typed queries. Each pairs the model class with a column name that must
     * match the creation SQL exactly, or queries built from it name a column that does not exist.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordId = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(GroupActionMsg.class, "RecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "Mid");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> groupName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "GroupName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> groupId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "GroupId");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> actionType = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(GroupActionMsg.class, "ActionType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromJid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "FromJID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "FromName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> toJid = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "ToJID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> toName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "ToName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> preMsgId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "PreMsgID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msg = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "Msg");
    /**
     * Timestamp column whose database side is String and model side Long. The converter is fetched
     * lazily through the getter below because this field is static while timestampConverter
     * belongs to the adapter instance.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> stamp = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(GroupActionMsg.class, "Stamp", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    // Looks up the adapter DBFlow registered for the table and casts it. This
                    // works only while that registered adapter is a GroupActionMsgAdapter; any
                    // other adapter type throws ClassCastException here.
                    return ((GroupActionMsgAdapter) FlowManager.getInstanceAdapter(table)).timestampConverter;
                }
            });
    /**
     * Same lazy converter lookup as stamp, applied to the MTime column.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mtime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(GroupActionMsg.class, "MTime", true,
            new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    return ((GroupActionMsgAdapter) FlowManager.getInstanceAdapter(table)).timestampConverter;
                }
            });
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> taskId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(GroupActionMsg.class, "TaskID");

    /**
     * Lists every column in table order with RecordID first, the same order as the compiled
     * insert's column list.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{recordId,mid,groupName,groupId,actionType,fromJid,fromName,toJid,toName,preMsgId,msg,stamp,mtime,taskId};
    /**
     * Index named JGGroupActionMsg_MTime over the MTime column alone; the false argument makes it
     * non-unique, so many rows may share one MTime.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupActionMsg> mtimeIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupActionMsg>("JGGroupActionMsg_MTime" ,false,GroupActionMsg.class,mtime);
    /**
     * One converter per adapter instance, shared by statement binding, cursor loading and the two
     * static timestamp properties.
     */
    private final IdStringConverter timestampConverter = new IdStringConverter();
    public GroupActionMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<GroupActionMsg> getModelClass() {
        return GroupActionMsg.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_JGGroupActionMsg`";
    }

    public final GroupActionMsg newInstance() {
        return new GroupActionMsg();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property<?> getProperty(java.lang.String columnName) {
        // quoteIfNeeded adds backticks when they are absent, so both RecordID and `RecordID` reach
        // the first case. The switch compares strings exactly, so recordid in lower case falls
        // through to the exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RecordID`":
                return recordId;
            case "`Mid`":
                return mid;
            case "`GroupName`":
                return groupName;
            case "`GroupId`":
                return groupId;
            case "`ActionType`":
                return actionType;
            case "`FromJID`":
                return fromJid;
            case "`FromName`":
                return fromName;
            case "`ToJID`":
                return toJid;
            case "`ToName`":
                return toName;
            case "`PreMsgID`":
                return preMsgId;
            case "`Msg`":
                return msg;
            case "`Stamp`":
                return stamp;
            case "`MTime`":
                return mtime;
            case "`TaskID`":
                return taskId;
            default:
                throw new java.lang.IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    public final void bindRecordId(GroupActionMsg model ,Number value){
        // The key is held as an int, so the database's row id is narrowed with intValue before it
        // is stored on the model.
        model.setRecordId(value.intValue());
    }

    @Override
    public final java.lang.String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * Fills the 13 placeholders of getInsertStatementQuery starting at position start + 1 and
     * leaves RecordID out so SQLite assigns it. With start 0, Mid goes to position 1, ActionType
     * to 4 and TaskID to 13.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupActionMsg model, int start) {
        statement.bindStringOrNull(1 + start, model.getMid());
        statement.bindStringOrNull(1 + start + 1, model.getGroupName());
        statement.bindStringOrNull(1 + start + 2, model.getGroupId());
        statement.bindLong(1 + start + 3, model.getActionType());
        statement.bindStringOrNull(1 + start + 4, model.getFromJid());
        statement.bindStringOrNull(1 + start + 5, model.getFromName());
        statement.bindStringOrNull(1 + start + 6, model.getToJid());
        statement.bindStringOrNull(1 + start + 7, model.getToName());
        statement.bindStringOrNull(1 + start + 8, model.getPreMsgId());
        statement.bindStringOrNull(1 + start + 9, model.getMsg());
        // A null timestamp skips the converter and binds as SQL NULL; a non-null one is first
        // turned into the converter's string value.
        statement.bindStringOrNull(1 + start + 10, model.getStamp() != null ? this.timestampConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(1 + start + 11, model.getMtime() != null ? this.timestampConverter.getDBValue(model.getMtime()) : null);
        statement.bindStringOrNull(1 + start + 12, model.getTaskId());

    }

    // binds all columns followed by the record id for the WHERE clause of the update statement
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupActionMsg model) {
        // Positions 1 to 14 fill the SET list in column order, and position 15 repeats RecordID
        // for the WHERE clause. Because the SET value and the WHERE value are the same, the update
        // rewrites the row the model already points at and never moves it to another id.
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(1 + 1, model.getMid());
        statement.bindStringOrNull(1 + 2, model.getGroupName());
        statement.bindStringOrNull(1 + 3, model.getGroupId());
        statement.bindLong(1 + 4, model.getActionType());
        statement.bindStringOrNull(1 + 5, model.getFromJid());
        statement.bindStringOrNull(1 + 6, model.getFromName());
        statement.bindStringOrNull(1 + 7, model.getToJid());
        statement.bindStringOrNull(1 + 8, model.getToName());
        statement.bindStringOrNull(1 + 9, model.getPreMsgId());
        statement.bindStringOrNull(1 + 10, model.getMsg());
        statement.bindStringOrNull(1 + 11, model.getStamp() != null ? this.timestampConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(1 + 12, model.getMtime() != null ? this.timestampConverter.getDBValue(model.getMtime()) : null);
        statement.bindStringOrNull(1 + 13, model.getTaskId());
        statement.bindLong(1 + 14, model.getRecordId());

    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupActionMsg model) {
        // Binds only the key, to the single placeholder of the delete query.
        statement.bindLong(1, model.getRecordId());

    }

    /**
     * Builds the condition RecordID = the model's id; exists uses it to look for the saved row.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(GroupActionMsg model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }

    @Override
    public final java.lang.String getInsertStatementQuery() {
        // Omits RecordID so AUTOINCREMENT picks it. OR REPLACE makes a key conflict replace the
        // old row instead of failing.
        return "INSERT OR REPLACE INTO `MU_JGGroupActionMsg`(`Mid`,`GroupName`,`GroupId`,`ActionType`,`FromJID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Msg`,`Stamp`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.String getCompiledStatementQuery() {
        // Includes RecordID as the first of 14 columns, so saving a model whose id already exists
        // overwrites that row instead of adding one.
        return "INSERT OR REPLACE INTO `MU_JGGroupActionMsg`(`RecordID`,`Mid`,`GroupName`,`GroupId`,`ActionType`,`FromJID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Msg`,`Stamp`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.String getUpdateStatementQuery() {
        // Needs 15 bound values in total, 14 for SET and 1 for WHERE; bindInsertValues supplies
        // them in that order.
        return "UPDATE `MU_JGGroupActionMsg` SET `RecordID`=?,`Mid`=?,`GroupName`=?,`GroupId`=?,`ActionType`=?,`FromJID`=?,`FromName`=?,`ToJID`=?,`ToName`=?,`PreMsgID`=?,`Msg`=?,`Stamp`=?,`MTime`=?,`TaskID`=? WHERE `RecordID`=?";
    }

    @Override
    public final java.lang.String getDeleteStatementQuery() {
        return "DELETE FROM `MU_JGGroupActionMsg` WHERE `RecordID`=?";
    }

    @Override
    public final java.lang.String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so editing the columns here does not
        // change tables already created. AUTOINCREMENT keeps ids of deleted rows from being handed
        // out again.
        return "CREATE TABLE IF NOT EXISTS `MU_JGGroupActionMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Mid` TEXT, `GroupName` TEXT, `GroupId` TEXT, `ActionType` INTEGER, `FromJID` TEXT, `FromName` TEXT, `ToJID` TEXT, `ToName` TEXT, `PreMsgID` TEXT, `Msg` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `TaskID` TEXT)";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, GroupActionMsg model) {
        // When a column is missing or NULL, the value falls back to the cursor's default instead
        // of throwing.
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMid(cursor.getStringOrDefault("Mid"));
        model.setGroupName(cursor.getStringOrDefault("GroupName"));
        model.setGroupId(cursor.getStringOrDefault("GroupId"));
        model.setActionType(cursor.getIntOrDefault("ActionType"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setToJid(cursor.getStringOrDefault("ToJID"));
        model.setToName(cursor.getStringOrDefault("ToName"));
        model.setPreMsgId(cursor.getStringOrDefault("PreMsgID"));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        // getColumnIndex returns -1 when the cursor lacks the column. Both an absent column and a
        // NULL value therefore take the else branch and hand null to the converter.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if (index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            model.setStamp(this.timestampConverter.getModelValue(cursor.getString(index_Stamp)));
        } else {
            model.setStamp(this.timestampConverter.getModelValue((String) null));
        }

        // Uses the same missing-or-NULL handling as Stamp, applied to MTime.
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(this.timestampConverter.getModelValue(cursor.getString(index_MTime)));
        } else {
            model.setMtime(this.timestampConverter.getModelValue((String) null));
        }
        model.setTaskId(cursor.getStringOrDefault("TaskID"));

    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        // This and the other Object overrides below only cast and forward to the typed methods, so
        // passing any other model type throws ClassCastException.
        bindValuesAt(statement, (GroupActionMsg)model, start);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // Update binding goes through bindInsertValues because that method also supplies the
        // trailing WHERE key.
        bindInsertValues(statement, (GroupActionMsg)model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (GroupActionMsg)model);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (GroupActionMsg)model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // A record id of 0 or less returns false without any query, so a model that was never
        // inserted counts as new. Otherwise a count query on RecordID decides whether the row is
        // present.
        return ((((GroupActionMsg)model).getRecordId() > 0) && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(GroupActionMsg.class).where(getPrimaryConditionClause((GroupActionMsg)model)).hasData(wrapper));
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((GroupActionMsg)model);
    }

    @Override
    public void updateAutoIncrement(java.lang.Object model, java.lang.Number number) {
        // Receives the id produced by an insert, so the model points at its new row afterwards.
        bindRecordId(((GroupActionMsg)model), number);
    }
}
