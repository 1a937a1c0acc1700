package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.b.h_2;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.ixrarel.mobile.android.db.converter.IdStringConverter;

public final class MucActionMsgAdapter extends ModelAdapter {

    public static final Property<Integer> recordId = new Property<>(MucActionMsg.class, "RecordID");
    public static final Property<String> mid = new Property<>(MucActionMsg.class, "MID");
    public static final Property<String> roomId = new Property<>(MucActionMsg.class, "RoomID");
    public static final Property<String> roomSubject = new Property<>(MucActionMsg.class, "RoomSubject");
    public static final Property<Integer> actionType = new Property<>(MucActionMsg.class, "ActionType");
    public static final Property<String> fromUid = new Property<>(MucActionMsg.class, "FromUID");
    public static final Property<String> fromName = new Property<>(MucActionMsg.class, "FromName");
    public static final Property<String> toJid = new Property<>(MucActionMsg.class, "ToJID");
    public static final Property<String> toName = new Property<>(MucActionMsg.class, "ToName");
    public static final Property<String> preMsgId = new Property<>(MucActionMsg.class, "PreMsgID");

    public static final d_2<String, Long> stamp = new d_2<>(MucActionMsg.class, "Stamp", true,
            new d_2.a_2() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public h_2 a(Class<?> table) {
                    // Looks up the registered adapter for the table so its single converter
                    // instance is shared by queries on this column.
                    return ((MucActionMsgAdapter) FlowManager.h(table)).converter;
                }
            });

    public static final Property<String> msg = new Property<>(MucActionMsg.class, "Msg");

    public static final d_2<String, Long> time = new d_2<>(MucActionMsg.class, "MTime", true,
            new d_2.a_2() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public h_2 a(Class<?> table) {
                    return ((MucActionMsgAdapter) FlowManager.h(table)).converter;
                }
            });

    public static final Property<String> taskId = new Property<>(MucActionMsg.class, "TaskID");

    /**
     * Same order as the columns in the CREATE TABLE statement returned by g().
     */
    public static final IProperty[] allColumns = {recordId, mid, roomId, roomSubject, actionType, fromUid, fromName, toJid, toName, preMsgId, stamp, msg, time, taskId};

    /**
     * Converts the Long stamp and time fields to and from the String values bound to and read from
     * the Stamp and MTime columns.
     */
    private final IdStringConverter converter = new IdStringConverter();

    @Override
    public OperatorGroup a(Object model) {
        return getPrimaryConditionClause((MucActionMsg) model);
    }

    @Override
    public void a(DatabaseStatement statement, Object model) {
        bindToDeleteValues(statement, (MucActionMsg) model);
    }

    @Override
    public void a(DatabaseStatement statement, Object model, int startBindIndex) {
        bindToInsertValues(statement, (MucActionMsg) model, startBindIndex);
    }

    @Override
    public void a(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MucActionMsg) model);
    }

    @Override
    public void a(Object model, Number id) {
        setAutoIncrement((MucActionMsg) model, id);
    }

    @Override
    public boolean a(Object model, DatabaseWrapper wrapper) {
        return exists((MucActionMsg) model, wrapper);
    }

    @Override
    public void b(DatabaseStatement statement, Object model) {
        bindToUpdateValues(statement, (MucActionMsg) model);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public MucActionMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition database) {
        super(database);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<MucActionMsg> a() {
        return MucActionMsg.class;
    }

    @Override
    public final String b() {
        return "`MU_MUCActionMsg`";
    }

    public final MucActionMsg newModel() {
        return new MucActionMsg();
    }

    @Override
    public final Property a(String str) {
        // The name is passed through the library's quoting helper first, so the case labels carry
        // backticks.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(str)) {
            case "`RecordID`":
                return recordId;
            case "`MID`":
                return mid;
            case "`RoomID`":
                return roomId;
            case "`RoomSubject`":
                return roomSubject;
            case "`ActionType`":
                return actionType;
            case "`FromUID`":
                return fromUid;
            case "`FromName`":
                return fromName;
            case "`ToJID`":
                return toJid;
            case "`ToName`":
                return toName;
            case "`PreMsgID`":
                return preMsgId;
            case "`Stamp`":
                return stamp;
            case "`Msg`":
                return msg;
            case "`MTime`":
                return time;
            case "`TaskID`":
                return taskId;
            default:
                // Column names outside this table's fourteen end here instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Narrowed with intValue(), so a row id above Integer.MAX_VALUE would wrap in recordId.
     */
    public final void setAutoIncrement(MucActionMsg model, Number id) {
        model.setRecordId(id.intValue());
    }

    @Override
    public final String i() {
        return "RecordID";
    }

    /**
     * RecordID is left out so SQLite assigns it; the thirteen bindings match the thirteen
     * placeholders in j(). With startBindIndex 0, MID goes to index 1 and TaskID to 13.
     */
    public final void bindToInsertValues(DatabaseStatement statement, MucActionMsg model, int startBindIndex) {
        statement.b(1 + startBindIndex, model.getMid());
        statement.b(2 + startBindIndex, model.getRoomId());
        statement.b(3 + startBindIndex, model.getRoomSubject());
        statement.a(4 + startBindIndex, model.getActionType());
        statement.b(5 + startBindIndex, model.getFromUid());
        statement.b(6 + startBindIndex, model.getFromName());
        statement.b(7 + startBindIndex, model.getToJid());
        statement.b(8 + startBindIndex, model.getToName());
        statement.b(9 + startBindIndex, model.getPreMsgId());
        // Only non-null values reach the converter; a null stamp binds as NULL.
        statement.b(10 + startBindIndex, model.getStamp() != null ? converter.fromLong(model.getStamp()) : null);
        statement.b(11 + startBindIndex, model.getMsg());
        statement.b(12 + startBindIndex, model.getTime() != null ? converter.fromLong(model.getTime()) : null);
        statement.b(13 + startBindIndex, model.getTaskId());
    }

    /**
     * Indexes 1 to 14 fill the SET list of e(), and index 15 fills the trailing WHERE
     * `RecordID`=?, so a row keeps its own id.
     */
    public final void bindToUpdateValues(DatabaseStatement statement, MucActionMsg model) {
        statement.a(1, model.getRecordId());
        statement.b(2, model.getMid());
        statement.b(3, model.getRoomId());
        statement.b(4, model.getRoomSubject());
        statement.a(5, model.getActionType());
        statement.b(6, model.getFromUid());
        statement.b(7, model.getFromName());
        statement.b(8, model.getToJid());
        statement.b(9, model.getToName());
        statement.b(10, model.getPreMsgId());
        statement.b(11, model.getStamp() != null ? converter.fromLong(model.getStamp()) : null);
        statement.b(12, model.getMsg());
        statement.b(13, model.getTime() != null ? converter.fromLong(model.getTime()) : null);
        statement.b(14, model.getTaskId());
        statement.a(15, model.getRecordId());
    }

    public final void bindToDeleteValues(DatabaseStatement statement, MucActionMsg model) {
        statement.a(1, model.getRecordId());
    }

    @Override
    public final String j() {
        // Insert without RecordID; paired with bindToInsertValues.
        return "INSERT OR REPLACE INTO `MU_MUCActionMsg`(`MID`,`RoomID`,`RoomSubject`,`ActionType`,`FromUID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Stamp`,`Msg`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String d() {
        // Insert that also names RecordID, fourteen placeholders in all.
        return "INSERT OR REPLACE INTO `MU_MUCActionMsg`(`RecordID`,`MID`,`RoomID`,`RoomSubject`,`ActionType`,`FromUID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Stamp`,`Msg`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_MUCActionMsg` SET `RecordID`=?,`MID`=?,`RoomID`=?,`RoomSubject`=?,`ActionType`=?,`FromUID`=?,`FromName`=?,`ToJID`=?,`ToName`=?,`PreMsgID`=?,`Stamp`=?,`Msg`=?,`MTime`=?,`TaskID`=? WHERE `RecordID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_MUCActionMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String g() {
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row.
        return "CREATE TABLE IF NOT EXISTS `MU_MUCActionMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MID` TEXT, `RoomID` TEXT NOT NULL, `RoomSubject` TEXT, `ActionType` INTEGER, `FromUID` TEXT, `FromName` TEXT, `ToJID` TEXT, `ToName` TEXT, `PreMsgID` TEXT, `Stamp` INTEGER, `Msg` TEXT, `MTime` INTEGER, `TaskID` TEXT)";
    }

    public final void loadFromCursor(FlowCursor cursor, MucActionMsg model) {
        model.setRecordId(cursor.b("RecordID"));
        model.setMid(cursor.a("MID"));
        model.setRoomId(cursor.a("RoomID"));
        model.setRoomSubject(cursor.a("RoomSubject"));
        model.setActionType(cursor.b("ActionType"));
        model.setFromUid(cursor.a("FromUID"));
        model.setFromName(cursor.a("FromName"));
        model.setToJid(cursor.a("ToJID"));
        model.setToName(cursor.a("ToName"));
        model.setPreMsgId(cursor.a("PreMsgID"));

        // A missing column (-1) or a NULL value both fall to the else branch.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if (index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            model.setStamp(converter.toLong(cursor.getString(index_Stamp)));
        } else {
            // The converter is still called with null, so whatever it returns for null becomes the
            // field value.
            model.setStamp(converter.toLong((String) null));
        }
        model.setMsg(cursor.a("Msg"));
        int index_Time = cursor.getColumnIndex("MTime");
        if (index_Time != -1 && !cursor.isNull(index_Time)) {
            model.setTime(converter.toLong(cursor.getString(index_Time)));
        } else {
            model.setTime(converter.toLong((String) null));
        }
        model.setTaskId(cursor.a("TaskID"));
    }

    public final boolean exists(MucActionMsg model, DatabaseWrapper wrapper) {
        // Ids of 0 or below mean the row was never inserted, so the query is skipped.
        return model.getRecordId() > 0 && SQLite.b().a(MucActionMsg.class).
                a(new SQLOperator[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(MucActionMsg model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.b(model.getRecordId()));
        return clause;
    }
}
