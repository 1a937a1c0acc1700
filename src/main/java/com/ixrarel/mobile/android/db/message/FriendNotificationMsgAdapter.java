package com.ixrarel.mobile.android.db.message;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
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

/**
 * Maps FriendNotificationMsg rows to the `MU_FriendNotificationMsg` table. Every bind method, SQL
 * string and the allColumns array must list columns in the same order, because parameters are
 * bound by position.
 */
public final class FriendNotificationMsgAdapter extends ModelAdapter {
    public static final Property<Integer> recordId;

    public static final Property<String> mid;

    public static final Property<Integer> processStatus;

    public static final Property<Integer> errorCode;

    public static final Property<Integer> msgSubType;

    public static final Property<String> fromJid;

    public static final Property<String> fromName;

    public static final Property<Integer> status;

    public static final Property<String> msg;

    public static final d_2<String, Long> stamp;

    public static final d_2<String, Long> mTime;

    public static final Property<String> companyId;

    public static final Property<String> companyName;

    public static final Property<Integer> certFlag;

    private final IdStringConverter timeConverter;

    public static final IProperty[] allColumns;

    public FriendNotificationMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.timeConverter = new IdStringConverter();
    }

    public final Class<FriendNotificationMsg> a() {
        return FriendNotificationMsg.class;
    }

    public final void updateAutoIncrement(FriendNotificationMsg FriendNotificationMsg, Number number) {
        FriendNotificationMsg.setId(number.intValue());
    }

    /**
     * Lookup keys include backticks. Any name not listed throws IllegalArgumentException.
     */
    public final Property a(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(str)) {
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

    public final String b() {
        return "`MU_FriendNotificationMsg`";
    }

    /**
     * Binds 15 parameters. Positions 1 to 14 follow the SET list of the UPDATE statement, and
     * position 15 is the WHERE `RecordID`=? key. That is why the id is bound twice.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg) {
        statement.a(1, FriendNotificationMsg.getId());
        statement.b(2, FriendNotificationMsg.getMid());
        statement.a(3, FriendNotificationMsg.getProcessStatus());
        statement.a(4, FriendNotificationMsg.getErrorCode());
        statement.a(5, FriendNotificationMsg.getMsgSubType());
        statement.b(6, FriendNotificationMsg.getFromJid());
        statement.b(7, FriendNotificationMsg.getFromName());
        statement.a(8, FriendNotificationMsg.getStatus());
        statement.b(9, FriendNotificationMsg.getMsg());
        // A null Stamp or Mtime is bound as SQL NULL. It is not passed through the converter.
        String str = null;
        statement.b(10, FriendNotificationMsg.getStamp() != null ? this.timeConverter.a(FriendNotificationMsg.getStamp()) : null);
        if (FriendNotificationMsg.getMtime() != null) {
            str = this.timeConverter.a(FriendNotificationMsg.getMtime());
        }
        statement.b(11, str);
        statement.b(12, FriendNotificationMsg.getCompanyId());
        statement.b(13, FriendNotificationMsg.getCompanyName());
        statement.a(14, FriendNotificationMsg.getCertFlag());
        statement.a(15, FriendNotificationMsg.getId());
    }

    /**
     * The offset i lets the caller shift every position. RecordID is left out so the autoincrement
     * column assigns it. With i = 0 the 13 values fill positions 1 to 13, matching the statement
     * that has no RecordID column.
     */
    public final void bindToInsertValues(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg, int i) {
        statement.b(i + 1, FriendNotificationMsg.getMid());
        statement.a(i + 2, FriendNotificationMsg.getProcessStatus());
        statement.a(i + 3, FriendNotificationMsg.getErrorCode());
        statement.a(i + 4, FriendNotificationMsg.getMsgSubType());
        statement.b(i + 5, FriendNotificationMsg.getFromJid());
        statement.b(i + 6, FriendNotificationMsg.getFromName());
        statement.a(i + 7, FriendNotificationMsg.getStatus());
        statement.b(i + 8, FriendNotificationMsg.getMsg());
        String str = null;
        statement.b(i + 9, FriendNotificationMsg.getStamp() != null ? this.timeConverter.a(FriendNotificationMsg.getStamp()) : null);
        if (FriendNotificationMsg.getMtime() != null) {
            str = this.timeConverter.a(FriendNotificationMsg.getMtime());
        }
        statement.b(i + 10, str);
        statement.b(i + 11, FriendNotificationMsg.getCompanyId());
        statement.b(i + 12, FriendNotificationMsg.getCompanyName());
        statement.a(i + 13, FriendNotificationMsg.getCertFlag());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, FriendNotificationMsg FriendNotificationMsg) {
        // Only the key is bound, matching the single placeholder in the DELETE statement.
        statement.a(1, FriendNotificationMsg.getId());
    }

    public final FriendNotificationMsg createModel() {
        return new FriendNotificationMsg();
    }

    /**
     * Column names here have no backticks, unlike the keys used in the column lookup.
     */
    public final void loadFromCursor(FlowCursor cursor, FriendNotificationMsg FriendNotificationMsg) {
        FriendNotificationMsg.setId(cursor.b("RecordID"));
        FriendNotificationMsg.setMid(cursor.a("Mid"));
        FriendNotificationMsg.setProcessStatus(cursor.b("ProcessStatus"));
        FriendNotificationMsg.setErrorCode(cursor.b("ErrorCode"));
        FriendNotificationMsg.setMsgSubType(cursor.b("MsgSubType"));
        FriendNotificationMsg.setFromJid(cursor.a("FromJID"));
        FriendNotificationMsg.setFromName(cursor.a("FromName"));
        FriendNotificationMsg.setStatus(cursor.b("Status"));
        FriendNotificationMsg.setMsg(cursor.a("Msg"));
        // The time columns are read by index so that a missing column (index -1) or a NULL value
        // is handled. In both cases the converter is given null, and its result is unboxed with
        // longValue().
        int columnIndex = cursor.getColumnIndex("Stamp");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            FriendNotificationMsg.setStamp(this.timeConverter.a(cursor.getString(columnIndex)).longValue());
        } else {
            FriendNotificationMsg.setStamp(this.timeConverter.a((String) null).longValue());
        }
        columnIndex = cursor.getColumnIndex("MTime");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            FriendNotificationMsg.setMtime(this.timeConverter.a(cursor.getString(columnIndex)).longValue());
        } else {
            FriendNotificationMsg.setMtime(this.timeConverter.a((String) null).longValue());
        }
        FriendNotificationMsg.setCompanyId(cursor.a("CompanyID"));
        FriendNotificationMsg.setCompanyName(cursor.a("CompanyName"));
        FriendNotificationMsg.setCertFlag(cursor.b("CertFlag"));
    }

    /**
     * An id of zero or less is treated as unsaved, so no query is run for it.
     */
    public final boolean exists(FriendNotificationMsg FriendNotificationMsg, DatabaseWrapper databaseWrapper) {
        return FriendNotificationMsg.getId() > 0 && SQLite.b().a(FriendNotificationMsg.class).a(new SQLOperator[]{getPrimaryConditionClause(FriendNotificationMsg)}).c(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(FriendNotificationMsg FriendNotificationMsg) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(recordId.b(Integer.valueOf(FriendNotificationMsg.getId())));
        return conditionGroup;
    }

    public final String i() {
        return "RecordID";
    }

    /**
     * Used for inserts that let SQLite assign RecordID. It has 13 placeholders, matching
     * bindToInsertValues with no RecordID.
     */
    public final String j() {
        return "INSERT OR REPLACE INTO `MU_FriendNotificationMsg`(`Mid`,`ProcessStatus`,`ErrorCode`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`CompanyID`,`CompanyName`,`CertFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Includes RecordID, giving 14 placeholders. With OR REPLACE, an existing row with the same id
     * is replaced.
     */
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_FriendNotificationMsg`(`RecordID`,`Mid`,`ProcessStatus`,`ErrorCode`,`MsgSubType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`,`CompanyID`,`CompanyName`,`CertFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String e() {
        return "UPDATE `MU_FriendNotificationMsg` SET `RecordID`=?,`Mid`=?,`ProcessStatus`=?,`ErrorCode`=?,`MsgSubType`=?,`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Stamp`=?,`MTime`=?,`CompanyID`=?,`CompanyName`=?,`CertFlag`=? WHERE `RecordID`=?";
    }

    public final String f() {
        return "DELETE FROM `MU_FriendNotificationMsg` WHERE `RecordID`=?";
    }

    public final String g() {
        // Stamp and MTime are INTEGER columns, while the model and the converter work with Long
        // values.
        return "CREATE TABLE IF NOT EXISTS `MU_FriendNotificationMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Mid` TEXT, `ProcessStatus` INTEGER, `ErrorCode` INTEGER, `MsgSubType` INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `CompanyID` TEXT, `CompanyName` TEXT, `CertFlag` INTEGER)";
    }

    public final Object h() {
        return createModel();
    }

    public final void b(DatabaseStatement statement, Object obj) {
        bindToUpdateStatement(statement, (FriendNotificationMsg) obj);
    }

    public final boolean a(Object obj, DatabaseWrapper databaseWrapper) {
        return exists((FriendNotificationMsg) obj, databaseWrapper);
    }

    public final void a(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (FriendNotificationMsg) obj, i);
    }

    public final void a(Object obj, Number number) {
        updateAutoIncrement((FriendNotificationMsg) obj, number);
    }

    public final void a(DatabaseStatement statement, Object obj) {
        bindToDeleteStatement(statement, (FriendNotificationMsg) obj);
    }

    public final void a(FlowCursor cursor, Object obj) {
        loadFromCursor(cursor, (FriendNotificationMsg) obj);
    }

    public final OperatorGroup a(Object obj) {
        return getPrimaryConditionClause((FriendNotificationMsg) obj);
    }

    static {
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
        stamp = new d_2<String, Long>(FriendNotificationMsg.class, "Stamp", true, new d_2.a_2() {
            public final h_2 a(Class<?> cls) {
                return ((FriendNotificationMsgAdapter) FlowManager.h(cls)).timeConverter;
            }
        });
        mTime = new d_2<String, Long>(FriendNotificationMsg.class, "MTime", true, new d_2.a_2() {
            public final h_2 a(Class<?> cls) {
                return ((FriendNotificationMsgAdapter) FlowManager.h(cls)).timeConverter;
            }
        });
        companyId = new Property<String>(FriendNotificationMsg.class, "CompanyID");
        companyName = new Property<String>(FriendNotificationMsg.class, "CompanyName");
        certFlag = new Property<Integer>(FriendNotificationMsg.class, "CertFlag");
        // Order matches the CREATE TABLE column order.
        allColumns = new IProperty[]{recordId, mid, processStatus, errorCode, msgSubType, fromJid, fromName, status, msg, stamp, mTime, companyId, companyName, certFlag};
    }

}
