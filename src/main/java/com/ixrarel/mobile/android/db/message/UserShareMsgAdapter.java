/*
 * Maps UserShareMsg objects to rows of the MU_UserShareMsg SQLite table for DBFlow. Each
 * Object-typed override casts and forwards to its typed overload, so passing any other model type
 * throws ClassCastException. The query strings and the bind methods must agree column by column.
 * Inserts bind nine values and leave RecordID to AUTOINCREMENT, updates bind ten SET values plus
 * the key again, and deletes bind the key alone. The generated key comes back through
 * updateAutoIncrement, and exists treats a key of zero or below as not yet stored.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class UserShareMsgAdapter extends ModelAdapter {
    @Override
    public OperatorGroup getPrimaryConditionClause(Object object) {
        return getPrimaryConditionClause((UserShareMsg) object);
    }

    // Binds only the primary key (delete statement).
    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindToDeleteStatement(statement, (UserShareMsg) obj);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object obj, int startBindArg) {
        // startBindArg passes through unchanged so that the typed overload can shift every
        // position by it.
        bindToInsertStatement(statement, (UserShareMsg) obj, startBindArg);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        loadFromCursor(cursor, (UserShareMsg) obj);
    }

    @Override
    public void updateAutoIncrement(Object obj, Number value) {
        updateAutoIncrement((UserShareMsg) obj, value);
    }

    @Override
    public boolean exists(Object object, DatabaseWrapper wrapper) {
        return exists((UserShareMsg) object, wrapper);
    }

    // Binds all columns plus the primary key (update statement).
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindToUpdateStatement(statement, (UserShareMsg) obj);
    }

    @Override
    public final Class<UserShareMsg> getModelClass() {
        return UserShareMsg.class;
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted so it can be put into SQL text as is.
        return "`MU_UserShareMsg`";
    }

    public final UserShareMsg newInstance() {
        // Creates an empty model whose fields keep their Java defaults until loadFromCursor fills
        // them.
        return new UserShareMsg();
    }

    public UserShareMsgAdapter(DatabaseDefinition dbFlowDatabase) {
        super(dbFlowDatabase);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property getProperty(String str) {
        // quoteIfNeeded wraps a bare name in backticks, so "UID" and "`UID`" both match. Matching
        // is case-sensitive, so "uid" becomes "`uid`", matches no case and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`RecordID`":
                return recordId;
            case "`UID`":
                return uid;
            case "`CID`":
                return cid;
            case "`BusinessType`":
                return businessType;
            case "`BusinessRecordID`":
                return businessRecordId;
            case "`ShareType`":
                return shareType;
            case "`Url`":
                return url;
            case "`Title`":
                return title;
            case "`Summary`":
                return summary;
            case "`ImageFileName`":
                return imageFileName;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void updateAutoIncrement(UserShareMsg obj, Number value) {
        // The key is held as an int, so intValue keeps only the low 32 bits of the returned row
        // id; for example, 5L sets recordId to 5.
        obj.setRecordId(value.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Unlike getTableName, this name is unquoted. It must match the AUTOINCREMENT column in
        // getCreationQuery.
        return "RecordID";
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, UserShareMsg obj) {
        // Positions 1 to 10 follow the SET list of getUpdateStatementQuery, and position 11 fills
        // the WHERE. Both carry the same recordId, so the row keeps its key.
        statement.bindLong(1, obj.getRecordId());
        statement.bindStringOrNull(2, obj.getUid());
        statement.bindStringOrNull(3, obj.getCid());
        statement.bindLong(4, obj.getBusinessType());
        statement.bindLong(5, obj.getBusinessRecordId());
        statement.bindLong(6, obj.getShareType());
        statement.bindStringOrNull(7, obj.getUrl());
        statement.bindStringOrNull(8, obj.getTitle());
        statement.bindStringOrNull(9, obj.getSummary());
        statement.bindStringOrNull(10, obj.getImageFileName());
        statement.bindLong(11, obj.getRecordId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, UserShareMsg obj) {
        statement.bindLong(1, obj.getRecordId());
    }

    public final void bindToInsertStatement(DatabaseStatement statement, UserShareMsg obj, int startBindArg) {
        // RecordID is not bound here, so the table's AUTOINCREMENT assigns it. With startBindArg 0
        // the nine values fill positions 1 to 9 of getInsertStatementQuery; with startBindArg 1
        // they fill positions 2 to 10 of getCompiledStatementQuery, whose first slot is RecordID.
        statement.bindStringOrNull(startBindArg + 1, obj.getUid());
        statement.bindStringOrNull(startBindArg + 2, obj.getCid());
        statement.bindLong(startBindArg + 3, obj.getBusinessType());
        statement.bindLong(startBindArg + 4, obj.getBusinessRecordId());
        statement.bindLong(startBindArg + 5, obj.getShareType());
        statement.bindStringOrNull(startBindArg + 6, obj.getUrl());
        statement.bindStringOrNull(startBindArg + 7, obj.getTitle());
        statement.bindStringOrNull(startBindArg + 8, obj.getSummary());
        statement.bindStringOrNull(startBindArg + 9, obj.getImageFileName());
    }

    @Override
    public final String getInsertStatementQuery() {
        // OR REPLACE makes a conflicting insert overwrite the existing row instead of failing.
        return "INSERT OR REPLACE INTO `MU_UserShareMsg`(`UID`,`CID`,`BusinessType`,`BusinessRecordID`,`ShareType`,`Url`,`Title`,`Summary`,`ImageFileName`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // This is the insert query with RecordID added as the first of ten columns, for writing a
        // row whose key is already known.
        return "INSERT OR REPLACE INTO `MU_UserShareMsg`(`RecordID`,`UID`,`CID`,`BusinessType`,`BusinessRecordID`,`ShareType`,`Url`,`Title`,`Summary`,`ImageFileName`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_UserShareMsg` SET `RecordID`=?,`UID`=?,`CID`=?,`BusinessType`=?,`BusinessRecordID`=?,`ShareType`=?,`Url`=?,`Title`=?,`Summary`=?,`ImageFileName`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_UserShareMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table already exists, so this statement does
        // not apply column changes to an existing table.
        return "CREATE TABLE IF NOT EXISTS `MU_UserShareMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `UID` TEXT, `CID` TEXT, `BusinessType` INTEGER, `BusinessRecordID` INTEGER, `ShareType` INTEGER, `Url` TEXT, `Title` TEXT, `Summary` TEXT, `ImageFileName` TEXT)";
    }

    public final void loadFromCursor(FlowCursor cursor, UserShareMsg obj) {
        // Columns are looked up by name, so their order in the cursor does not matter. A missing
        // or null column yields 0 for ints and null for strings instead of throwing.
        obj.setRecordId(cursor.getIntOrDefault("RecordID"));
        obj.setUid(cursor.getStringOrDefault("UID"));
        obj.setCid(cursor.getStringOrDefault("CID"));
        obj.setBusinessType(cursor.getIntOrDefault("BusinessType"));
        obj.setBusinessRecordId(cursor.getIntOrDefault("BusinessRecordID"));
        obj.setShareType(cursor.getIntOrDefault("ShareType"));
        obj.setUrl(cursor.getStringOrDefault("Url"));
        obj.setTitle(cursor.getStringOrDefault("Title"));
        obj.setSummary(cursor.getStringOrDefault("Summary"));
        obj.setImageFileName(cursor.getStringOrDefault("ImageFileName"));
    }

    public final boolean exists(UserShareMsg object, DatabaseWrapper wrapper) {
        // A recordId of 0 or less returns false at once, without touching the database. Otherwise
        // the method counts rows that match getPrimaryConditionClause.
        return object.getRecordId() > 0 && SQLite.selectCountOf().from(UserShareMsg.class).where(new SQLOperator[]{getPrimaryConditionClause(object)}).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(UserShareMsg object) {
        OperatorGroup clause = OperatorGroup.clause();
        // Integer.valueOf boxes the int key to fit Property<Integer>; the group holds this single
        // equality.
        clause.and(recordId.eq(Integer.valueOf(object.getRecordId())));
        return clause;
    }

    /**
     * Column names are stored unquoted, and getProperty compares against their backtick-quoted
     * forms.
     */
    public static final Property<Integer> recordId = new Property<>(UserShareMsg.class, "RecordID");
    public static final Property<String> uid = new Property<>(UserShareMsg.class, "UID");
    public static final Property<String> cid = new Property<>(UserShareMsg.class, "CID");
    public static final Property<Integer> businessType = new Property<>(UserShareMsg.class, "BusinessType");
    public static final Property<Integer> businessRecordId = new Property<>(UserShareMsg.class, "BusinessRecordID");
    public static final Property<Integer> shareType = new Property<>(UserShareMsg.class, "ShareType");
    public static final Property<String> url = new Property<>(UserShareMsg.class, "Url");
    public static final Property<String> title = new Property<>(UserShareMsg.class, "Title");
    public static final Property<String> summary = new Property<>(UserShareMsg.class, "Summary");
    public static final Property<String> imageFileName = new Property<>(UserShareMsg.class, "ImageFileName");
    /**
     * The columns are listed in the same order as in getCreationQuery.
     */
    public static final IProperty[] allColumns = new IProperty[]{recordId, uid, cid, businessType, businessRecordId, shareType, url, title, summary, imageFileName};
}
