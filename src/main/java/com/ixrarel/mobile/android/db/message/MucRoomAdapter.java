/*
 * Maps MucRoom objects to the MU_MUCRoom SQLite table for DBFlow. It declares one typed property
 * per column, the SQL for create, insert-or-replace, update and delete, and the code that binds a
 * model's fields to statement parameters and reads them back from a cursor. The untyped
 * ModelAdapter overrides cast the object to MucRoom and hand it to the typed methods. All work
 * therefore runs through bindValuesAt, bindInsertValues, bindPrimaryKey, loadFromCursor,
 * createPrimaryCondition and the count query in delete. RoomID is the single key used in every
 * WHERE clause, and StartTime, EndTime and MsgStamp pass through one IdStringConverter in both
 * directions.
 */
package com.ixrarel.mobile.android.db.message;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class MucRoomAdapter extends ModelAdapter {

    /**
     * Each property names one column and is how queries refer to it; its quoted name must match
     * getProperty's cases and the SQL strings below exactly, including letter case.
     */
    public static final Property<String> roomId = new Property<>(MucRoom.class, "RoomID");

    public static final Property<String> adminUid = new Property<>(MucRoom.class, "AdminUID");

    public static final Property<String> adminName = new Property<>(MucRoom.class, "AdminName");

    public static final Property<Integer> status = new Property<>(MucRoom.class, "Status");

    /**
     * The converted columns do not hold a converter themselves: each getter fetches the adapter
     * registered for the table class and casts it to MucRoomAdapter, which throws
     * ClassCastException if a different adapter type is registered for that class.
     */
    public static final TypeConvertedProperty<String, Long> startTime = new TypeConvertedProperty<>(MucRoom.class, "StartTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    return ((MucRoomAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final TypeConvertedProperty<String, Long> endTime = new TypeConvertedProperty<>(MucRoom.class, "EndTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    return ((MucRoomAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final Property<String> subject = new Property<>(MucRoom.class, "Subject");

    public static final Property<String> lastMsgId = new Property<>(MucRoom.class, "LastMsgID");

    public static final TypeConvertedProperty<String, Long> msgStamp = new TypeConvertedProperty<>(MucRoom.class, "MsgStamp", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
                    return ((MucRoomAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final Property<String> msgContent = new Property<>(MucRoom.class, "MsgContent");

    public static final Property<Integer> unreadCount = new Property<>(MucRoom.class, "UnreadCount");

    public static final Property<Integer> msgNotifyStatus = new Property<>(MucRoom.class, "MsgNotifyStatus");

    /**
     * Lists the columns in the same order as the INSERT and CREATE statements and the parameter
     * positions in bindValuesAt, so adding a column means changing all of them together.
     */
    public static final IProperty[] allColumns = {
            roomId, adminUid, adminName, status, startTime, endTime, subject, lastMsgId, msgStamp,
            msgContent, unreadCount, msgNotifyStatus
    };

    /**
     * One converter per adapter, built in the constructor; the three property getters reach this
     * same instance through the registered adapter.
     */
    private final IdStringConverter converter;

    // Untyped entry points that delegate to the typed methods below
    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return createPrimaryCondition((MucRoom) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        // Binds only RoomID at position 1, the single parameter of the delete query.
        bindPrimaryKey(statement, (MucRoom) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        // Passes start through so the twelve values follow any parameters already bound; with
        // start 0 they fill positions 1 to 12 of the INSERT OR REPLACE query.
        bindValuesAt(statement, (MucRoom) o, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (MucRoom) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        // Reports existence by calling delete, which runs a count query on the RoomID condition
        // and removes nothing.
        return delete((MucRoom) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        // Update binds thirteen parameters: the twelve SET values followed by RoomID again for the
        // WHERE clause.
        bindInsertValues(statement, (MucRoom) o);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public MucRoomAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.converter = new IdStringConverter();
    }

    @Override
    public final Class<MucRoom> getModelClass() {
        return MucRoom.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_MUCRoom`";
    }

    public final MucRoom createModel() {
        return new MucRoom();
    }

    @Override
    public final Property getProperty(String fieldName) {
        // quoteIfNeeded adds backticks when the name lacks them, so RoomID and `RoomID` both
        // match; matching is exact and case-sensitive, so roomid reaches the default branch and
        // throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(fieldName)) {
            case "`RoomID`": {
                return roomId;
            }
            case "`AdminUID`": {
                return adminUid;
            }
            case "`AdminName`": {
                return adminName;
            }
            case "`Status`": {
                return status;
            }
            case "`StartTime`": {
                return startTime;
            }
            case "`EndTime`": {
                return endTime;
            }
            case "`Subject`": {
                return subject;
            }
            case "`LastMsgID`": {
                return lastMsgId;
            }
            case "`MsgStamp`": {
                return msgStamp;
            }
            case "`MsgContent`": {
                return msgContent;
            }
            case "`UnreadCount`": {
                return unreadCount;
            }
            case "`MsgNotifyStatus`": {
                return msgNotifyStatus;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * A column's parameter position is start plus its one-based place in the column list: with
     * start 0, RoomID goes to 1 and MsgNotifyStatus to 12; with start 3 they go to 4 and 15.
     */
    public final void bindValuesAt(DatabaseStatement statement, MucRoom model, int start) {
        statement.bindStringOrNull(1 + start, model.getRoomId());
        statement.bindStringOrNull(2 + start, model.getAdminUid());
        statement.bindStringOrNull(3 + start, model.getAdminName());
        // Status, UnreadCount and MsgNotifyStatus go through bindLong, which takes a primitive
        // long, so these columns receive a number from this path.
        statement.bindLong(4 + start, model.getStatus());
        // Each time is null-checked before conversion, so an unset value is stored as SQL NULL and
        // never reaches the converter; a set value is bound as the converter's text even though
        // the column is declared INTEGER.
        statement.bindStringOrNull(5 + start, model.getStartTime() != null ? converter.getDBValue(model.getStartTime()) : null);
        statement.bindStringOrNull(6 + start, model.getEndTime() != null ? converter.getDBValue(model.getEndTime()) : null);
        statement.bindStringOrNull(7 + start, model.getSubject());
        statement.bindStringOrNull(8 + start, model.getLastMsgId());
        statement.bindStringOrNull(9 + start, model.getMsgStamp() != null ? converter.getDBValue(model.getMsgStamp()) : null);
        statement.bindStringOrNull(10 + start, model.getMsgContent());
        statement.bindLong(11 + start, model.getUnreadCount());
        statement.bindLong(12 + start, model.getMsgNotifyStatus());
    }

    /**
     * Used for updates, so positions 1 to 12 follow the SET list of getUpdateStatementQuery in
     * order.
     */
    public final void bindInsertValues(DatabaseStatement statement, MucRoom model) {
        statement.bindStringOrNull(1, model.getRoomId());
        statement.bindStringOrNull(2, model.getAdminUid());
        statement.bindStringOrNull(3, model.getAdminName());
        statement.bindLong(4, model.getStatus());
        statement.bindStringOrNull(5, model.getStartTime() != null ? converter.getDBValue(model.getStartTime()) : null);
        statement.bindStringOrNull(6, model.getEndTime() != null ? converter.getDBValue(model.getEndTime()) : null);
        statement.bindStringOrNull(7, model.getSubject());
        statement.bindStringOrNull(8, model.getLastMsgId());
        statement.bindStringOrNull(9, model.getMsgStamp() != null ? converter.getDBValue(model.getMsgStamp()) : null);
        statement.bindStringOrNull(10, model.getMsgContent());
        statement.bindLong(11, model.getUnreadCount());
        statement.bindLong(12, model.getMsgNotifyStatus());
        // Binds RoomID a second time for WHERE `RoomID`=?, so the row matched is the one whose key
        // equals the model's current room id, and the SET list writes that same id back.
        statement.bindStringOrNull(13, model.getRoomId());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, MucRoom model) {
        statement.bindStringOrNull(1, model.getRoomId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE makes a save with an existing RoomID replace the whole row instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `MU_MUCRoom`(`RoomID`,`AdminUID`,`AdminName`,`Status`,`StartTime`,`EndTime`,`Subject`,`LastMsgID`,`MsgStamp`,`MsgContent`,`UnreadCount`,`MsgNotifyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_MUCRoom` SET `RoomID`=?,`AdminUID`=?,`AdminName`=?,`Status`=?,`StartTime`=?,`EndTime`=?,`Subject`=?,`LastMsgID`=?,`MsgStamp`=?,`MsgContent`=?,`UnreadCount`=?,`MsgNotifyStatus`=? WHERE `RoomID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MUCRoom` WHERE `RoomID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // RoomID is TEXT NOT NULL and the primary key, so saving a model whose room id is null
        // fails with a constraint error; IF NOT EXISTS makes repeated creation a no-op, so editing
        // this text does not alter an already created table.
        return "CREATE TABLE IF NOT EXISTS `MU_MUCRoom`(`RoomID` TEXT NOT NULL, `AdminUID` TEXT, `AdminName` TEXT, `Status` INTEGER, `StartTime` INTEGER, `EndTime` INTEGER, `Subject` TEXT, `LastMsgID` TEXT, `MsgStamp` INTEGER, `MsgContent` TEXT, `UnreadCount` INTEGER, `MsgNotifyStatus` INTEGER, PRIMARY KEY(`RoomID`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MucRoom model) {
        // getStringOrDefault and getIntOrDefault fall back to null and 0 when the column is absent
        // from the cursor or holds NULL.
        model.setRoomId(cursor.getStringOrDefault("RoomID"));
        model.setAdminUid(cursor.getStringOrDefault("AdminUID"));
        model.setAdminName(cursor.getStringOrDefault("AdminName"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        // The index is checked first, so a missing column (index -1) and a NULL value both take
        // the else branch, which passes null to the converter and stores whatever it returns.
        int index_StartTime = cursor.getColumnIndex("StartTime");
        if (index_StartTime != -1 && !cursor.isNull(index_StartTime)) {
            model.setStartTime(converter.getModelValue(cursor.getString(index_StartTime)).longValue());
        } else {
            model.setStartTime(converter.getModelValue((String) null).longValue());
        }
        int index_EndTime = cursor.getColumnIndex("EndTime");
        if (index_EndTime != -1 && !cursor.isNull(index_EndTime)) {
            model.setEndTime(converter.getModelValue(cursor.getString(index_EndTime)).longValue());
        } else {
            model.setEndTime(converter.getModelValue((String) null).longValue());
        }
        model.setSubject(cursor.getStringOrDefault("Subject"));
        model.setLastMsgId(cursor.getStringOrDefault("LastMsgID"));
        int index_MsgStamp = cursor.getColumnIndex("MsgStamp");
        if (index_MsgStamp != -1 && !cursor.isNull(index_MsgStamp)) {
            model.setMsgStamp(converter.getModelValue(cursor.getString(index_MsgStamp)).longValue());
        } else {
            model.setMsgStamp(converter.getModelValue((String) null).longValue());
        }
        model.setMsgContent(cursor.getStringOrDefault("MsgContent"));
        model.setUnreadCount(cursor.getIntOrDefault("UnreadCount"));
        model.setMsgNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
    }

    public final boolean delete(MucRoom model, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT(*) filtered by the RoomID condition and returns true when at least one
        // row has this key; exists depends on this result.
        return (SQLite.selectCountOf().from(MucRoom.class).where(new SQLOperator[]{this.createPrimaryCondition(model)}).hasData(wrapper));
    }

    public final OperatorGroup createPrimaryCondition(MucRoom model) {
        // Builds a one-operator group equal to WHERE `RoomID` = value; delete and
        // getPrimaryConditionClause both use it, so changing the key means changing it here.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(roomId.eq(model.getRoomId()));
        return clause;
    }
}
