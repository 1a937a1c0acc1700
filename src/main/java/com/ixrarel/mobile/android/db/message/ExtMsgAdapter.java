/*
 * Maps ExtMsg objects to rows of the MU_ExtMsg SQLite table for DBFlow. It holds one Property per
 * column, the SQL for create, insert, update and delete, and the code that binds a model's getters
 * to statement slots and fills its setters from a cursor. The framework calls the Object-typed
 * overrides, which cast to ExtMsg and hand off to the typed methods below, so a model of any other
 * class fails with a ClassCastException. Binding order must match the column order in each SQL
 * string exactly. Several nullable integer columns get fixed numbers when null, both on write and
 * on read.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * 消息扩展字段表
 */
public final class ExtMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    /**
     * Column handles used to build queries; each names its column exactly as spelled in
     * getCreationQuery, and all 27 are gathered in allColumns.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "RecordID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mid = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Mid");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> type = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Type");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromJid = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "FromJID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "FromName");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Status");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msg = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Msg");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> source = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Source");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> multi = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Multi");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> ncType = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "NcType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> ncStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "NcStatus");

    /**
     * Stored as a String in the database and as a Long in the model; the converter is not held
     * here but fetched from the registered adapter instance, so Stamp, Re_Stamp and MTime all
     * share that adapter's one timeConverter.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> stamp = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(ExtMsg.class, "Stamp", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
            // FlowManager returns the adapter registered for the given table class; the cast only
            // holds when that class is ExtMsg, and any other table makes it throw
            // ClassCastException.
            return ((ExtMsgAdapter)FlowManager.getInstanceAdapter(table)).timeConverter;
        }
    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> formType = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "FormType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> roomId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "RoomID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> face = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Face");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> font = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Font");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> subject = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Subject");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> reMid = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_Mid");

    /**
     * Same String-to-Long conversion as stamp, resolved through the same adapter field.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> reStamp = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(ExtMsg.class, "Re_Stamp", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
            return ((ExtMsgAdapter)FlowManager.getInstanceAdapter(table)).timeConverter;
        }
    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> reFormType = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_FormType");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> reRoomId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_RoomID");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> reFace = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_Face");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> reFont = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_Font");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> reSubject = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_Subject");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> reMsg = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Re_Msg");

    /**
     * Converted by the same timeConverter; this is the column covered by mTimeIndex.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mTime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(ExtMsg.class, "MTime", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
            return ((ExtMsgAdapter)FlowManager.getInstanceAdapter(table)).timeConverter;
        }
    });

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> category = new com.raizlabs.android.dbflow.sql.language.property.Property<>(ExtMsg.class, "Category");

    /**
     * Order matches the table definition: RecordID first, then the 26 data columns in the same
     * order the insert query lists them.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {recordId,mid,type,fromJid,fromName,status,msg,source,multi,ncType,ncStatus,stamp,formType,roomId,face,font,subject,reMid,reStamp,reFormType,reRoomId,reFace,reFont,reSubject,reMsg,mTime,category};

    /**
     * The false argument makes this a non-unique index over MTime alone.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<ExtMsg> mTimeIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<>("ExtMsg_MTime", false, ExtMsg.class, mTime);

    /**
     * The true argument makes this index unique, so once it exists two rows can't share a Mid;
     * together with INSERT OR REPLACE, saving a second row with an existing Mid replaces the older
     * row instead of failing.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<ExtMsg> midIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<>("ExtMsg_Mid", true, ExtMsg.class, mid);

    /**
     * Non-unique index over Re_Mid, so many rows may carry the same value.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<ExtMsg> reMidIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<>("ExtMsg_ReMid", false, ExtMsg.class, reMid);

    /**
     * One converter per adapter instance; the three TypeConvertedProperty getters reach it through
     * the registered adapter, and the bind and load methods call it directly.
     */
    private final IdStringConverter timeConverter = new IdStringConverter();

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryCondition((ExtMsg) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // The delete query has one placeholder, RecordID, so only the id is bound, at slot 1.
        bindRecordId(statement, (ExtMsg) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        // bindInsertValuesAt leaves RecordID out, matching getInsertStatementQuery, where
        // AUTOINCREMENT assigns the id; start shifts every slot by the same amount.
        bindInsertValuesAt(statement, (ExtMsg) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (ExtMsg) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        // Receives the new row id after an insert and stores it on the model through setRecordId.
        setRecordId((ExtMsg) model, id);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        // deleteModel removes nothing: it runs a COUNT query on RecordID and reports whether a
        // matching row exists.
        return deleteModel((ExtMsg) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        // The update query has 27 SET slots plus the WHERE RecordID slot, which bindInsertValues
        // fills as 28 bindings from index 1 with no offset.
        bindInsertValues(statement, (ExtMsg) model);
    }

    public ExtMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition holder) {
        super(holder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<ExtMsg> getModelClass() {
        return ExtMsg.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name for SQL; the same quoted name appears in every query string
        // below.
        return "`MU_ExtMsg`";
    }

    public final ExtMsg newInstance() {
        return new ExtMsg();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
        // quoteIfNeeded wraps the name in backticks unless it is already quoted, so both Mid and
        // `Mid` resolve to mid; the string switch is case-sensitive, so mid in lower case falls to
        // the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`RecordID`": {
                return recordId;
            }
            case "`Mid`": {
                return mid;
            }
            case "`Type`": {
                return type;
            }
            case "`FromJID`": {
                return fromJid;
            }
            case "`FromName`": {
                return fromName;
            }
            case "`Status`": {
                return status;
            }
            case "`Msg`": {
                return msg;
            }
            case "`Source`": {
                return source;
            }
            case "`Multi`": {
                return multi;
            }
            case "`NcType`": {
                return ncType;
            }
            case "`NcStatus`": {
                return ncStatus;
            }
            case "`Stamp`": {
                return stamp;
            }
            case "`FormType`": {
                return formType;
            }
            case "`RoomID`": {
                return roomId;
            }
            case "`Face`": {
                return face;
            }
            case "`Font`": {
                return font;
            }
            case "`Subject`": {
                return subject;
            }
            case "`Re_Mid`": {
                return reMid;
            }
            case "`Re_Stamp`": {
                return reStamp;
            }
            case "`Re_FormType`": {
                return reFormType;
            }
            case "`Re_RoomID`": {
                return reRoomId;
            }
            case "`Re_Face`": {
                return reFace;
            }
            case "`Re_Font`": {
                return reFont;
            }
            case "`Re_Subject`": {
                return reSubject;
            }
            case "`Re_Msg`": {
                return reMsg;
            }
            case "`MTime`": {
                return mTime;
            }
            case "`Category`": {
                return category;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Fills all 28 slots of getUpdateStatementQuery: RecordID at 1, the 26 data columns at 2
     * through 27, and the id again at 28.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ExtMsg model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getMid());
        statement.bindLong(3, model.getType());
        statement.bindStringOrNull(4, model.getFromJid());
        statement.bindStringOrNull(5, model.getFromName());
        // Nullable numeric columns get fixed numbers when the model value is null: Status,
        // NcStatus and Face become 0, while Source, Multi and NcType become 1. loadFromCursor
        // reads missing or NULL cells back with the same numbers, so for example a null Source is
        // stored as 1 and read back as 1.
        if(model.getStatus() != null) {
            statement.bindNumberOrNull(6, model.getStatus());
        } else {
            statement.bindLong(6, 0L);
        }
        statement.bindStringOrNull(7, model.getMsg());
        if(model.getSource() != null) {
            statement.bindNumberOrNull(8, model.getSource());
        } else {
            statement.bindLong(8, 1L);
        }
        if(model.getMulti() != null) {
            statement.bindNumberOrNull(9, model.getMulti());
        } else {
            statement.bindLong(9, 1L);
        }
        if(model.getNcType() !=null) {
            statement.bindNumberOrNull(10, model.getNcType());
        } else {
            statement.bindLong(10, 1L);
        }
        if(model.getNcStatus() != null) {
            statement.bindNumberOrNull(11, model.getNcStatus());
        } else {
            statement.bindLong(11, 0L);
        }
        // A null Stamp is bound as SQL NULL rather than passed to the converter; otherwise
        // getDBValue turns the Long into the String that is stored.
        statement.bindStringOrNull(12, model.getStamp() != null ? timeConverter.getDBValue(model.getStamp()) : null);
        statement.bindLong(13, model.getFormType());
        statement.bindStringOrNull(14, model.getRoomId());
        if(model.getFace() != null) {
            statement.bindNumberOrNull(15, model.getFace());
        } else {
            statement.bindLong(15, 0L);
        }
        statement.bindStringOrNull(16, model.getFont());
        statement.bindStringOrNull(17, model.getSubject());
        statement.bindStringOrNull(18, model.getReMid());
        statement.bindStringOrNull(19, model.getReStamp() != null ? timeConverter.getDBValue(model.getReStamp()) : null);
        statement.bindLong(20, model.getReForType());
        statement.bindStringOrNull(21, model.getReRoomId());
        statement.bindLong(22, model.getReFace());
        statement.bindStringOrNull(23, model.getReFont());
        statement.bindStringOrNull(24, model.getReSubject());
        statement.bindStringOrNull(25, model.getReMsg());
        statement.bindStringOrNull(26, model.getMtime() != null ? timeConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(27, model.getCategory());
        // Second copy of the id, for WHERE `RecordID`=?; since both slots come from getId, the row
        // matched is the one whose RecordID is written at slot 1.
        statement.bindLong(28, model.getId());
    }

    /**
     * Binds the 26 data columns of getInsertStatementQuery at start+1 through start+26, skipping
     * RecordID; with start 0, Mid goes to slot 1 and Category to slot 26. The null fallbacks and
     * time conversions repeat those in bindInsertValues, so a change to one must be made in the
     * other as well.
     */
    public final void bindInsertValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ExtMsg model, int start) {
        statement.bindStringOrNull(1 + start, model.getMid());
        statement.bindLong(2 + start, model.getType());
        statement.bindStringOrNull(3 + start, model.getFromJid());
        statement.bindStringOrNull(4 + start, model.getFromName());
        if(model.getStatus() != null) {
            statement.bindNumberOrNull(5 + start, model.getStatus());
        } else {
            statement.bindLong(5 + start, 0L);
        }
        statement.bindStringOrNull(6 + start, model.getMsg());
        if(model.getSource() != null) {
            statement.bindNumberOrNull(7 + start, model.getSource());
        } else {
            statement.bindLong(7 + start, 1L);
        }
        if(model.getMulti() != null) {
            statement.bindNumberOrNull(8 + start, model.getMulti());
        } else {
            statement.bindLong(8 + start, 1L);
        }
        if(model.getNcType() !=null) {
            statement.bindNumberOrNull(9 + start, model.getNcType());
        } else {
            statement.bindLong(9 + start, 1L);
        }
        if(model.getNcStatus() != null) {
            statement.bindNumberOrNull(10 + start, model.getNcStatus());
        } else {
            statement.bindLong(10 + start, 0L);
        }
        statement.bindStringOrNull(11 + start, model.getStamp() != null ? timeConverter.getDBValue(model.getStamp()) : null);
        statement.bindLong(12 + start, model.getFormType());
        statement.bindStringOrNull(13 + start, model.getRoomId());
        if(model.getFace() != null) {
            statement.bindNumberOrNull(14 + start, model.getFace());
        } else {
            statement.bindLong(14 + start, 0L);
        }
        statement.bindStringOrNull(15 + start, model.getFont());
        statement.bindStringOrNull(16 + start, model.getSubject());
        statement.bindStringOrNull(17 + start, model.getReMid());
        statement.bindStringOrNull(18 + start, model.getReStamp() != null ? timeConverter.getDBValue(model.getReStamp()) : null);
        statement.bindLong(19 + start, model.getReForType());
        statement.bindStringOrNull(20 + start, model.getReRoomId());
        statement.bindLong(21 + start, model.getReFace());
        statement.bindStringOrNull(22 + start, model.getReFont());
        statement.bindStringOrNull(23 + start, model.getReSubject());
        statement.bindStringOrNull(24 + start, model.getReMsg());
        statement.bindStringOrNull(25 + start, model.getMtime() != null ? timeConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(26 + start, model.getCategory());
    }

    /**
     * Feeds the single placeholder of getDeleteStatementQuery.
     */
    public final void bindRecordId(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, ExtMsg model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // RecordID is left out so AUTOINCREMENT assigns it; on a unique-constraint conflict
        // SQLite's REPLACE deletes the old row and inserts this one, which then gets a fresh id.
        return "INSERT OR REPLACE INTO `MU_ExtMsg`(`Mid`,`Type`,`FromJID`,`FromName`,`Status`,`Msg`,`Source`,`Multi`,`NcType`,`NcStatus`,`Stamp`,`FormType`,`RoomID`,`Face`,`Font`,`Subject`,`Re_Mid`,`Re_Stamp`,`Re_FormType`,`Re_RoomID`,`Re_Face`,`Re_Font`,`Re_Subject`,`Re_Msg`,`MTime`,`Category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same insert but with RecordID as the first of 27 placeholders, so an existing id can be
        // written explicitly.
        return "INSERT OR REPLACE INTO `MU_ExtMsg`(`RecordID`,`Mid`,`Type`,`FromJID`,`FromName`,`Status`,`Msg`,`Source`,`Multi`,`NcType`,`NcStatus`,`Stamp`,`FormType`,`RoomID`,`Face`,`Font`,`Subject`,`Re_Mid`,`Re_Stamp`,`Re_FormType`,`Re_RoomID`,`Re_Face`,`Re_Font`,`Re_Subject`,`Re_Msg`,`MTime`,`Category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_ExtMsg` SET `RecordID`=?,`Mid`=?,`Type`=?,`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Source`=?,`Multi`=?,`NcType`=?,`NcStatus`=?,`Stamp`=?,`FormType`=?,`RoomID`=?,`Face`=?,`Font`=?,`Subject`=?,`Re_Mid`=?,`Re_Stamp`=?,`Re_FormType`=?,`Re_RoomID`=?,`Re_Face`=?,`Re_Font`=?,`Re_Subject`=?,`Re_Msg`=?,`MTime`=?,`Category`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_ExtMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // No column has an SQL default or NOT NULL, so the fallback numbers exist only in the bind
        // and load code; the indexes are declared separately by the IndexProperty fields, not
        // here.
        return "CREATE TABLE IF NOT EXISTS `MU_ExtMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Mid` TEXT, `Type` INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Source` INTEGER, `Multi` INTEGER, `NcType` INTEGER, `NcStatus` INTEGER, `Stamp` INTEGER, `FormType` INTEGER, `RoomID` TEXT, `Face` INTEGER, `Font` TEXT, `Subject` TEXT, `Re_Mid` TEXT, `Re_Stamp` INTEGER, `Re_FormType` INTEGER, `Re_RoomID` TEXT, `Re_Face` INTEGER, `Re_Font` TEXT, `Re_Subject` TEXT, `Re_Msg` TEXT, `MTime` INTEGER, `Category` INTEGER)";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, ExtMsg model) {
        // Without an explicit default, getIntOrDefault and getStringOrDefault yield 0 or null when
        // the column is missing from the cursor or holds NULL, so a partial projection leaves
        // those fields at 0 or null.
        model.setId(cursor.getIntOrDefault("RecordID"));
        model.setMid(cursor.getStringOrDefault("Mid"));
        model.setType(cursor.getIntOrDefault("Type"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setStatus(cursor.getIntOrDefault("Status", 0));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        model.setSource(cursor.getIntOrDefault("Source", 1));
        model.setMulti(cursor.getIntOrDefault("Multi", 1));
        model.setNcType(cursor.getIntOrDefault("NcType", 1));
        model.setNcStatus(cursor.getIntOrDefault("NcStatus", 0));
        // A missing column gives index -1; that case and a NULL cell both take the else branch,
        // which still asks the converter for a model value, passing it null.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if(index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            model.setStamp(timeConverter.getModelValue(cursor.getString(index_Stamp)).longValue());
        }else {
            model.setStamp(timeConverter.getModelValue((String)null).longValue());
        }
        model.setFormType(cursor.getIntOrDefault("FormType"));
        model.setRoomId(cursor.getStringOrDefault("RoomID"));
        model.setFace(cursor.getIntOrDefault("Face", 0));
        model.setFont(cursor.getStringOrDefault("Font"));
        model.setSubject(cursor.getStringOrDefault("Subject"));
        model.setReMid(cursor.getStringOrDefault("Re_Mid"));
        int index_ReStamp = cursor.getColumnIndex("Re_Stamp");
        if(index_ReStamp != -1 && !cursor.isNull(index_ReStamp)) {
            model.setReStamp(timeConverter.getModelValue(cursor.getString(index_ReStamp)).longValue());
        }else {
            model.setReStamp(timeConverter.getModelValue((String)null).longValue());
        }
        model.setReForType(cursor.getIntOrDefault("Re_FormType"));
        model.setReRoomId(cursor.getStringOrDefault("Re_RoomID"));
        model.setReFace(cursor.getIntOrDefault("Re_Face"));
        model.setReFont(cursor.getStringOrDefault("Re_Font"));
        model.setReSubject(cursor.getStringOrDefault("Re_Subject"));
        model.setReMsg(cursor.getStringOrDefault("Re_Msg"));
        int index_MTime = cursor.getColumnIndex("MTime");
        if(index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(timeConverter.getModelValue(cursor.getString(index_MTime)).longValue());
        }else {
            model.setMtime(timeConverter.getModelValue((String)null).longValue());
        }
        model.setCategory(cursor.getIntOrDefault("Category"));
    }

    /**
     * Returns false at once for ids of 0 or below, without querying; otherwise it counts rows
     * whose RecordID equals the model's id and returns true when any exist.
     */
    public final boolean deleteModel(ExtMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        return model.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
        .from(ExtMsg.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryCondition(model)}).hasData(databaseWrapper);
    }

    /**
     * Single-term clause RecordID = model id, shared by getPrimaryConditionClause and the
     * existence check in deleteModel.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryCondition(ExtMsg model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordId.eq(model.getId()));
        return clause;
    }

    public final void setRecordId(ExtMsg model, Number id) {
        // intValue narrows the Number, so a row id above Integer.MAX_VALUE would wrap to a
        // negative int.
        model.setId(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column whose generated value is passed to updateAutoIncrement.
        return "RecordID";
    }
}
