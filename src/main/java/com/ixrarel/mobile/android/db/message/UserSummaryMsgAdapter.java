/*
 * Maps UserSummaryMsg objects to rows of the MU_UserSummaryMsg SQLite table for DBFlow across
 * thirteen columns. Each Object-typed override casts and forwards to its typed overload, so any
 * other model type throws ClassCastException. Inserts bind twelve values and let AUTOINCREMENT
 * assign RecordID, which comes back through updateAutoIncrement. Updates bind thirteen SET values
 * plus the key, and deletes bind the key alone. Query strings, cursor reads and Property fields
 * must use the same column names, and each bind method must follow the column order of its query.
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

public final class UserSummaryMsgAdapter extends ModelAdapter {
    @Override
    public OperatorGroup getPrimaryConditionClause(Object object) {
        // Used by exists below to find this object's row by RecordID.
        return getPrimaryConditionClause((UserSummaryMsg) object);
    }

    // Binds only the primary key (delete statement).
    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindToDeleteStatement(statement, (UserSummaryMsg) obj);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object obj, int startBindArg) {
        // startBindArg passes through unchanged so that the typed overload can shift every
        // position by it.
        bindToInsertStatement(statement, (UserSummaryMsg) obj, startBindArg);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        loadFromCursor(cursor, (UserSummaryMsg) obj);
    }

    @Override
    public void updateAutoIncrement(Object obj, Number value) {
        updateAutoIncrement((UserSummaryMsg) obj, value);
    }

    @Override
    public boolean exists(Object object, DatabaseWrapper wrapper) {
        return exists((UserSummaryMsg) object, wrapper);
    }

    // Binds all columns plus the primary key (update statement).
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindToUpdateStatement(statement, (UserSummaryMsg) obj);
    }

    @Override
    public final Class<UserSummaryMsg> getModelClass() {
        return UserSummaryMsg.class;
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted so it can go straight into SQL text. This table's columns
        // are named Uid and Cid, not the UID and CID of the share-message table.
        return "`MU_UserSummaryMsg`";
    }

    public final UserSummaryMsg newInstance() {
        // Returns an empty object for loadFromCursor to fill, using UserSummaryMsg's no-argument
        // constructor.
        return new UserSummaryMsg();
    }

    public UserSummaryMsgAdapter(DatabaseDefinition dbFlowDatabase) {
        super(dbFlowDatabase);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property getProperty(String str) {
        // The bare name is quoted before matching, and matching is case-sensitive. "Uid" and
        // "`Uid`" both return uid, while "UID" becomes "`UID`", matches no case and throws. A new
        // column needs a case here and a Property field below.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`RecordID`":
                return recordId;
            case "`Uid`":
                return uid;
            case "`Cid`":
                return cid;
            case "`BusinessType`":
                return businessType;
            case "`BusinessRecordID`":
                return businessRecordId;
            case "`ModuleID`":
                return moduleId;
            case "`ModuleName`":
                return moduleName;
            case "`Title`":
                return title;
            case "`Content`":
                return content;
            case "`Owner`":
                return owner;
            case "`RelativeUrl`":
                return relativeUrl;
            case "`RelativeUrlKey`":
                return relativeUrlKey;
            case "`QueryParameter`":
                return queryParameter;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void updateAutoIncrement(UserSummaryMsg obj, Number value) {
        // intValue keeps only the low 32 bits of the returned row id; for example, 42L sets
        // recordId to 42.
        obj.setRecordId(value.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // This is the bare name of the AUTOINCREMENT column in getCreationQuery and must stay in
        // step with the recordId Property.
        return "RecordID";
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, UserSummaryMsg obj) {
        // Positions follow getUpdateStatementQuery. Position 1 is RecordID in SET, positions 2 to
        // 13 hold the other columns in table order, and position 14 is the WHERE key. Binding the
        // same recordId at 1 and 14 keeps the row's key unchanged, and bindStringOrNull writes SQL
        // NULL for a null field.
        statement.bindLong(1, obj.getRecordId());
        statement.bindStringOrNull(2, obj.getUid());
        statement.bindStringOrNull(3, obj.getCid());
        statement.bindLong(4, obj.getBusinessType());
        statement.bindStringOrNull(5, obj.getBusinessRecordId());
        statement.bindStringOrNull(6, obj.getModuleId());
        statement.bindStringOrNull(7, obj.getModuleName());
        statement.bindStringOrNull(8, obj.getTitle());
        statement.bindStringOrNull(9, obj.getContent());
        statement.bindStringOrNull(10, obj.getOwner());
        statement.bindStringOrNull(11, obj.getRelativeUrl());
        statement.bindStringOrNull(12, obj.getRelativeUrlKey());
        statement.bindStringOrNull(13, obj.getQueryParameter());
        statement.bindLong(14, obj.getRecordId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, UserSummaryMsg obj) {
        // The single placeholder is the WHERE RecordID of getDeleteStatementQuery.
        statement.bindLong(1, obj.getRecordId());
    }

    public final void bindToInsertStatement(DatabaseStatement statement, UserSummaryMsg obj, int startBindArg) {
        // RecordID is left out so AUTOINCREMENT assigns it. With startBindArg 0 the twelve values
        // fill positions 1 to 12 of getInsertStatementQuery; with startBindArg 1 they fill
        // positions 2 to 13 of getCompiledStatementQuery, after RecordID.
        statement.bindStringOrNull(startBindArg + 1, obj.getUid());
        statement.bindStringOrNull(startBindArg + 2, obj.getCid());
        statement.bindLong(startBindArg + 3, obj.getBusinessType());
        statement.bindStringOrNull(startBindArg + 4, obj.getBusinessRecordId());
        statement.bindStringOrNull(startBindArg + 5, obj.getModuleId());
        statement.bindStringOrNull(startBindArg + 6, obj.getModuleName());
        statement.bindStringOrNull(startBindArg + 7, obj.getTitle());
        statement.bindStringOrNull(startBindArg + 8, obj.getContent());
        statement.bindStringOrNull(startBindArg + 9, obj.getOwner());
        statement.bindStringOrNull(startBindArg + 10, obj.getRelativeUrl());
        statement.bindStringOrNull(startBindArg + 11, obj.getRelativeUrlKey());
        statement.bindStringOrNull(startBindArg + 12, obj.getQueryParameter());
    }

    @Override
    public final String getInsertStatementQuery() {
        // OR REPLACE makes a key conflict overwrite the old row instead of raising an error. The
        // twelve placeholders match bindToInsertStatement.
        return "INSERT OR REPLACE INTO `MU_UserSummaryMsg`(`Uid`,`Cid`,`BusinessType`,`BusinessRecordID`,`ModuleID`,`ModuleName`,`Title`,`Content`,`Owner`,`RelativeUrl`,`RelativeUrlKey`,`QueryParameter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Adds RecordID as the first of thirteen columns, for rows whose key is supplied rather
        // than generated.
        return "INSERT OR REPLACE INTO `MU_UserSummaryMsg`(`RecordID`,`Uid`,`Cid`,`BusinessType`,`BusinessRecordID`,`ModuleID`,`ModuleName`,`Title`,`Content`,`Owner`,`RelativeUrl`,`RelativeUrlKey`,`QueryParameter`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_UserSummaryMsg` SET `RecordID`=?,`Uid`=?,`Cid`=?,`BusinessType`=?,`BusinessRecordID`=?,`ModuleID`=?,`ModuleName`=?,`Title`=?,`Content`=?,`Owner`=?,`RelativeUrl`=?,`RelativeUrlKey`=?,`QueryParameter`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_UserSummaryMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table untouched, so this statement does not apply later
        // column changes. BusinessRecordID is TEXT here to match the String field.
        return "CREATE TABLE IF NOT EXISTS `MU_UserSummaryMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `Uid` TEXT, `Cid` TEXT, `BusinessType` INTEGER, `BusinessRecordID` TEXT, `ModuleID` TEXT, `ModuleName` TEXT, `Title` TEXT, `Content` TEXT, `Owner` TEXT, `RelativeUrl` TEXT, `RelativeUrlKey` TEXT, `QueryParameter` TEXT)";
    }

    public final void loadFromCursor(FlowCursor cursor, UserSummaryMsg obj) {
        // Columns are read by name, so their order in the cursor does not matter. A missing or
        // null column gives 0 for ints and null for strings instead of throwing.
        obj.setRecordId(cursor.getIntOrDefault("RecordID"));
        obj.setUid(cursor.getStringOrDefault("Uid"));
        obj.setCid(cursor.getStringOrDefault("Cid"));
        obj.setBusinessType(cursor.getIntOrDefault("BusinessType"));
        obj.setBusinessRecordId(cursor.getStringOrDefault("BusinessRecordID"));
        obj.setModuleId(cursor.getStringOrDefault("ModuleID"));
        obj.setModuleName(cursor.getStringOrDefault("ModuleName"));
        obj.setTitle(cursor.getStringOrDefault("Title"));
        obj.setContent(cursor.getStringOrDefault("Content"));
        obj.setOwner(cursor.getStringOrDefault("Owner"));
        obj.setRelativeUrl(cursor.getStringOrDefault("RelativeUrl"));
        obj.setRelativeUrlKey(cursor.getStringOrDefault("RelativeUrlKey"));
        obj.setQueryParameter(cursor.getStringOrDefault("QueryParameter"));
    }

    public final boolean exists(UserSummaryMsg object, DatabaseWrapper wrapper) {
        // A recordId of 0 or less returns false at once without a query. Otherwise selectCountOf
        // with the key clause reports whether any matching row exists.
        return object.getRecordId() > 0 && SQLite.selectCountOf().from(UserSummaryMsg.class).where(new SQLOperator[]{getPrimaryConditionClause(object)}).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(UserSummaryMsg object) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause holds the single equality RecordID = key, with the int boxed to fit
        // Property<Integer>.
        clause.and(recordId.eq(Integer.valueOf(object.getRecordId())));
        return clause;
    }

    /**
     * Column names are stored bare, and getProperty matches them in backtick-quoted form, so a
     * rename must change both the string here and the case there.
     */
    public static final Property<Integer> recordId = new Property<>(UserSummaryMsg.class, "RecordID");
    public static final Property<String> uid = new Property<>(UserSummaryMsg.class, "Uid");
    public static final Property<String> cid = new Property<>(UserSummaryMsg.class, "Cid");
    public static final Property<Integer> businessType = new Property<>(UserSummaryMsg.class, "BusinessType");
    public static final Property<String> businessRecordId = new Property<>(UserSummaryMsg.class, "BusinessRecordID");
    public static final Property<String> moduleId = new Property<>(UserSummaryMsg.class, "ModuleID");
    public static final Property<String> moduleName = new Property<>(UserSummaryMsg.class, "ModuleName");
    public static final Property<String> title = new Property<>(UserSummaryMsg.class, "Title");
    public static final Property<String> content = new Property<>(UserSummaryMsg.class, "Content");
    public static final Property<String> owner = new Property<>(UserSummaryMsg.class, "Owner");
    public static final Property<String> relativeUrl = new Property<>(UserSummaryMsg.class, "RelativeUrl");
    public static final Property<String> relativeUrlKey = new Property<>(UserSummaryMsg.class, "RelativeUrlKey");
    public static final Property<String> queryParameter = new Property<>(UserSummaryMsg.class, "QueryParameter");
    /**
     * The same thirteen columns in table order. A new column must be added here as well as to each
     * query, bind method and loadFromCursor.
     */
    public static final IProperty[] allColumns = new IProperty[]{recordId, uid, cid, businessType, businessRecordId, moduleId, moduleName, title, content, owner, relativeUrl, relativeUrlKey, queryParameter};
}
