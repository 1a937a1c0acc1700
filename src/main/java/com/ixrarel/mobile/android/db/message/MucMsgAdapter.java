/*
 * Maps MucMsg objects to rows of the MU_MUCMsg SQLite table for DBFlow. It declares a typed
 * Property for each of the 19 columns and the four indexes, and builds the SQL that creates the
 * table and inserts, updates and deletes rows. It binds model fields to those statements'
 * placeholders and reads cursor rows back into models. The untyped overrides cast the Object they
 * receive to MucMsg and forward it to the typed methods further down. Stamp and MTime pass through
 * the adapter's own IdStringConverter in both directions, and RecordID, the auto-increment primary
 * key, is the only column any WHERE clause or existence check uses.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

/**
 * Raw ModelAdapter subclass: every untyped override casts its model argument to MucMsg without a
 * check, so passing any other type throws ClassCastException.
 */
public final class MucMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Each column Property below carries the exact column name used in the SQL strings and in
     * getProperty, so renaming a column means changing all three places together.
     */
    public static final Property<Integer> recordId = new Property<>((Class<?>) MucMsg.class, "RecordID");

    public static final Property<String> roomId = new Property<>((Class<?>) MucMsg.class, "RoomID");

    public static final Property<Integer> type = new Property<>((Class<?>) MucMsg.class, "Type");

    public static final Property<Integer> status = new Property<>((Class<?>) MucMsg.class, "Status");

    public static final Property<String> msgId = new Property<>((Class<?>) MucMsg.class, "MsgID");

    public static final Property<String> preMsgId = new Property<>((Class<?>) MucMsg.class, "PreMsgID");

    /**
     * Stamp is a Long on the model but is bound as a String. The getter finds the converter at
     * call time from whatever adapter FlowManager has registered for the given table, so that
     * adapter must be a MucMsgAdapter or the cast throws.
     */
    public static final TypeConvertedProperty<String, Long> stamp =
            new TypeConvertedProperty<String, Long>((Class<?>) MucMsg.class, "Stamp", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public TypeConverter getTypeConverter(Class<?> table) {
                            return ((MucMsgAdapter) FlowManager.getInstanceAdapter(table)).timeConverter;
                        }
                    });

    public static final Property<Integer> face = new Property<>((Class<?>) MucMsg.class, "Face");

    public static final Property<Integer> activeRevoke = new Property<>((Class<?>) MucMsg.class, "ActiveRevoke");

    public static final Property<Integer> originalFace = new Property<>((Class<?>) MucMsg.class, "OriginalFace");

    public static final Property<String> font = new Property<>((Class<?>) MucMsg.class, "Font");

    public static final Property<String> msg = new Property<>((Class<?>) MucMsg.class, "Msg");

    /**
     * Same lookup as stamp, so both time properties share the single timeConverter of the
     * registered adapter instance.
     */
    public static final TypeConvertedProperty<String, Long> mTime =
            new TypeConvertedProperty<String, Long>((Class<?>) MucMsg.class, "MTime", true,
                    new TypeConvertedProperty.TypeConverterGetter() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public TypeConverter getTypeConverter(Class<?> table) {
                            return ((MucMsgAdapter) FlowManager.getInstanceAdapter(table)).timeConverter;
                        }
                    });

    public static final Property<Integer> originalImage = new Property<>((Class<?>) MucMsg.class, "OriginalImage");

    public static final Property<String> fromUid = new Property<>((Class<?>) MucMsg.class, "FromUID");

    public static final Property<String> fromName = new Property<>((Class<?>) MucMsg.class, "FromName");

    public static final Property<String> clientId = new Property<>((Class<?>) MucMsg.class, "ClientID");

    public static final Property<String> atToJids = new Property<>((Class<?>) MucMsg.class, "AtToJIDs");

    public static final Property<String> atToJidIndexs = new Property<>((Class<?>) MucMsg.class, "AtToJIDIndexs");

    /**
     * Lists the columns in the same order as the creation query and the compiled insert, with
     * RecordID first.
     */
    public static final IProperty[] allColumns = new IProperty[]{recordId, roomId, type, status,
            msgId, preMsgId, stamp, face, activeRevoke, originalFace,
            font, msg, mTime, originalImage, fromUid, fromName,
            clientId, atToJids, atToJidIndexs};

    /**
     * The false argument makes each index non-unique, so rows with duplicate RoomID, Stamp, MsgID
     * or ClientID values are allowed.
     */
    public static final IndexProperty<MucMsg> roomIdIndex =
            new IndexProperty<MucMsg>("MUCMsg_RoomID", false, MucMsg.class, roomId);

    public static final IndexProperty<MucMsg> stampIndex =
            new IndexProperty<MucMsg>("MUCMsg_Stamp", false, MucMsg.class, stamp);

    public static final IndexProperty<MucMsg> msgIdIndex =
            new IndexProperty<MucMsg>("MUCMsg_MsgID", false, MucMsg.class, msgId);

    public static final IndexProperty<MucMsg> clientIdIndex =
            new IndexProperty<MucMsg>("MUCMsg_ClientID", false, MucMsg.class, clientId);

    /**
     * One converter instance per adapter serves both time columns, for binding, for cursor loading
     * and, through FlowManager, for the static stamp and mTime properties.
     */
    private final IdStringConverter timeConverter = new IdStringConverter();

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryCondition((MucMsg) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindId(statement, (MucMsg) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindValues(statement, (MucMsg) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MucMsg) model);
    }

    /**
     * Receives the row id produced by an insert that left out RecordID and writes it back to the
     * model through bindRecordId.
     */
    @Override
    public void updateAutoIncrement(Object model, Number id) {
        bindRecordId((MucMsg) model, id);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((MucMsg) model, wrapper);
    }

    /**
     * Updates reuse bindInsertValues because its 20 positions match the 19 SET placeholders of
     * getUpdateStatementQuery plus its trailing WHERE RecordID placeholder.
     */
    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (MucMsg) model);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public MucMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition holder) {
        super(holder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return The model class that we are binding to.
     */
    @Override
    public final Class<MucMsg> getModelClass() {
        return MucMsg.class;
    }

    /**
     * @return The quoted table name.
     */
    @Override
    public final String getTableName() {
        return "`MU_MUCMsg`";
    }

    /**
     * @return A new instance of the model class that this binds to.
     */
    public final MucMsg newModel() {
        return new MucMsg();
    }

    /**
     * @param columnName The column name to use.
     * @return The {@link c_2} for the specific name.
     */
    @Override
    public final Property getProperty(String columnName) {
        // The name is first brought to its backtick-quoted form, which is why every case label is
        // quoted; for example, "RoomID" becomes "`RoomID`" and returns roomId.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RecordID`":
                return recordId;
            case "`RoomID`":
                return roomId;
            case "`Type`":
                return type;
            case "`Status`":
                return status;
            case "`MsgID`":
                return msgId;
            case "`PreMsgID`":
                return preMsgId;
            case "`Stamp`":
                return stamp;
            case "`Face`":
                return face;
            case "`ActiveRevoke`":
                return activeRevoke;
            case "`OriginalFace`":
                return originalFace;
            case "`Font`":
                return font;
            case "`Msg`":
                return msg;
            case "`MTime`":
                return mTime;
            case "`OriginalImage`":
                return originalImage;
            case "`FromUID`":
                return fromUid;
            case "`FromName`":
                return fromName;
            case "`ClientID`":
                return clientId;
            case "`AtToJIDs`":
                return atToJids;
            case "`AtToJIDIndexs`":
                return atToJidIndexs;
            default:
                // Any name that is not one of the 19 columns, including a different case spelling,
                // ends here with an exception instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Sets the row ID on the model.
     */
    public final void bindRecordId(MucMsg model, Number id) {
        // intValue narrows the Number to int, so RecordID values are expected to stay within int
        // range.
        model.setRecordId(id.intValue());
    }

    /**
     * The column name for a row id, if any.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        // Gives the bare, unquoted name of the column that SQLite fills through AUTOINCREMENT.
        return "RecordID";
    }

    /**
     * Binds every column except RecordID, after the given offset.
     */
    public final void bindValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, MucMsg model, int start) {
        // Every position is offset by start. With start 0, RoomID goes to placeholder 1 and
        // AtToJIDIndexs to 18, matching the 18 columns of getInsertStatementQuery, which leaves
        // out RecordID.
        statement.bindStringOrNull(start + 1, model.getRoomId());
        statement.bindLong(start + 2, model.getType());
        statement.bindLong(start + 3, model.getStatus());
        statement.bindStringOrNull(start + 4, model.getMsgId());
        statement.bindStringOrNull(start + 5, model.getPreMsgId());
        // A null Stamp is bound as SQL NULL and never reaches the converter; a set value is
        // converted to its string form first. MTime below follows the same rule.
        statement.bindStringOrNull(start + 6, model.getStamp() != null ? timeConverter.toDbValue(model.getStamp()) : null);
        statement.bindLong(start + 7, model.getFace());
        statement.bindLong(start + 8, model.getActiveRevoke());
        statement.bindLong(start + 9, model.getOriginalFace());
        statement.bindStringOrNull(start + 10, model.getFont());
        statement.bindStringOrNull(start + 11, model.getMsg());
        statement.bindStringOrNull(start + 12, model.getMtime() != null ? timeConverter.toDbValue(model.getMtime()) : null);
        statement.bindLong(start + 13, model.getOriginalImage());
        statement.bindStringOrNull(start + 14, model.getFromUid());
        statement.bindStringOrNull(start + 15, model.getFromName());
        statement.bindStringOrNull(start + 16, model.getClientId());
        statement.bindStringOrNull(start + 17, model.getAtToJids());
        statement.bindStringOrNull(start + 18, model.getAtToJidIndexs());
    }

    /**
     * Binds RecordID, all other columns, then RecordID again for the WHERE clause.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, MucMsg model) {
        String nullValue = null;
        // RecordID goes to position 1 for the SET list and again to position 20 for the WHERE
        // clause, so any change to the column order in getUpdateStatementQuery must be repeated
        // here.
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getRoomId());
        statement.bindLong(3, model.getType());
        statement.bindLong(4, model.getStatus());
        statement.bindStringOrNull(5, model.getMsgId());
        statement.bindStringOrNull(6, model.getPreMsgId());
        statement.bindStringOrNull(7, model.getStamp() != null ? timeConverter.toDbValue(model.getStamp()) : null);
        statement.bindLong(8, model.getFace());
        statement.bindLong(9, model.getActiveRevoke());
        statement.bindLong(10, model.getOriginalFace());
        statement.bindStringOrNull(11, model.getFont());
        statement.bindStringOrNull(12, model.getMsg());
        statement.bindStringOrNull(13, model.getMtime() != null ? timeConverter.toDbValue(model.getMtime()) : nullValue);
        statement.bindLong(14, model.getOriginalImage());
        statement.bindStringOrNull(15, model.getFromUid());
        statement.bindStringOrNull(16, model.getFromName());
        statement.bindStringOrNull(17, model.getClientId());
        statement.bindStringOrNull(18, model.getAtToJids());
        statement.bindStringOrNull(19, model.getAtToJidIndexs());
        statement.bindLong(20, model.getRecordId());
    }

    /**
     * Binds the model's record ID as the first argument of the statement.
     */
    public final void bindId(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, MucMsg model) {
        // Fills the single placeholder of getDeleteStatementQuery.
        statement.bindLong(1, model.getRecordId());
    }

    /**
     * @return The CompiledStatement for INSERT INTO without the ID column to the database.
     */
    @Override
    public final String getInsertStatementQuery() {
        // RecordID is left out so SQLite assigns it. Because of OR REPLACE, a conflict replaces
        // the existing row instead of raising an error.
        return "INSERT OR REPLACE INTO `MU_MUCMsg`(`RoomID`,`Type`,`Status`,`MsgID`,`PreMsgID`,`Stamp`,`Face`,`ActiveRevoke`,`OriginalFace`,`Font`,`Msg`,`MTime`,`OriginalImage`,`FromUID`,`FromName`,`ClientID`,`AtToJIDs`,`AtToJIDIndexs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * @return The CompiledStatement for INSERT INTO with the ID column to the database.
     */
    @Override
    public final String getCompiledStatementQuery() {
        // RecordID is included here, so inserting a model whose id matches an existing row
        // replaces that whole row.
        return "INSERT OR REPLACE INTO `MU_MUCMsg`(`RecordID`,`RoomID`,`Type`,`Status`,`MsgID`,`PreMsgID`,`Stamp`,`Face`,`ActiveRevoke`,`OriginalFace`,`Font`,`Msg`,`MTime`,`OriginalImage`,`FromUID`,`FromName`,`ClientID`,`AtToJIDs`,`AtToJIDIndexs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * @return The CompiledStatement for UPDATE table.
     */
    @Override
    public final String getUpdateStatementQuery() {
        // Setting RecordID to the same value it is matched on leaves the key unchanged when bound
        // through bindInsertValues.
        return "UPDATE `MU_MUCMsg` SET `RecordID`=?,`RoomID`=?,`Type`=?,`Status`=?,`MsgID`=?,`PreMsgID`=?,`Stamp`=?,`Face`=?,`ActiveRevoke`=?,`OriginalFace`=?,`Font`=?,`Msg`=?,`MTime`=?,`OriginalImage`=?,`FromUID`=?,`FromName`=?,`ClientID`=?,`AtToJIDs`=?,`AtToJIDIndexs`=? WHERE `RecordID`=?";
    }

    /**
     * @return The CompiledStatement for DELETE table.
     */
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MUCMsg` WHERE `RecordID`=?";
    }

    /**
     * @return The statement that creates the table.
     */
    @Override
    public final String getCreationQuery() {
        // Stamp and MTime are declared INTEGER even though they are bound and read as strings.
        // SQLite's INTEGER affinity stores text that reads as an integer in integer form, and
        // getString returns it as text again.
        return "CREATE TABLE IF NOT EXISTS `MU_MUCMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `RoomID` TEXT, `Type` INTEGER, `Status` INTEGER, `MsgID` TEXT, `PreMsgID` TEXT, `Stamp` INTEGER, `Face` INTEGER, `ActiveRevoke` INTEGER, `OriginalFace` INTEGER, `Font` TEXT, `Msg` TEXT, `MTime` INTEGER, `OriginalImage` INTEGER, `FromUID` TEXT, `FromName` TEXT, `ClientID` TEXT, `AtToJIDs` TEXT, `AtToJIDIndexs` TEXT)";
    }

    /**
     * Fills the model from the cursor's current row.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MucMsg model) {
        // The OrDefault getters give 0 or null when a column is missing from the cursor or holds
        // NULL, so a query that selects only some columns still loads without error.
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setRoomId(cursor.getStringOrDefault("RoomID"));
        model.setType(cursor.getIntOrDefault("Type"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        model.setMsgId(cursor.getStringOrDefault("MsgID"));
        model.setPreMsgId(cursor.getStringOrDefault("PreMsgID"));
        // A missing or NULL Stamp is still passed to the converter as null, so the field receives
        // whatever the converter returns for null rather than being left untouched.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if (index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            model.setStamp(
                    Long.valueOf(
                            timeConverter.toLong(cursor.getString(index_Stamp))));
        } else {
            model.setStamp(
                    Long.valueOf(
                            timeConverter.toLong(null)));
        }
        model.setFace(cursor.getIntOrDefault("Face"));
        model.setActiveRevoke(cursor.getIntOrDefault("ActiveRevoke"));
        model.setOriginalFace(cursor.getIntOrDefault("OriginalFace"));
        model.setFont(cursor.getStringOrDefault("Font"));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        // Same handling as Stamp: the converter decides what a missing or NULL MTime becomes.
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(
                    Long.valueOf(
                            timeConverter.toLong(cursor.getString(index_MTime))));
        } else {
            model.setMtime(
                    Long.valueOf(
                            timeConverter.toLong(null)));
        }
        model.setOriginalImage(cursor.getIntOrDefault("OriginalImage"));
        model.setFromUid(cursor.getStringOrDefault("FromUID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setClientId(cursor.getStringOrDefault("ClientID"));
        model.setAtToJids(cursor.getStringOrDefault("AtToJIDs"));
        model.setAtToJidIndexs(cursor.getStringOrDefault("AtToJIDIndexs"));
    }

    /**
     * @return true if the model has a positive record ID and a row with that ID exists.
     */
    public final boolean exists(MucMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // A RecordID of 0 or less returns false without querying, so a model that was never
        // inserted counts as not existing. Otherwise a count query keyed on RecordID decides.
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                .from(MucMsg.class).where(getPrimaryCondition(model)).hasData(wrapper);
    }

    /**
     * Builds a WHERE RecordID = id clause. exists and getPrimaryConditionClause both use it, so
     * RecordID is the only column that identifies a row.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryCondition(MucMsg model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }
}
