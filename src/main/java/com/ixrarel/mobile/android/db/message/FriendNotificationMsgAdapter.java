/*
 * Maps FriendNotificationMsg objects to rows of MU_FriendNotificationMsg for DBFlow. The static
 * Property fields name the fourteen columns. The bind methods copy model fields into prepared
 * statements in the exact column order of the SQL strings, and loadFromCursor copies a row back.
 * Stamp and MTime pass through one IdStringConverter, which the static type-converted properties
 * fetch from the registered adapter. RecordID is the autoincrement key: plain inserts leave it
 * out, updateAutoIncrement writes the new id back, and update, delete and exists all match on it.
 */
package com.ixrarel.mobile.android.db.message;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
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

public final class FriendNotificationMsgAdapter extends ModelAdapter {
    /**
     * Integer key column; every update, delete and exists lookup matches on it.
     */
    public static final Property<Integer> recordId;

    public static final Property<String> mid;

    public static final Property<Integer> processStatus;

    public static final Property<Integer> errorCode;

    public static final Property<Integer> msgSubType;

    public static final Property<String> fromJid;

    public static final Property<String> fromName;

    public static final Property<Integer> status;

    public static final Property<String> msg;

    /**
     * The database side is String and the model side is Long, so values cross timeConverter
     * instead of being bound directly.
     */
    public static final TypeConvertedProperty<String, Long> stamp;

    public static final TypeConvertedProperty<String, Long> mTime;

    public static final Property<String> companyId;

    public static final Property<String> companyName;

    public static final Property<Integer> certFlag;

    /**
     * Per-adapter converter. The static stamp and mTime properties reach it through the adapter
     * FlowManager holds for the model class, so queries use the same instance as bind and load.
     */
    private final IdStringConverter timeConverter;

    /**
     * Same order as the column list in getCompiledStatementQuery.
     */
    public static final IProperty[] allColumns;

    public FriendNotificationMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.timeConverter = new IdStringConverter();
    }

    public final Class<FriendNotificationMsg> getModelClass() {
        return FriendNotificationMsg.class;
    }

    /**
     * Receives the row id SQLite assigned after an insert; intValue narrows it, so an id above
     * Integer.MAX_VALUE would wrap.
     */
    public final void updateAutoIncrement(FriendNotificationMsg FriendNotificationMsg, Number number) {
        FriendNotificationMsg.setId(number.intValue());
    }

    /**
     * quoteIfNeeded adds backticks first, so "Mid" and "`Mid`" both resolve. The switch is
     * case-sensitive, so "mid" or any unknown name throws IllegalArgumentException.
     */
    public final Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case  "`RecordID`": {
                return FriendNotificationMsgAdapter.recordId;
            }
            case  "`Mid`": {
                return FriendNotificationMsgAdapter.mid;
            }
            case  "`ProcessStatus`": {
                return FriendNotificationMsgAdapter.processStatus;
            }
            case  "`ErrorCode`": {
                return FriendNotificationMsgAdapter.errorCode;
            }
            case  "`MsgSubType`": {
                return FriendNotificationMsgAdapter.msgSubType;
            }
            case  "`FromJID`": {
                return FriendNotificationMsgAdapter.fromJid;
            }
            case  "`FromName`": {
                return FriendNotificationMsgAdapter.fromName;
            }
            case  "`Status`": {
                return FriendNotificationMsgAdapter.status;
            }
            case  "`Msg`": {
                return FriendNotificationMsgAdapter.msg;
            }
            case  "`Stamp`": {
                return FriendNotificationMsgAdapter.stamp;
            }
            case  "`MTime`": {
                return FriendNotificationMsgAdapter.mTime;
            }
            case  "`CompanyID`": {
                return FriendNotificationMsgAdapter.companyId;
            }
            case  "`CompanyName`": {
                return FriendNotificationMsgAdapter.companyName;
            }
            case  "`CertFlag`": {
                return FriendNotificationMsgAdapter.certFlag;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Backticked to match the table name in every query string below.
     */
    public final String getTableName() {
        return "`MU_FriendNotificationMsg`";
    }

    /**
     * Binds fifteen values for getUpdateStatementQuery. Positions 1 to 14 set every column
     * including RecordID, and position 15 fills the WHERE RecordID=? with the same id, so the row
     * keeps its key.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg) {
        statement.bindLong(1, FriendNotificationMsg.getId());
        statement.bindStringOrNull(2, FriendNotificationMsg.getMid());
        statement.bindLong(3, FriendNotificationMsg.getProcessStatus());
        statement.bindLong(4, FriendNotificationMsg.getErrorCode());
        statement.bindLong(5, FriendNotificationMsg.getMsgSubType());
        statement.bindStringOrNull(6, FriendNotificationMsg.getFromJid());
        statement.bindStringOrNull(7, FriendNotificationMsg.getFromName());
        statement.bindLong(8, FriendNotificationMsg.getStatus());
        statement.bindStringOrNull(9, FriendNotificationMsg.getMsg());
        String str = null;
        // A null Stamp or MTime is bound as SQL NULL without calling the converter.
        statement.bindStringOrNull(10, FriendNotificationMsg.getStamp() != null ? this.timeConverter.getDBValue(FriendNotificationMsg.getStamp()) : null);
        if (FriendNotificationMsg.getMtime() != null) {
            str = this.timeConverter.getDBValue(FriendNotificationMsg.getMtime());
        }
        statement.bindStringOrNull(11, str);
        statement.bindStringOrNull(12, FriendNotificationMsg.getCompanyId());
        statement.bindStringOrNull(13, FriendNotificationMsg.getCompanyName());
        statement.bindLong(14, FriendNotificationMsg.getCertFlag());
        statement.bindLong(15, FriendNotificationMsg.getId());
    }

    /**
     * Binds the thirteen non-key columns after offset i. With i = 0, Mid lands at 1 and CertFlag
     * at 13, matching getInsertStatementQuery. With i = 1 they land at 2 to 14, leaving position 1
     * for RecordID, the first column in getCompiledStatementQuery.
     */
    public final void bindToInsertValues(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg, int i) {
        statement.bindStringOrNull(i + 1, FriendNotificationMsg.getMid());
        statement.bindLong(i + 2, FriendNotificationMsg.getProcessStatus());
        statement.bindLong(i + 3, FriendNotificationMsg.getErrorCode());
        statement.bindLong(i + 4, FriendNotificationMsg.getMsgSubType());
        statement.bindStringOrNull(i + 5, FriendNotificationMsg.getFromJid());
        statement.bindStringOrNull(i + 6, FriendNotificationMsg.getFromName());
        statement.bindLong(i + 7, FriendNotificationMsg.getStatus());
        statement.bindStringOrNull(i + 8, FriendNotificationMsg.getMsg());
        String str = null;
        statement.bindStringOrNull(i + 9, FriendNotificationMsg.getStamp() != null ? this.timeConverter.getDBValue(FriendNotificationMsg.getStamp()) : null);
        if (FriendNotificationMsg.getMtime() != null) {
            str = this.timeConverter.getDBValue(FriendNotificationMsg.getMtime());
        }
        statement.bindStringOrNull(i + 10, str);
        statement.bindStringOrNull(i + 11, FriendNotificationMsg.getCompanyId());
        statement.bindStringOrNull(i + 12, FriendNotificationMsg.getCompanyName());
        statement.bindLong(i + 13, FriendNotificationMsg.getCertFlag());
    }

    /**
     * The id is the only placeholder in getDeleteStatementQuery.
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg) {
        statement.bindLong(1, FriendNotificationMsg.getId());
    }

    public final FriendNotificationMsg createModel() {
        return new FriendNotificationMsg();
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter. The OrDefault
     * getters fall back to a default value when a column is missing or NULL.
     */
    public final void loadFromCursor(FlowCursor cursor, FriendNotificationMsg FriendNotificationMsg) {
        FriendNotificationMsg.setId(cursor.getIntOrDefault("RecordID"));
        FriendNotificationMsg.setMid(cursor.getStringOrDefault("Mid"));
        FriendNotificationMsg.setProcessStatus(cursor.getIntOrDefault("ProcessStatus"));
        FriendNotificationMsg.setErrorCode(cursor.getIntOrDefault("ErrorCode"));
        FriendNotificationMsg.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        FriendNotificationMsg.setFromJid(cursor.getStringOrDefault("FromJID"));
        FriendNotificationMsg.setFromName(cursor.getStringOrDefault("FromName"));
        FriendNotificationMsg.setStatus(cursor.getIntOrDefault("Status"));
        FriendNotificationMsg.setMsg(cursor.getStringOrDefault("Msg"));
        // A missing or NULL time column still passes null to getModelValue. Because longValue is
        // called on the result, this needs the converter to return a non-null Long for null input.
        int columnIndex = cursor.getColumnIndex("Stamp");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            FriendNotificationMsg.setStamp(this.timeConverter.getModelValue(cursor.getString(columnIndex)).longValue());
        } else {
            FriendNotificationMsg.setStamp(this.timeConverter.getModelValue((String) null).longValue());
        }
        columnIndex = cursor.getColumnIndex("MTime");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            FriendNotificationMsg.setMtime(this.timeConverter.getModelValue(cursor.getString(columnIndex)).longValue());
        } else {
            FriendNotificationMsg.setMtime(this.timeConverter.getModelValue((String) null).longValue());
        }
        FriendNotificationMsg.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        FriendNotificationMsg.setCompanyName(cursor.getStringOrDefault("CompanyName"));
        FriendNotificationMsg.setCertFlag(cursor.getIntOrDefault("CertFlag"));
    }

    /**
     * An id of zero or less counts as unsaved and returns false without a query. Otherwise a count
     * on the key clause decides: for id 7, it is true when a row with RecordID 7 exists.
     */
    public final boolean exists(FriendNotificationMsg FriendNotificationMsg, DatabaseWrapper databaseWrapper) {
        return FriendNotificationMsg.getId() > 0 && SQLite.selectCountOf().from(FriendNotificationMsg.class).where(new SQLOperator[]{getPrimaryConditionClause(FriendNotificationMsg)}).hasData(databaseWrapper);
    }

    /**
     * Holds only the RecordID equality; exists builds its count query from it.
     */
    public final OperatorGroup getPrimaryConditionClause(FriendNotificationMsg FriendNotificationMsg) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(recordId.eq(Integer.valueOf(FriendNotificationMsg.getId())));
        return conditionGroup;
    }

    /**
     * Plain column name without backticks; it must name the same column as recordId and the key in
     * getCreationQuery.
     */
    public final String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * Used for plain inserts. RecordID is left out so SQLite assigns it, and OR REPLACE makes any
     * constraint conflict replace the existing row instead of failing.
     */
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_FriendNotificationMsg`(`Mid`,`ProcessStatus`,`ErrorCode`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`CompanyID`,`CompanyName`,`CertFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The same insert with RecordID as the first of fourteen placeholders, so a model carrying an
     * existing id overwrites the row with that id.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_FriendNotificationMsg`(`RecordID`,`Mid`,`ProcessStatus`,`ErrorCode`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`CompanyID`,`CompanyName`,`CertFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_FriendNotificationMsg` SET `RecordID`=?,`Mid`=?,`ProcessStatus`=?,`ErrorCode`=?,`MsgSubType`=?,`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Stamp`=?,`MTime`=?,`CompanyID`=?,`CompanyName`=?,`CertFlag`=? WHERE `RecordID`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_FriendNotificationMsg` WHERE `RecordID`=?";
    }

    /**
     * IF NOT EXISTS lets this run against a file that already has the table. AUTOINCREMENT keeps
     * SQLite from reusing the id of a deleted row.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_FriendNotificationMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Mid` TEXT, `ProcessStatus` INTEGER, `ErrorCode` INTEGER, `MsgSubType` INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `CompanyID` TEXT, `CompanyName` TEXT, `CertFlag` INTEGER)";
    }

    /**
     * The untyped overloads from here down cast to FriendNotificationMsg and delegate, so any
     * other type throws ClassCastException.
     */
    public final Object newInstance() {
        return createModel();
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindToUpdateStatement(statement, (FriendNotificationMsg) obj);
    }

    public final boolean exists(Object obj, DatabaseWrapper databaseWrapper) {
        return exists((FriendNotificationMsg) obj, databaseWrapper);
    }

    public final void bindToInsertStatement(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (FriendNotificationMsg) obj, i);
    }

    public final void updateAutoIncrement(Object obj, Number number) {
        updateAutoIncrement((FriendNotificationMsg) obj, number);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindToDeleteStatement(statement, (FriendNotificationMsg) obj);
    }

    public final void loadFromCursor(FlowCursor cursor, Object obj) {
        loadFromCursor(cursor, (FriendNotificationMsg) obj);
    }

    public final OperatorGroup getPrimaryConditionClause(Object obj) {
        return getPrimaryConditionClause((FriendNotificationMsg) obj);
    }

    static {
    	// Each column name here must match the SQL strings and getProperty cases above; renaming
    	// one means changing all three places.
    	recordId = new Property<Integer>(FriendNotificationMsg.class, "RecordID");
        mid = new Property<String>(FriendNotificationMsg.class, "Mid");
        processStatus = new Property<Integer>(FriendNotificationMsg.class, "ProcessStatus");
        errorCode = new Property<Integer>(FriendNotificationMsg.class, "ErrorCode");
        msgSubType = new Property<Integer>(FriendNotificationMsg.class, "MsgSubType");
        fromJid = new Property<String>(FriendNotificationMsg.class, "FromJID");
        fromName = new Property<String>(FriendNotificationMsg.class, "FromName");
        status = new Property<Integer>(FriendNotificationMsg.class, "Status");
        msg = new Property<String>(FriendNotificationMsg.class, "Msg");
        // The time columns are stored through the adapter's converter instance
        stamp = new TypeConvertedProperty<String, Long>(FriendNotificationMsg.class, "Stamp", true, new TypeConvertedProperty.TypeConverterGetter() {
            // Called when the property needs its converter. It looks up the adapter registered for
            // cls and returns that adapter's timeConverter, so the static field never holds a
            // converter of its own.
            public final TypeConverter getTypeConverter(Class<?> cls) {
                return ((FriendNotificationMsgAdapter) FlowManager.getInstanceAdapter(cls)).timeConverter;
            }
        });
        mTime = new TypeConvertedProperty<String, Long>(FriendNotificationMsg.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
            public final TypeConverter getTypeConverter(Class<?> cls) {
                return ((FriendNotificationMsgAdapter) FlowManager.getInstanceAdapter(cls)).timeConverter;
            }
        });
        companyId = new Property<String>(FriendNotificationMsg.class, "CompanyID");
        companyName = new Property<String>(FriendNotificationMsg.class, "CompanyName");
        certFlag = new Property<Integer>(FriendNotificationMsg.class, "CertFlag");
        // Fourteen entries in the table's column order, RecordID first.
        allColumns = new IProperty[]{recordId, mid, processStatus, errorCode, msgSubType, fromJid, fromName, status, msg, stamp, mTime, companyId, companyName, certFlag};
    }

}
