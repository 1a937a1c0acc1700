/*
 * Maps DynamicCompany to the wapp_entercircle_dynamicinfo_company table for DBFlow: it holds the
 * table's SQL text, binds model getters to placeholders and copies cursor columns back into
 * setters. The untyped overrides cast to DynamicCompany and forward to the typed methods, where
 * column order matters. The table is keyed on dynamicId alone, so update, delete and the primary
 * condition each use just that one value. Two count columns are mapped crosswise between model and
 * table, and the insert, update and load methods must keep that mapping identical for values to
 * survive a save and reload.
 */
package com.ixrarel.mobile.android.db.circle;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

@SuppressWarnings("rawtypes")
public final class DynamicInfoCompanyAdapter extends ModelAdapter {

    /**
     * The only key column; a second save with the same dynamicId replaces the earlier row through
     * INSERT OR REPLACE.
     */
    public static final Property<String> dynamicId = new Property<>(DynamicCompany.class, "dynamicId");

    /**
     * page, buildNo and the other int handles map INTEGER columns that allow NULL; loading a NULL
     * gives the cursor getter's fallback rather than an error.
     */
    public static final Property<Integer> page =
            new Property<>(DynamicCompany.class, "page");

    public static final Property<Integer> buildNo =
            new Property<>(DynamicCompany.class, "buildNo");

    public static final Property<Integer> dynamicType =
            new Property<>(DynamicCompany.class, "dynamicType");

    public static final Property<String> companyId =
            new Property<>(DynamicCompany.class, "companyId");

    public static final Property<String> companyName =
            new Property<>(DynamicCompany.class, "companyName");

    public static final Property<Integer> star =
            new Property<>(DynamicCompany.class, "star");

    public static final Property<Integer> attention =
            new Property<>(DynamicCompany.class, "attention");

    public static final Property<Integer> friend =
            new Property<>(DynamicCompany.class, "friend");

    public static final Property<Integer> isPraise =
            new Property<>(DynamicCompany.class, "isPraise");

    public static final Property<Integer> isDelete =
            new Property<>(DynamicCompany.class, "isDelete");

    public static final Property<Integer> isSameCompany =
            new Property<>(DynamicCompany.class, "isSameCompany");

    /**
     * These two handles name table columns; because of the crosswise mapping, a condition on
     * praiseCount here tests the value the model keeps as reviewCount, and the reverse.
     */
    public static final Property<Integer> praiseCount =
            new Property<>(DynamicCompany.class, "praiseCount");

    public static final Property<Integer> reviewCount =
            new Property<>(DynamicCompany.class, "reviewCount");

    public static final Property<Long> publishTime =
            new Property<>(DynamicCompany.class, "publishTime");

    public static final Property<String> context = new Property<>(DynamicCompany.class, "context");

    public static final Property<String> publisherUid =
            new Property<>(DynamicCompany.class, "publisherUid");

    public static final Property<String> publisherName =
            new Property<>(DynamicCompany.class, "publisherName");

    /**
     * sendStatus and groupType come last in every column list, slots 19 and 20 in both bind
     * methods.
     */
    public static final Property<Integer> sendStatus = new Property<>(DynamicCompany.class, "sendStatus");

    public static final Property<Integer> groupType = new Property<>(DynamicCompany.class, "groupType");

    /**
     * Twenty handles in the same order as the INSERT and CREATE TABLE column lists.
     */
    public static final IProperty[] allColumns = new IProperty[]{
        dynamicId, page, buildNo, dynamicType, companyId, companyName, star, attention, friend, isPraise, isDelete,
        isSameCompany, praiseCount, reviewCount, publishTime, context, publisherUid, publisherName, sendStatus,
        groupType
    };

    public DynamicInfoCompanyAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    // Untyped entry points of the base adapter, delegating to the typed implementations below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // The cast throws ClassCastException for any object other than a DynamicCompany.
        return getPrimaryCondition((DynamicCompany) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindToDeleteStatement(databaseStatement, (DynamicCompany) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int start) {
        // Forwards the library's offset so the twenty values land after start earlier
        // placeholders.
        bindToStatementWithOffset(databaseStatement, (DynamicCompany) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (DynamicCompany) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return delete((DynamicCompany) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        // Update binding takes no offset: it fills slots 1 to 21 of getUpdateStatementQuery().
        bindToStatement(databaseStatement, (DynamicCompany) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    @Override
    public final Class<DynamicCompany> getModelClass() {
        return DynamicCompany.class;
    }

    @Override
    public final String getTableName() {
        // Every SQL string below spells this same backticked table name; renaming the table means
        // changing all of them.
        return "`wapp_entercircle_dynamicinfo_company`";
    }

    public final DynamicCompany createModel() {
        // A blank DynamicCompany for the library to populate; newInstance() returns this.
        return new DynamicCompany();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so page and `page` both match; a name
        // outside these twenty columns throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`dynamicId`":
                return dynamicId;
            case "`page`":
                return page;
            case "`buildNo`":
                return buildNo;
            case "`dynamicType`":
                return dynamicType;
            case "`companyId`":
                return companyId;
            case "`companyName`":
                return companyName;
            case "`star`":
                return star;
            case "`attention`":
                return attention;
            case "`friend`":
                return friend;
            case "`isPraise`":
                return isPraise;
            case "`isDelete`":
                return isDelete;
            case "`isSameCompany`":
                return isSameCompany;
            case "`praiseCount`":
                return praiseCount;
            case "`reviewCount`":
                return reviewCount;
            case "`publishTime`":
                return publishTime;
            case "`context`":
                return context;
            case "`publisherUid`":
                return publisherUid;
            case "`publisherName`":
                return publisherName;
            case "`sendStatus`":
                return sendStatus;
            case "`groupType`":
                return groupType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills placeholders start+1 to start+20; with start 0 this covers exactly the twenty values
     * of the INSERT statement from getCompiledStatementQuery().
     */
    public final void bindToStatementWithOffset(DatabaseStatement databaseStatement,
                                                DynamicCompany model,
                                                int start) {
        // Slots start+1 to start+20 follow the INSERT column list one to one except at 13 and 14;
        // with start 0, slot 1 is dynamicId, which must be non-null because its column is NOT
        // NULL.
        databaseStatement.bindStringOrNull(start + 1, model.getDynamicId());
        databaseStatement.bindLong(start + 2, model.getPage());
        databaseStatement.bindLong(start + 3, model.getBuildNo());
        databaseStatement.bindLong(start + 4, model.getDynamicType());
        databaseStatement.bindStringOrNull(start + 5, model.getCompanyId());
        databaseStatement.bindStringOrNull(start + 6, model.getCompanyName());
        databaseStatement.bindLong(start + 7, model.getStar());
        databaseStatement.bindLong(start + 8, model.getAttention());
        databaseStatement.bindLong(start + 9, model.getFriend());
        databaseStatement.bindLong(start + 10, model.getIsPraise());
        databaseStatement.bindLong(start + 11, model.getIsDelete());
        databaseStatement.bindLong(start + 12, model.getIsSameCompany());
        // Position 13 of the INSERT is praiseCount, yet the model's reviewCount is bound here and
        // praiseCount at 14; loadFromCursor reads them back the same crosswise way, so a save then
        // reload returns both counts unchanged, and editing only one side would swap them.
        databaseStatement.bindLong(start + 13, model.getReviewCount());
        databaseStatement.bindLong(start + 14, model.getPraiseCount());
        databaseStatement.bindLong(start + 15, model.getPublishTime());
        // context, publisherUid and publisherName may be null and then bind as SQL NULL, which
        // their columns allow.
        databaseStatement.bindStringOrNull(start + 16, model.getContext());
        databaseStatement.bindStringOrNull(start + 17, model.getPublisherUid());
        databaseStatement.bindStringOrNull(start + 18, model.getPublisherName());
        databaseStatement.bindLong(start + 19, model.getSendStatus());
        databaseStatement.bindLong(start + 20, model.getGroupType());
    }

    /**
     * Binds the UPDATE from getUpdateStatementQuery(): twenty SET values, then placeholder 21 for the WHERE dynamicId.
     */
    public final void bindToStatement(DatabaseStatement databaseStatement, DynamicCompany model) {
        // Same twenty values in the same order as the insert binding with start 0, including the
        // crosswise counts at slots 13 and 14.
        databaseStatement.bindStringOrNull(1, model.getDynamicId());
        databaseStatement.bindLong(2, model.getPage());
        databaseStatement.bindLong(3, model.getBuildNo());
        databaseStatement.bindLong(4, model.getDynamicType());
        databaseStatement.bindStringOrNull(5, model.getCompanyId());
        databaseStatement.bindStringOrNull(6, model.getCompanyName());
        databaseStatement.bindLong(7, model.getStar());
        databaseStatement.bindLong(8, model.getAttention());
        databaseStatement.bindLong(9, model.getFriend());
        databaseStatement.bindLong(10, model.getIsPraise());
        // isPraise, isDelete and isSameCompany are bound as plain ints; nothing here limits them
        // to 0 or 1.
        databaseStatement.bindLong(11, model.getIsDelete());
        databaseStatement.bindLong(12, model.getIsSameCompany());
        databaseStatement.bindLong(13, model.getReviewCount());
        databaseStatement.bindLong(14, model.getPraiseCount());
        databaseStatement.bindLong(15, model.getPublishTime());
        databaseStatement.bindStringOrNull(16, model.getContext());
        databaseStatement.bindStringOrNull(17, model.getPublisherUid());
        databaseStatement.bindStringOrNull(18, model.getPublisherName());
        databaseStatement.bindLong(19, model.getSendStatus());
        databaseStatement.bindLong(20, model.getGroupType());
        // Slot 21 reads getDynamicId() again, the value of slot 1, so the WHERE finds the row by
        // the model's current key and the SET writes the same key back.
        databaseStatement.bindStringOrNull(21, model.getDynamicId());
    }

    /**
     * Only the key is bound, matching the single placeholder in getDeleteStatementQuery().
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DynamicCompany model) {
        databaseStatement.bindStringOrNull(1, model.getDynamicId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE: a row with the same dynamicId is removed and this one written in its
        // place, rather than the insert failing on the key.
        return "INSERT OR REPLACE INTO `wapp_entercircle_dynamicinfo_company`(`dynamicId`,`page`,`buildNo`,`dynamicType`,`companyId`,`companyName`,`star`,`attention`,`friend`,`isPraise`,`isDelete`,`isSameCompany`,`praiseCount`,`reviewCount`,`publishTime`,`context`,`publisherUid`,`publisherName`,`sendStatus`,`groupType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Twenty SET placeholders then one WHERE placeholder, 21 in all, matching bindToStatement
        // slot for slot.
        return "UPDATE `wapp_entercircle_dynamicinfo_company` SET `dynamicId`=?,`page`=?,`buildNo`=?,`dynamicType`=?,`companyId`=?,`companyName`=?,`star`=?,`attention`=?,`friend`=?,`isPraise`=?,`isDelete`=?,`isSameCompany`=?,`praiseCount`=?,`reviewCount`=?,`publishTime`=?,`context`=?,`publisherUid`=?,`publisherName`=?,`sendStatus`=?,`groupType`=? WHERE `dynamicId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_dynamicinfo_company` WHERE `dynamicId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Only dynamicId is NOT NULL and it alone forms the key; IF NOT EXISTS leaves an existing
        // table untouched, so a column added here does not reach an installed database through
        // this statement.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_dynamicinfo_company`(`dynamicId` TEXT NOT NULL, `page` INTEGER, `buildNo` INTEGER, `dynamicType` INTEGER, `companyId` TEXT, `companyName` TEXT, `star` INTEGER, `attention` INTEGER, `friend` INTEGER, `isPraise` INTEGER, `isDelete` INTEGER, `isSameCompany` INTEGER, `praiseCount` INTEGER, `reviewCount` INTEGER, `publishTime` INTEGER, `context` TEXT, `publisherUid` TEXT, `publisherName` TEXT, `sendStatus` INTEGER, `groupType` INTEGER, PRIMARY KEY(`dynamicId`))";
    }

    public final void loadFromCursor(FlowCursor cursor, DynamicCompany model) {
        // Columns are read by name, so their order in the cursor does not matter; a missing or
        // NULL column falls back to the default of the OrDefault getter.
        model.setDynamicId(cursor.getStringOrDefault("dynamicId"));
        model.setPage(cursor.getIntOrDefault("page"));
        model.setBuildNo(cursor.getIntOrDefault("buildNo"));
        model.setDynamicType(cursor.getIntOrDefault("dynamicType"));
        model.setCompanyId(cursor.getStringOrDefault("companyId"));
        model.setCompanyName(cursor.getStringOrDefault("companyName"));
        model.setStar(cursor.getIntOrDefault("star"));
        model.setAttention(cursor.getIntOrDefault("attention"));
        model.setFriend(cursor.getIntOrDefault("friend"));
        model.setIsPraise(cursor.getIntOrDefault("isPraise"));
        model.setIsDelete(cursor.getIntOrDefault("isDelete"));
        model.setIsSameCompany(cursor.getIntOrDefault("isSameCompany"));
        // Read crosswise, mirroring the bind order of columns 13 and 14 above.
        model.setReviewCount(cursor.getIntOrDefault("praiseCount"));
        model.setPraiseCount(cursor.getIntOrDefault("reviewCount"));
        // publishTime is the one long column, read with getLongOrDefault so values beyond the int
        // range survive.
        model.setPublishTime(cursor.getLongOrDefault("publishTime"));
        model.setContext(cursor.getStringOrDefault("context"));
        model.setPublisherUid(cursor.getStringOrDefault("publisherUid"));
        model.setPublisherName(cursor.getStringOrDefault("publisherName"));
        model.setSendStatus(cursor.getIntOrDefault("sendStatus"));
        model.setGroupType(cursor.getIntOrDefault("groupType"));
    }

    /**
     * Builds and runs a DELETE from the primary-key condition rather than using the getDeleteStatementQuery() statement.
     */
    public final boolean delete(DynamicCompany model, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(DynamicCompany.class).where(new SQLOperator[]{getPrimaryCondition(model)}).hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryCondition(DynamicCompany model) {
        // An empty group plus one equality on dynamicId, the same single-column key as the delete
        // and update WHERE clauses.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(dynamicId.eq(model.getDynamicId()));
        return clause;
    }
}
