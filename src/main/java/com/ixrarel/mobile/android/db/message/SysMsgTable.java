/*
 * Maps SysMsg objects to rows of the MU_SysMsg SQLite table for the DBFlow framework. It supplies
 * the SQL text for create, insert, update and delete, binds model fields to the placeholders of
 * those statements, and copies cursor rows back into a SysMsg. RecordID is an autoincrement
 * integer key, and every update, delete, exists check and primary-condition lookup identifies the
 * row by it. Stamp and MTime are Long on the model. On each write and read they pass through the
 * IdStringConverter held by this adapter, and the two column properties reach that same instance
 * through the adapter FlowManager has registered.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * 系统消息
 */
public final class SysMsgTable extends ModelAdapter {
    /**
     * Column handles for `MU_SysMsg`; the names must match the column names in the CREATE TABLE
     * statement returned by getCreationQuery().
     */
    public static final Property<Integer> recordId = new Property<>(SysMsg.class, "RecordID");
    public static final Property<String> subject = new Property<>(SysMsg.class, "Subject");
    public static final Property<String> mid = new Property<>(SysMsg.class, "MID");
    /**
     * Stamp is a String in SQL and a Long on the model. The getter looks up the adapter registered
     * for the given class and returns its cache, so the cast throws ClassCastException if that
     * adapter is not a SysMsgTable.
     */
    public static final TypeConvertedProperty<String, Long> stamp = new TypeConvertedProperty<>(SysMsg.class, "Stamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> aClass) {
            return ((SysMsgTable) FlowManager.getInstanceAdapter(aClass)).cache;
        }
    });
    public static final Property<String> msg = new Property<>(SysMsg.class, "Msg");
    public static final Property<Integer> status = new Property<>(SysMsg.class, "Status");
    public static final Property<Integer> msgType = new Property<>(SysMsg.class, "MsgType");
    public static final Property<Integer> msgSubType = new Property<>(SysMsg.class, "MsgSubType");
    /**
     * MTime uses the same lookup as stamp, so both columns share the adapter's single converter
     * instance.
     */
    public static final TypeConvertedProperty<String, Long> mTime = new TypeConvertedProperty<>(SysMsg.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> aClass) {
            return ((SysMsgTable) FlowManager.getInstanceAdapter(aClass)).cache;
        }
    });
    /**
     * Ordered as the nine columns of getCompiledStatementQuery(), with RecordID first.
     */
    public static final IProperty[] allColumns = {recordId, subject, mid, stamp, msg, status, msgType, msgSubType, mTime};
    
    /**
     * Converts between the Long model values of Stamp and MTime and their String column form. It
     * is created once per adapter and reused by the binders and by loadFromCursor.
     */
    private final com.ixrarel.mobile.android.db.converter.IdStringConverter cache;
    {
        cache = new com.ixrarel.mobile.android.db.converter.IdStringConverter();
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return buildPrimaryCondition((SysMsg) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindDeleteValues(statement, (SysMsg) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindValuesWithOffset(statement, (SysMsg) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (SysMsg) o);
    }

    @Override
    public void updateAutoIncrement(Object o, Number number) {
        // Stores the given number as the model's RecordID through setRecordId, which narrows it to
        // int.
        setRecordId((SysMsg) o, number);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return exists((SysMsg) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindInsertValues(statement, (SysMsg) o);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }
    
    public SysMsgTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<SysMsg> getModelClass() {
        return SysMsg.class;
    }
    @Override
    public final String getTableName() {
        return "`MU_SysMsg`";
    }

    public final SysMsg createModel() {
        return new SysMsg();
    }
    
    @Override
    public final Property getProperty(String s) {
        Property column;
        // quoteIfNeeded wraps a bare name in backticks, so "Subject" and "`Subject`" both match.
        // The match is case-sensitive, so "subject" falls to the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(s)) {
            case "`RecordID`": {
                column = recordId;
                break;
            }
            case "`Subject`": {
                column = subject;
                break;
            }
            case "`MID`": {
                column = mid;
                break;
            }
            case "`Stamp`": {
                column = stamp;
                break;
            }
            case "`Msg`": {
                column = msg;
                break;
            }
            case "`Status`": {
                column = status;
                break;
            }
            case "`MsgType`": {
                column = msgType;
                break;
            }
            case "`MsgSubType`": {
                column = msgSubType;
                break;
            }
            case "`MTime`": {
                column = mTime;
                break;
            }
            default:
                // Any name that is not one of the nine columns after quoting ends here.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    public final void setRecordId(SysMsg sysMsg, Number value) {
        // intValue() keeps only the low 32 bits, so a Long of 2147483648 becomes -2147483648.
        sysMsg.setRecordId(value.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Returned without backticks, unlike the quoted names in getProperty and in the SQL
        // strings.
        return "RecordID";
    }

    /**
     * Binds only the eight non-key columns, starting at start + 1, which matches the column list
     * in getInsertStatementQuery() where RecordID is left out. A null Stamp or MTime is bound as SQL NULL rather than
     * sent to the converter.
     */
    public final void bindValuesWithOffset(DatabaseStatement statement, SysMsg sysMsg, int start) {
        statement.bindStringOrNull(start + 1, sysMsg.getSubject());
        statement.bindStringOrNull(start + 2, sysMsg.getMid());
        statement.bindStringOrNull(start + 3, sysMsg.getStamp() != null ? cache.fromLong(sysMsg.getStamp()) : null);
        statement.bindStringOrNull(start + 4, sysMsg.getMsg());
        statement.bindLong(start + 5, sysMsg.getStatus());
        statement.bindLong(start + 6, sysMsg.getMsgType());
        statement.bindLong(start + 7, sysMsg.getMsgSubType());
        statement.bindStringOrNull(start + 8, sysMsg.getMtime() != null ? cache.fromLong(sysMsg.getMtime()) : null);
    }

    /**
     * Indices 1 to 9 fill the nine columns of the SET list in getUpdateStatementQuery(). Index 10 binds RecordID a
     * second time for its WHERE clause, so these bindings only fit getUpdateStatementQuery() and not the
     * nine-placeholder getCompiledStatementQuery().
     */
    public final void bindInsertValues(DatabaseStatement statement, SysMsg sysMsg) {
        statement.bindLong(1, sysMsg.getRecordId());
        statement.bindStringOrNull(2, sysMsg.getSubject());
        statement.bindStringOrNull(3, sysMsg.getMid());
        statement.bindStringOrNull(4, sysMsg.getStamp() != null ? cache.fromLong(sysMsg.getStamp()) : null);
        statement.bindStringOrNull(5, sysMsg.getMsg());
        statement.bindLong(6, sysMsg.getStatus());
        statement.bindLong(7, sysMsg.getMsgType());
        statement.bindLong(8, sysMsg.getMsgSubType());
        statement.bindStringOrNull(9, sysMsg.getMtime() != null ? cache.fromLong(sysMsg.getMtime()) : null);
        statement.bindLong(10, sysMsg.getRecordId());
    }

    /**
     * The single placeholder is the RecordID in the DELETE statement of getDeleteStatementQuery().
     */
    public final void bindDeleteValues(DatabaseStatement statement, SysMsg sysMsg) {
        statement.bindLong(1, sysMsg.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaving RecordID out lets SQLite's AUTOINCREMENT pick the key. Since the table has no
        // other unique constraint, a row inserted this way has nothing to conflict with, and OR
        // REPLACE never replaces an existing row.
        return "INSERT OR REPLACE INTO `MU_SysMsg`(`Subject`,`MID`,`Stamp`,`Msg`,`Status`,`MsgType`,`MsgSubType`,`MTime`) " + "VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Here RecordID is written explicitly, so when a row with that RecordID already exists, OR
        // REPLACE deletes it and inserts the new one.
        return "INSERT OR REPLACE INTO `MU_SysMsg`(`RecordID`,`Subject`,`MID`,`Stamp`,`Msg`,`Status`,`MsgType`,`MsgSubType`,`MTime`) " + "VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // RecordID appears in both the SET list and the WHERE clause. Binding the same value to
        // both keeps the key unchanged: RecordID 7 gives SET RecordID=7 ... WHERE RecordID=7.
        return "UPDATE `MU_SysMsg` SET `RecordID`=?,`Subject`=?,`MID`=?,`Stamp`=?,`Msg`=?,`Status`=?,`MsgType`=?,`MsgSubType`=?,`MTime`=? WHERE `RecordID`=?";
    }
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_SysMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite choose each new RecordID above the largest one ever used in
        // the table, even after rows are deleted.
        return "CREATE TABLE IF NOT EXISTS `MU_SysMsg`" +
                "(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT," +
                " `Subject` TEXT," +
                " `MID` TEXT(50)," +
                " `Stamp` INTEGER," +
                " `Msg` TEXT," +
                " `Status` INTEGER," +
                " `MsgType` INTEGER," +
                " `MsgSubType` INTEGER," +
                " `MTime` INTEGER)";
    }

    public final void loadFromCursor(FlowCursor cursor, SysMsg sysMsg) {
        // getIntOrDefault and getStringOrDefault return 0 or null when a column is absent from the
        // result set or NULL, so a query that selects fewer columns still loads.
        sysMsg.setRecordId(cursor.getIntOrDefault("RecordID"));
        sysMsg.setSubject(cursor.getStringOrDefault("Subject"));
        sysMsg.setMid(cursor.getStringOrDefault("MID"));
        // Stamp is read by hand so the String can pass through the converter. When the column is
        // missing (index -1) or NULL, toLong(null) is called and the converter decides the
        // resulting value.
        int index = cursor.getColumnIndex("Stamp");
        if (index != -1 && !cursor.isNull(index)) {
            sysMsg.setStamp(cache.toLong(cursor.getString(index)));
        } else {
            sysMsg.setStamp(cache.toLong(null));
        }
        sysMsg.setMsg(cursor.getStringOrDefault("Msg"));
        sysMsg.setStatus(cursor.getIntOrDefault("Status"));
        sysMsg.setMsgType(cursor.getIntOrDefault("MsgType"));
        sysMsg.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        // MTime follows the same path as Stamp and reuses index for its own column position.
        index = cursor.getColumnIndex("MTime");
        if (index != -1 && !cursor.isNull(index)) {
            sysMsg.setMtime(cache.toLong(cursor.getString(index)));
        } else {
            sysMsg.setMtime(cache.toLong(null));
        }
    }

    public final boolean exists(SysMsg sysMsg, DatabaseWrapper wrapper) {
        // A RecordID of 0 or less returns false without a query. For example, RecordID 0 on a
        // model that has never been stored returns false, while RecordID 5 runs a COUNT with
        // RecordID = 5 and reports whether a row matched.
        return sysMsg.getRecordId() > 0 && SQLite.selectCountOf().from(SysMsg.class).where(new SQLOperator[]{buildPrimaryCondition(sysMsg)}).hasData(wrapper);
    }

    public final OperatorGroup buildPrimaryCondition(SysMsg sysMsg) {
        // Builds a one-term AND group on RecordID, which both exists and getPrimaryConditionClause
        // use.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(recordId.eq(sysMsg.getRecordId()));
        return condition;
    }
}
