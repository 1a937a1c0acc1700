package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.b.h_2;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CorpCertMsgAdapter extends ModelAdapter {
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
     * Stamp is typed String in the model-facing column but Long in the database; the lookup
     * fetches this table's adapter from FlowManager so its converter instance is used.
     */
    public static final d_2<String, Long> stamp = new d_2<>(CorpCertMsg.class, "Stamp", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public h_2 a(Class<?> cls) {
            return ((CorpCertMsgAdapter) FlowManager.h(cls)).converter;
        }
    });

    public static final d_2<String, Long> mTime = new d_2<>(CorpCertMsg.class, "MTime", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public h_2 a(Class<?> cls) {
            return ((CorpCertMsgAdapter) FlowManager.h(cls)).converter;
        }
    });

    public static final Property<String> companyCid = new Property<>(CorpCertMsg.class, "CompanyCID");

    public static final Property<String> companyName = new Property<>(CorpCertMsg.class, "CompanyName");

    /**
     * Order follows the table's column order in g(); keep both in step when adding a column.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {recordId, mid, msgSubType, status, msg, details, mobileUrl, url, fromJid, fromName, stamp, mTime, companyCid, companyName};

    private final IdStringConverter converter = new IdStringConverter();

    // Untyped overrides delegate to the typed helpers below.
    @Override
    public OperatorGroup a(Object obj) {
        return getPrimaryConditionClause((CorpCertMsg) obj);
    }

    @Override
    public void a(DatabaseStatement statement, Object obj) {
        bindPrimaryKey(statement, (CorpCertMsg) obj);
    }

    @Override
    public void a(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (CorpCertMsg) obj, i);
    }

    @Override
    public void a(FlowCursor cursor, Object obj) {
        readFromCursor(cursor, (CorpCertMsg) obj);
    }

    @Override
    public void a(Object obj, Number number) {
        assignRecordId((CorpCertMsg) obj, number);
    }

    @Override
    public boolean a(Object obj, DatabaseWrapper database) {
        return existsInDatabase((CorpCertMsg) obj, database);
    }

    @Override
    public void b(DatabaseStatement statement, Object obj) {
        bindToStatement(statement, (CorpCertMsg) obj);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public CorpCertMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<CorpCertMsg> a() {
        return CorpCertMsg.class;
    }

    @Override
    public final String b() {
        return "`MU_CorpCertMsg`";
    }

    public final CorpCertMsg newModel() {
        return new CorpCertMsg();
    }

    @Override
    public final Property a(String str) {
        // The name is passed through the library's quoting helper first, so only backtick-quoted
        // names match the cases; an unknown name throws rather than returning null.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(str)) {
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

    /**
     * Called with the row id produced by an insert; the Number is narrowed with intValue(), so ids
     * beyond the int range would wrap.
     */
    public final void assignRecordId(CorpCertMsg corpCertMsg, Number number) {
        corpCertMsg.setRecordId(number.intValue());
    }

    @Override
    public final String i() {
        return "RecordID";
    }

    /**
     * Placeholder offsets start after index i, skipping RecordID, to match the 13 columns of the
     * insert without RecordID; the order must follow j() exactly.
     */
    public final void bindToInsertValues(DatabaseStatement statement, CorpCertMsg corpCertMsg, int i) {
        statement.b(i + 1, corpCertMsg.getMid());
        statement.a(i + 2, corpCertMsg.getMsgSubType());
        statement.a(i + 3, corpCertMsg.getStatus());
        statement.b(i + 4, corpCertMsg.getMsg());
        statement.b(i + 5, corpCertMsg.getDetails());
        statement.b(i + 6, corpCertMsg.getMobileUrl());
        statement.b(i + 7, corpCertMsg.getUrl());
        statement.b(i + 8, corpCertMsg.getFromJid());
        statement.b(i + 9, corpCertMsg.getFromName());
        // A null Stamp binds SQL NULL rather than going through the converter; the same applies to
        // MTime on the next line.
        statement.b(i + 10, corpCertMsg.getStamp() != null ? this.converter.a(corpCertMsg.getStamp()) : null);
        statement.b(i + 11, corpCertMsg.getMtime() != null ? this.converter.a(corpCertMsg.getMtime()) : null);
        statement.b(i + 12, corpCertMsg.getCompanCid());
        statement.b(i + 13, corpCertMsg.getCompanyName());
    }

    /**
     * Binds the 14 SET values of e() in column order, then RecordID again at index 15 for the
     * WHERE clause; reordering columns in e() means reordering these binds.
     */
    public final void bindToStatement(DatabaseStatement statement, CorpCertMsg corpCertMsg) {
        statement.a(1, corpCertMsg.getRecordId());
        statement.b(2, corpCertMsg.getMid());
        statement.a(3, corpCertMsg.getMsgSubType());
        statement.a(4, corpCertMsg.getStatus());
        statement.b(5, corpCertMsg.getMsg());
        statement.b(6, corpCertMsg.getDetails());
        statement.b(7, corpCertMsg.getMobileUrl());
        statement.b(8, corpCertMsg.getUrl());
        statement.b(9, corpCertMsg.getFromJid());
        statement.b(10, corpCertMsg.getFromName());
        statement.b(11, corpCertMsg.getStamp() != null ? this.converter.a(corpCertMsg.getStamp()) : null);
        statement.b(12, corpCertMsg.getMtime() != null ? this.converter.a(corpCertMsg.getMtime()) : null);
        statement.b(13, corpCertMsg.getCompanCid());
        statement.b(14, corpCertMsg.getCompanyName());
        statement.a(15, corpCertMsg.getRecordId());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, CorpCertMsg corpCertMsg) {
        statement.a(1, corpCertMsg.getRecordId());
    }

    @Override
    public final String j() {
        // Leaves out RecordID so SQLite assigns it through AUTOINCREMENT; d() includes it for rows
        // whose id is already known.
        return "INSERT OR REPLACE INTO `MU_CorpCertMsg`(`Mid`,`MsgSubType`,`Status`,`Msg`,`Details`,`MobileUrl`,`Url`,`FromJID`,`FromName`,`Stamp`,`MTime`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_CorpCertMsg`(`RecordID`,`Mid`,`MsgSubType`,`Status`,`Msg`,`Details`,`MobileUrl`,`Url`,`FromJID`,`FromName`,`Stamp`,`MTime`,`CompanyCID`,`CompanyName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_CorpCertMsg` SET `RecordID`=?,`Mid`=?,`MsgSubType`=?,`Status`=?,`Msg`=?,`Details`=?,`MobileUrl`=?,`Url`=?,`FromJID`=?,`FromName`=?,`Stamp`=?,`MTime`=?,`CompanyCID`=?,`CompanyName`=? WHERE `RecordID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_CorpCertMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `MU_CorpCertMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Mid` TEXT, `MsgSubType` INTEGER, `Status` INTEGER, `Msg` TEXT, `Details` TEXT, `MobileUrl` TEXT, `Url` TEXT, `FromJID` TEXT, `FromName` TEXT, `Stamp` INTEGER, `MTime` INTEGER, `CompanyCID` TEXT, `CompanyName` TEXT)";
    }

    public final void readFromCursor(FlowCursor cursor, CorpCertMsg corpCertMsg) {
        corpCertMsg.setRecordId(cursor.b("RecordID"));
        corpCertMsg.setMid(cursor.a("Mid"));
        corpCertMsg.setMsgSubType(cursor.b("MsgSubType"));
        corpCertMsg.setStatus(cursor.b("Status"));
        corpCertMsg.setMsg(cursor.a("Msg"));
        corpCertMsg.setDetails(cursor.a("Details"));
        corpCertMsg.setMobileUrl(cursor.a("MobileUrl"));
        corpCertMsg.setUrl(cursor.a("Url"));
        corpCertMsg.setFromJid(cursor.a("FromJID"));
        corpCertMsg.setFromName(cursor.a("FromName"));
        // Stamp and MTime are stored as text by the converter and read back as long; a missing
        // column or SQL NULL passes null to the converter, and longValue() is then taken on its
        // result.
        int columnIndex = cursor.getColumnIndex("Stamp");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            corpCertMsg.setStamp(this.converter.a((String) null).longValue());
        } else {
            corpCertMsg.setStamp(this.converter.a(cursor.getString(columnIndex)).longValue());
        }
        int columnIndex2 = cursor.getColumnIndex("MTime");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            corpCertMsg.setMtime(this.converter.a((String) null).longValue());
        } else {
            corpCertMsg.setMtime(this.converter.a(cursor.getString(columnIndex2)).longValue());
        }
        corpCertMsg.setCompanCid(cursor.a("CompanyCID"));
        corpCertMsg.setCompanyName(cursor.a("CompanyName"));
    }

    /**
     * A RecordID of zero or below counts as never inserted, so no query is run; this relies on
     * AUTOINCREMENT handing out positive ids.
     */
    public final boolean existsInDatabase(CorpCertMsg corpCertMsg, DatabaseWrapper database) {
        return corpCertMsg.getRecordId() > 0 && SQLite.b().a(CorpCertMsg.class).a(new SQLOperator[]{getPrimaryConditionClause(corpCertMsg)}).c(database);
    }

    public final OperatorGroup getPrimaryConditionClause(CorpCertMsg corpCertMsg) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.b(Integer.valueOf(corpCertMsg.getRecordId())));
        return clause;
    }
}
