/*
 * Maps CorpCertMsg objects to rows of the MU_CorpCertMsg SQLite table for the DBFlow library.
 * Static Property fields name each column for typed queries and for getProperty lookups. The bind
 * methods fill the placeholders of the fixed SQL strings in the column order those strings list.
 * Stamp and MTime both pass through one IdStringConverter: model values are turned into strings
 * when bound and turned back when a cursor row is read. RecordID is an autoincrement key: plain
 * inserts leave it to SQLite, assignRecordId writes the generated id back, and updates, deletes
 * and existence checks then match on it.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CorpCertMsgAdapter extends ModelAdapter {
    /**
     * RecordID is the only key column; getPrimaryConditionClause builds its equality test from
     * this property.
     */
    public static final Property<Integer> recordId = new Property<>(CorpCertMsg.class, "RecordID");

    public static final Property<String> mid = new Property<>(CorpCertMsg.class, "Mid");

    public static final Property<Integer> msgSubType = new Property<>(CorpCertMsg.class, "MsgSubType");

    public static final Property<Integer> status = new Property<>(CorpCertMsg.class, "Status");

    public static final Property<String> msg = new Property<>(CorpCertMsg.class, "Msg");

    public static final Property<String> details = new Property<>(CorpCertMsg.class, "Details");

    public static final Property<String> mobileUrl = new Property<>(CorpCertMsg.class, "MobileUrl");

    public static final Property<String> url = new Property<>(CorpCertMsg.class, "Url");

    public static final Property<String> fromJid = new Property<>(CorpCertMsg.class, "FromJID");

    public static final Property<String> fromName = new Property<>(CorpCertMsg.class, "FromName");

    /**
     * Typed String on the database side and Long on the model side, the same pair that getDBValue
     * and getModelValue bridge in the bind and read methods.
     */
    public static final TypeConvertedProperty<String, Long> stamp = new TypeConvertedProperty<>(CorpCertMsg.class, "Stamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> cls) {
            // Looks up the registered adapter for the model class and returns its converter field,
            // so conditions on this column convert with the same instance the bind and read
            // methods use; the cast throws if the registered adapter is not a CorpCertMsgAdapter.
            return ((CorpCertMsgAdapter) FlowManager.getInstanceAdapter(cls)).converter;
        }
    });

    public static final TypeConvertedProperty<String, Long> mTime = new TypeConvertedProperty<>(CorpCertMsg.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> cls) {
            // Same lookup as for Stamp, so both time columns share one converter instance.
            return ((CorpCertMsgAdapter) FlowManager.getInstanceAdapter(cls)).converter;
        }
    });

    public static final Property<String> companyCid = new Property<>(CorpCertMsg.class, "CompanyCID");

    public static final Property<String> companyName = new Property<>(CorpCertMsg.class, "CompanyName");

    /**
     * Order follows the table's column order in getCreationQuery(); keep both in step when adding a column.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {recordId, mid, msgSubType, status, msg, details, mobileUrl, url, fromJid, fromName, stamp, mTime, companyCid, companyName};

    /**
     * One converter per adapter, shared by Stamp and MTime in binding, in reading and, through the
     * property getters, in query conditions.
     */
    private final IdStringConverter converter = new IdStringConverter();

    // Untyped overrides delegate to the typed helpers below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object obj) {
        return getPrimaryConditionClause((CorpCertMsg) obj);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindPrimaryKey(statement, (CorpCertMsg) obj);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (CorpCertMsg) obj, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        readFromCursor(cursor, (CorpCertMsg) obj);
    }

    @Override
    public void updateAutoIncrement(Object obj, Number number) {
        assignRecordId((CorpCertMsg) obj, number);
    }

    @Override
    public boolean exists(Object obj, DatabaseWrapper database) {
        return existsInDatabase((CorpCertMsg) obj, database);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindToStatement(statement, (CorpCertMsg) obj);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public CorpCertMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<CorpCertMsg> getModelClass() {
        return CorpCertMsg.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_CorpCertMsg`";
    }

    /**
     * Backs newInstance(); a model built here keeps CorpCertMsg's own field defaults until
     * readFromCursor fills it.
     */
    public final CorpCertMsg newModel() {
        return new CorpCertMsg();
    }

    @Override
    public final Property getProperty(String str) {
        // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted one alone, so
        // both Mid and `Mid` reach the same case; matching stays case-sensitive, so mid falls
        // through to the exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`RecordID`":
                return recordId;
            case "`Mid`":
                return mid;
            case "`MsgSubType`":
                return msgSubType;
            case "`Status`":
                return status;
            case "`Msg`":
                return msg;
            case "`Details`":
                return details;
            case "`MobileUrl`":
                return mobileUrl;
            case "`Url`":
                return url;
            case "`FromJID`":
                return fromJid;
            case "`FromName`":
                return fromName;
            case "`Stamp`":
                return stamp;
            case "`MTime`":
                return mTime;
            case "`CompanyCID`":
                return companyCid;
            case "`CompanyName`":
                return companyName;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void assignRecordId(CorpCertMsg corpCertMsg, Number number) {
        // Receives the row id SQLite generated for a plain insert and narrows it with intValue(),
        // e.g. 42L becomes 42, because the model holds the key as an int.
        corpCertMsg.setRecordId(number.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Returned without backticks, unlike the names getProperty matches; this is the one column
        // getInsertStatementQuery() leaves out.
        return "RecordID";
    }

    /**
     * Placeholder offsets start after index i, skipping RecordID, to match the 13 columns of the
     * insert without RecordID; the order must follow getInsertStatementQuery() exactly.
     */
    public final void bindToInsertValues(DatabaseStatement statement, CorpCertMsg corpCertMsg, int i) {
        statement.bindStringOrNull(i + 1, corpCertMsg.getMid());
        statement.bindLong(i + 2, corpCertMsg.getMsgSubType());
        statement.bindLong(i + 3, corpCertMsg.getStatus());
        statement.bindStringOrNull(i + 4, corpCertMsg.getMsg());
        statement.bindStringOrNull(i + 5, corpCertMsg.getDetails());
        statement.bindStringOrNull(i + 6, corpCertMsg.getMobileUrl());
        statement.bindStringOrNull(i + 7, corpCertMsg.getUrl());
        statement.bindStringOrNull(i + 8, corpCertMsg.getFromJid());
        statement.bindStringOrNull(i + 9, corpCertMsg.getFromName());
        // A null Stamp binds SQL NULL without calling the converter; otherwise the converted
        // string is bound, and SQLite's INTEGER affinity stores it as an integer when the text
        // reads as one.
        statement.bindStringOrNull(i + 10, corpCertMsg.getStamp() != null ? this.converter.getDBValue(corpCertMsg.getStamp()) : null);
        statement.bindStringOrNull(i + 11, corpCertMsg.getMtime() != null ? this.converter.getDBValue(corpCertMsg.getMtime()) : null);
        statement.bindStringOrNull(i + 12, corpCertMsg.getCompanCid());
        statement.bindStringOrNull(i + 13, corpCertMsg.getCompanyName());
    }

    /**
     * Binds the 14 SET values of getUpdateStatementQuery() in column order, then RecordID again at index 15 for the
     * WHERE clause; reordering columns in getUpdateStatementQuery() means reordering these binds.
     */
    public final void bindToStatement(DatabaseStatement statement, CorpCertMsg corpCertMsg) {
        statement.bindLong(1, corpCertMsg.getRecordId());
        statement.bindStringOrNull(2, corpCertMsg.getMid());
        statement.bindLong(3, corpCertMsg.getMsgSubType());
        statement.bindLong(4, corpCertMsg.getStatus());
        statement.bindStringOrNull(5, corpCertMsg.getMsg());
        statement.bindStringOrNull(6, corpCertMsg.getDetails());
        statement.bindStringOrNull(7, corpCertMsg.getMobileUrl());
        statement.bindStringOrNull(8, corpCertMsg.getUrl());
        statement.bindStringOrNull(9, corpCertMsg.getFromJid());
        statement.bindStringOrNull(10, corpCertMsg.getFromName());
        statement.bindStringOrNull(11, corpCertMsg.getStamp() != null ? this.converter.getDBValue(corpCertMsg.getStamp()) : null);
        statement.bindStringOrNull(12, corpCertMsg.getMtime() != null ? this.converter.getDBValue(corpCertMsg.getMtime()) : null);
        statement.bindStringOrNull(13, corpCertMsg.getCompanCid());
        statement.bindStringOrNull(14, corpCertMsg.getCompanyName());
        statement.bindLong(15, corpCertMsg.getRecordId());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, CorpCertMsg corpCertMsg) {
        // Fills the single placeholder of getDeleteStatementQuery() with the model's current id.
        statement.bindLong(1, corpCertMsg.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out RecordID so SQLite assigns it through AUTOINCREMENT; getCompiledStatementQuery() includes it for rows
        // whose id is already known.
        return "INSERT OR REPLACE INTO `MU_CorpCertMsg`(`Mid`,`MsgSubType`,`Status`,`Msg`,`Details`,`MobileUrl`,`Url`,`FromJID`,`FromName`,`Stamp`,`MTime`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With RecordID given explicitly, OR REPLACE overwrites any row already holding that id
        // instead of failing on the key conflict; this query has 14 placeholders against 13 in the
        // plain insert.
        return "INSERT OR REPLACE INTO `MU_CorpCertMsg`(`RecordID`,`Mid`,`MsgSubType`,`Status`,`Msg`,`Details`,`MobileUrl`,`Url`,`FromJID`,`FromName`,`Stamp`,`MTime`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // RecordID appears in both SET and WHERE; bindToStatement binds the same id to both, so an
        // update rewrites the row in place and never changes its key.
        return "UPDATE `MU_CorpCertMsg` SET `RecordID`=?,`Mid`=?,`MsgSubType`=?,`Status`=?,`Msg`=?,`Details`=?,`MobileUrl`=?,`Url`=?,`FromJID`=?,`FromName`=?,`Stamp`=?,`MTime`=?,`CompanyCID`=?,`CompanyName`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_CorpCertMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes a repeat call do nothing, so a column added to this string does not
        // reach a table that already exists; AUTOINCREMENT keeps SQLite from reusing ids of
        // deleted rows.
        return "CREATE TABLE IF NOT EXISTS `MU_CorpCertMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Mid` TEXT, `MsgSubType` INTEGER, `Status` INTEGER, `Msg` TEXT, `Details` TEXT, `MobileUrl` TEXT, `Url` TEXT, `FromJID` TEXT, `FromName` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `CompanyCID` TEXT, `CompanyName` TEXT)";
    }

    public final void readFromCursor(FlowCursor cursor, CorpCertMsg corpCertMsg) {
        // getIntOrDefault gives 0 and getStringOrDefault gives null when a column is NULL or
        // absent from the cursor, so a partial projection leaves defaults instead of failing.
        corpCertMsg.setRecordId(cursor.getIntOrDefault("RecordID"));
        corpCertMsg.setMid(cursor.getStringOrDefault("Mid"));
        corpCertMsg.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        corpCertMsg.setStatus(cursor.getIntOrDefault("Status"));
        corpCertMsg.setMsg(cursor.getStringOrDefault("Msg"));
        corpCertMsg.setDetails(cursor.getStringOrDefault("Details"));
        corpCertMsg.setMobileUrl(cursor.getStringOrDefault("MobileUrl"));
        corpCertMsg.setUrl(cursor.getStringOrDefault("Url"));
        corpCertMsg.setFromJid(cursor.getStringOrDefault("FromJID"));
        corpCertMsg.setFromName(cursor.getStringOrDefault("FromName"));
        // Index -1 means the query did not select Stamp; that case and SQL NULL both pass null to
        // the converter, and its Long result is unboxed with longValue() before the setter.
        int columnIndex = cursor.getColumnIndex("Stamp");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            corpCertMsg.setStamp(this.converter.getModelValue((String) null).longValue());
        } else {
            corpCertMsg.setStamp(this.converter.getModelValue(cursor.getString(columnIndex)).longValue());
        }
        // MTime follows the same rule as Stamp above.
        int columnIndex2 = cursor.getColumnIndex("MTime");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            corpCertMsg.setMtime(this.converter.getModelValue((String) null).longValue());
        } else {
            corpCertMsg.setMtime(this.converter.getModelValue(cursor.getString(columnIndex2)).longValue());
        }
        corpCertMsg.setCompanCid(cursor.getStringOrDefault("CompanyCID"));
        corpCertMsg.setCompanyName(cursor.getStringOrDefault("CompanyName"));
    }

    public final boolean existsInDatabase(CorpCertMsg corpCertMsg, DatabaseWrapper database) {
        // Ids of 0 or below are reported absent without touching the database, since AUTOINCREMENT
        // hands out ids from 1; otherwise a count query on the RecordID condition decides.
        return corpCertMsg.getRecordId() > 0 && SQLite.selectCountOf().from(CorpCertMsg.class).where(new SQLOperator[]{getPrimaryConditionClause(corpCertMsg)}).hasData(database);
    }

    public final OperatorGroup getPrimaryConditionClause(CorpCertMsg corpCertMsg) {
        OperatorGroup clause = OperatorGroup.clause();
        // Boxes the int id for Property.eq, giving a single term such as RecordID = 42.
        clause.and(recordId.eq(Integer.valueOf(corpCertMsg.getRecordId())));
        return clause;
    }
}
