/*
 * Maps SucMsg objects to the `MU_SUCMsg` SQLite table for DBFlow, with an auto-increment RecordID
 * key and five non-unique indexes. Stamp and MTime are stored through one IdStringConverter owned
 * by the adapter: the static TypeConvertedProperty columns look the adapter up through FlowManager
 * to reach it, while the bind and load methods call it directly. Inserts through
 * getInsertStatementQuery leave RecordID out so SQLite assigns it, and updateAutoIncrement then
 * writes the new id into the model; update, delete and exists all match on RecordID alone. The
 * model's sendStatus field is stored in the AutoReplay column.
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
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class SucMsgAdapter extends ModelAdapter {
    public static final Property<Integer> recordId = new Property(SucMsg.class, "RecordID");
    public static final Property<Integer> type = new Property(SucMsg.class, "Type");
    public static final Property<String> userJid = new Property(SucMsg.class, "UserJID");
    public static final Property<String> userName = new Property(SucMsg.class, "UserName");
    public static final Property<Integer> status = new Property(SucMsg.class, "Status");
    public static final Property<String> msgId = new Property(SucMsg.class, "MsgID");
    public static final Property<String> preMsgId = new Property(SucMsg.class, "PreMsgID");
    /**
     * The getter casts the adapter FlowManager has registered for the table to SucMsgAdapter, so
     * it works only once that adapter exists and fails with ClassCastException for any other
     * table.
     */
    public static final TypeConvertedProperty<String, Long> stamp = new TypeConvertedProperty(SucMsg.class, "Stamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            // Same never-run Hack reference as in the constructor.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((SucMsgAdapter) FlowManager.getInstanceAdapter(table)).timeConverter;
        }
    });
    public static final Property<String> font = new Property(SucMsg.class, "Font");
    public static final Property<Integer> face = new Property(SucMsg.class, "Face");
    public static final Property<Integer> activeRevoke = new Property(SucMsg.class, "ActiveRevoke");
    public static final Property<Integer> originalFace = new Property(SucMsg.class, "OriginalFace");
    public static final Property<String> msg = new Property(SucMsg.class, "Msg");
    /**
     * Same converter lookup as stamp, so both time columns share the adapter's single
     * IdStringConverter.
     */
    public static final TypeConvertedProperty<String, Long> mTime = new TypeConvertedProperty(SucMsg.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((SucMsgAdapter) FlowManager.getInstanceAdapter(table)).timeConverter;
        }
    });
    public static final Property<String> clientMsgId = new Property(SucMsg.class, "ClientMsgID");
    public static final Property<String> localMsgId = new Property(SucMsg.class, "LocalMsgID");
    public static final Property<Integer> originalImage = new Property(SucMsg.class, "OriginalImage");
    public static final Property<String> clientId = new Property(SucMsg.class, "ClientID");
    public static final Property<Integer> autoReplay = new Property(SucMsg.class, "AutoReplay");
    /**
     * Table column order; the insert, update and creation SQL list columns in this same order.
     */
    public static final IProperty[] allColumns = {recordId, type, userJid, userName, status, msgId, preMsgId, stamp, font, face, activeRevoke, originalFace, msg, mTime, clientMsgId, localMsgId, originalImage, clientId, autoReplay};
    /**
     * Non-unique single-column indexes; index names need not match property names, e.g.
     * fromJidIndex covers UserJID.
     */
    public static final IndexProperty<SucMsg> fromJidIndex = new IndexProperty("SUCMsg_FromJID", false, SucMsg.class, userJid);
    public static final IndexProperty<SucMsg> mTimeIndex = new IndexProperty("SUCMsg_MTime", false, SucMsg.class, mTime);
    public static final IndexProperty<SucMsg> stampIndex = new IndexProperty("SUCMsg_Stamp", false, SucMsg.class, stamp);
    public static final IndexProperty<SucMsg> msgIdIndex = new IndexProperty("SUCMsg_MsgID", false, SucMsg.class, msgId);
    public static final IndexProperty<SucMsg> localMsgIdIndex = new IndexProperty("SUCMsg_LocalMsgID", false, SucMsg.class, localMsgId);
    /**
     * Created once in the constructor and used for Stamp and MTime in binding, loading and the
     * static properties' converter getters.
     */
    private final IdStringConverter timeConverter;

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((SucMsg) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (SucMsg) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (SucMsg) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (SucMsg) o);
    }

    /**
     * DBFlow passes the row id SQLite assigned after an insert; setRecordId stores it in the
     * model.
     */
    @Override
    public void updateAutoIncrement(Object o, Number id) {
        setRecordId((SucMsg) o, id);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return exists((SucMsg) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToContentValues(statement, (SucMsg) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public SucMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        this.timeConverter = new IdStringConverter();
        // Never runs; only keeps a reference to the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<SucMsg> getModelClass() {
        return SucMsg.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_SUCMsg`";
    }

    public final SucMsg newModel() {
        return new SucMsg();
    }

    @Override
    public final Property getProperty(String name) {
        Property column;
        // Lookup is by SQL column name, so "UserJID" resolves to userJid and "AutoReplay" to
        // autoReplay; unknown names throw.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`RecordID`":
                column = recordId;
                break;
            case "`Type`":
                column = type;
                break;
            case "`UserJID`":
                column = userJid;
                break;
            case "`UserName`":
                column = userName;
                break;
            case "`Status`":
                column = status;
                break;
            case "`MsgID`":
                column = msgId;
                break;
            case "`PreMsgID`":
                column = preMsgId;
                break;
            case "`Stamp`":
                column = stamp;
                break;
            case "`Font`":
                column = font;
                break;
            case "`Face`":
                column = face;
                break;
            case "`ActiveRevoke`":
                column = activeRevoke;
                break;
            case "`OriginalFace`":
                column = originalFace;
                break;
            case "`Msg`":
                column = msg;
                break;
            case "`MTime`":
                column = mTime;
                break;
            case "`ClientMsgID`":
                column = clientMsgId;
                break;
            case "`LocalMsgID`":
                column = localMsgId;
                break;
            case "`OriginalImage`":
                column = originalImage;
                break;
            case "`ClientID`":
                column = clientId;
                break;
            case "`AutoReplay`":
                column = autoReplay;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    public final void setRecordId(SucMsg model, Number id) {
        // intValue keeps only the low 32 bits, so an id of 2^31 would become -2147483648.
        model.setRecordId(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * Binds the eighteen non-key columns from start + 1, matching getInsertStatementQuery at start
     * 0 with RecordID left for SQLite. The local str carries the converted MTime and stays null
     * when getMtime() is null.
     */
    public final void bindToInsertValues(DatabaseStatement statement, SucMsg model, int start) {
        String str = null;
        statement.bindLong(start + 1, model.getType());
        statement.bindStringOrNull(start + 2, model.getJid());
        statement.bindStringOrNull(start + 3, model.getUsername());
        statement.bindLong(start + 4, model.getStatus());
        statement.bindStringOrNull(start + 5, model.getMsgId());
        statement.bindStringOrNull(start + 6, model.getPreMsgId());
        // A null stamp binds SQL NULL without calling the converter; otherwise timeConverter turns
        // it into the stored string.
        statement.bindStringOrNull(start + 7, model.getStamp() != null ? this.timeConverter.toDbValue(model.getStamp()) : null);
        statement.bindStringOrNull(start + 8, model.getFont());
        statement.bindLong(start + 9, model.getFace());
        statement.bindLong(start + 10, model.getActiveRevoke());
        statement.bindLong(start + 11, model.getOriginalFace());
        statement.bindStringOrNull(start + 12, model.getMsg());
        if (model.getMtime() != null) {
            str = this.timeConverter.toDbValue(model.getMtime());
        }
        statement.bindStringOrNull(start + 13, str);
        statement.bindStringOrNull(start + 14, model.getClientMsgId());
        statement.bindStringOrNull(start + 15, model.getLocalMsgId());
        statement.bindLong(start + 16, model.getOriginalImage());
        statement.bindStringOrNull(start + 17, model.getClientId());
        // A null sendStatus is stored as 0 rather than NULL in AutoReplay.
        if (model.sendStatus != null) {
            statement.bindNumberOrNull(start + 18, model.sendStatus);
        } else {
            statement.bindLong(start + 18, 0L);
        }
    }

    /**
     * Binds twenty values for getUpdateStatementQuery: 1 to 19 are the SET columns starting with
     * RecordID, and 20 is RecordID again for the WHERE clause, so the update rewrites the row
     * whose id the model holds. Stamp, MTime and sendStatus get the same null handling as in
     * bindToInsertValues.
     */
    public final void bindToContentValues(DatabaseStatement statement, SucMsg model) {
        String str = null;
        statement.bindLong(1, model.getRecordId());
        statement.bindLong(2, model.getType());
        statement.bindStringOrNull(3, model.getJid());
        statement.bindStringOrNull(4, model.getUsername());
        statement.bindLong(5, model.getStatus());
        statement.bindStringOrNull(6, model.getMsgId());
        statement.bindStringOrNull(7, model.getPreMsgId());
        statement.bindStringOrNull(8, model.getStamp() != null ? this.timeConverter.toDbValue(model.getStamp()) : null);
        statement.bindStringOrNull(9, model.getFont());
        statement.bindLong(10, model.getFace());
        statement.bindLong(11, model.getActiveRevoke());
        statement.bindLong(12, model.getOriginalFace());
        statement.bindStringOrNull(13, model.getMsg());
        if (model.getMtime() != null) {
            str = this.timeConverter.toDbValue(model.getMtime());
        }
        statement.bindStringOrNull(14, str);
        statement.bindStringOrNull(15, model.getClientMsgId());
        statement.bindStringOrNull(16, model.getLocalMsgId());
        statement.bindLong(17, model.getOriginalImage());
        statement.bindStringOrNull(18, model.getClientId());
        if (model.sendStatus != null) {
            statement.bindNumberOrNull(19, model.sendStatus);
        } else {
            statement.bindLong(19, 0L);
        }
        statement.bindLong(20, model.getRecordId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, SucMsg model) {
        // RecordID alone identifies the row for the delete.
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Eighteen placeholders in the same order as bindToInsertValues binds them with start 0.
        return "INSERT OR REPLACE INTO `MU_SUCMsg`(`Type`,`UserJID`,`UserName`,`Status`,`MsgID`,`PreMsgID`,`Stamp`,`Font`,`Face`,`ActiveRevoke`,`OriginalFace`,`Msg`,`MTime`,`ClientMsgID`,`LocalMsgID`,`OriginalImage`,`ClientID`,`AutoReplay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes RecordID, so its nineteen placeholders line up with bindToInsertValues only if
        // RecordID is bound at 1 and start is 1; with OR REPLACE an existing RecordID has its row
        // overwritten.
        return "INSERT OR REPLACE INTO `MU_SUCMsg`(`RecordID`,`Type`,`UserJID`,`UserName`,`Status`,`MsgID`,`PreMsgID`,`Stamp`,`Font`,`Face`,`ActiveRevoke`,`OriginalFace`,`Msg`,`MTime`,`ClientMsgID`,`LocalMsgID`,`OriginalImage`,`ClientID`,`AutoReplay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_SUCMsg` SET `RecordID`=?,`Type`=?,`UserJID`=?,`UserName`=?,`Status`=?,`MsgID`=?,`PreMsgID`=?,`Stamp`=?,`Font`=?,`Face`=?,`ActiveRevoke`=?,`OriginalFace`=?,`Msg`=?,`MTime`=?,`ClientMsgID`=?,`LocalMsgID`=?,`OriginalImage`=?,`ClientID`=?,`AutoReplay`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_SUCMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // UserJID is the only NOT NULL column, so a model with a null jid cannot be stored; Stamp
        // and MTime are declared INTEGER though they are bound and read as strings through
        // timeConverter.
        return "CREATE TABLE IF NOT EXISTS `MU_SUCMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Type` INTEGER, `UserJID` TEXT NOT NULL, `UserName` TEXT, `Status` INTEGER, `MsgID` TEXT, `PreMsgID` TEXT, `Stamp` INTEGER, `Font` TEXT, `Face` INTEGER, `ActiveRevoke` INTEGER, `OriginalFace` INTEGER, `Msg` TEXT, `MTime` INTEGER, `ClientMsgID` TEXT, `LocalMsgID` TEXT, `OriginalImage` INTEGER, `ClientID` TEXT, `AutoReplay` INTEGER)";
    }

    /**
     * Reads each column by name; for Stamp and MTime a missing column or SQL NULL is passed to
     * timeConverter.toLong(null), and the immediate longValue() call requires that to return a
     * non-null Long.
     */
    public final void loadFromCursor(FlowCursor cursor, SucMsg model) {
        int index;
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setType(cursor.getIntOrDefault("Type"));
        model.setJid(cursor.getStringOrDefault("UserJID"));
        model.setUsername(cursor.getStringOrDefault("UserName"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        model.setMsgId(cursor.getStringOrDefault("MsgID"));
        model.setPreMsgId(cursor.getStringOrDefault("PreMsgID"));
        // index is reused for Stamp and then MTime; -1 means the cursor has no such column.
        index = cursor.getColumnIndex("Stamp");
        if (index == -1 || cursor.isNull(index)) {
            model.setStamp(this.timeConverter.toLong(null).longValue());
        } else {
            model.setStamp(this.timeConverter.toLong(cursor.getString(index)).longValue());
        }
        model.setFont(cursor.getStringOrDefault("Font"));
        model.setFace(cursor.getIntOrDefault("Face"));
        model.setActiveRevoke(cursor.getIntOrDefault("ActiveRevoke"));
        model.setOriginalFace(cursor.getIntOrDefault("OriginalFace"));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        index = cursor.getColumnIndex("MTime");
        if (index == -1 || cursor.isNull(index)) {
            model.setMtime(this.timeConverter.toLong(null).longValue());
        } else {
            model.setMtime(this.timeConverter.toLong(cursor.getString(index)).longValue());
        }
        model.setClientMsgId(cursor.getStringOrDefault("ClientMsgID"));
        model.setLocalMsgId(cursor.getStringOrDefault("LocalMsgID"));
        model.setOriginalImage(cursor.getIntOrDefault("OriginalImage"));
        model.setClientId(cursor.getStringOrDefault("ClientID"));
        // AutoReplay defaults to 0 when absent or NULL, so a stored 0 and a stored-as-0 null
        // sendStatus both read back as 0.
        model.sendStatus = cursor.getIntOrDefault("AutoReplay", 0);
    }

    public final boolean exists(SucMsg model, DatabaseWrapper wrapper) {
        // Ids of zero or below return false without a query, so a model whose RecordID is still 0
        // counts as absent; otherwise a count query checks the RecordID.
        return model.getRecordId() > 0 && SQLite.selectCountOf().from(SucMsg.class).where(new SQLOperator[]{primaryKeyCondition(model)}).hasData(wrapper);
    }

    /**
     * Single equality on RecordID, boxed for the Integer property; used by exists and
     * getPrimaryConditionClause.
     */
    public final OperatorGroup primaryKeyCondition(SucMsg model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(Integer.valueOf(model.getRecordId())));
        return clause;
    }
}
