/*
 * Maps the DynamicAttention model onto the SQLite table `wapp_entercircle_dynamicinfo_attention`
 * for DBFlow, with twenty columns and dynamicId as the single text primary key. The static
 * Property constants name each column for query building, and getProperty hands them back. The
 * insert, update and delete SQL strings each pair with a bind method that fills their ?
 * placeholders from the model's getters, and loadFromCursor does the reverse by column name.
 * exists and getPrimaryConditionClause locate a row only by dynamicId. Binding is purely
 * positional, so the column order in ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods
 * must stay in step.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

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

/**
 * Holds no fields of its own; all column metadata lives in the static constants below.
 */
public final class DynamicInfoAttentionAdapter extends ModelAdapter<DynamicAttention> {
    
    /**
     * Primary-key column; getPrimaryConditionClause builds its WHERE condition from this Property,
     * and the table declares it TEXT NOT NULL.
     */
    public static final Property<String> dynamicIdColumn = new Property<String>(DynamicAttention.class,"dynamicId");

    public static final Property<Integer> pageColumn = new Property<Integer>(DynamicAttention.class, "page");

    public static final Property<Integer> buildNoColumn = new Property<Integer>(DynamicAttention.class, "buildNo");

    public static final Property<Integer> dynamicTypeColumn = new Property<Integer>(DynamicAttention.class, "dynamicType");

    public static final Property<Integer> starColumn = new Property<Integer>(DynamicAttention.class, "star");

    public static final Property<Integer> attentionColumn = new Property<Integer>(DynamicAttention.class, "attention");

    public static final Property<Integer> friendColumn = new Property<Integer>(DynamicAttention.class, "friend");

    public static final Property<Integer> isPraiseColumn = new Property<Integer>(DynamicAttention.class, "isPraise");

    public static final Property<Integer> isDeleteColumn = new Property<Integer>(DynamicAttention.class, "isDelete");

    /**
     * The only Long-typed Property; loadFromCursor reads it with getLongOrDefault while the other
     * numeric columns use getIntOrDefault.
     */
    public static final Property<Long> publishTimeColumn = new Property<Long>(DynamicAttention.class, "publishTime");

    public static final Property<Integer> isSameCompanyColumn = new Property<Integer>(DynamicAttention.class, "isSameCompany");

    public static final Property<Integer> praiseCountColumn = new Property<Integer>(DynamicAttention.class, "praiseCount");

    public static final Property<Integer> reviewCountColumn = new Property<Integer>(DynamicAttention.class, "reviewCount");

    public static final Property<Integer> sendStatusColumn = new Property<Integer>(DynamicAttention.class, "sendStatus");

    public static final Property<Integer> groupTypeColumn = new Property<Integer>(DynamicAttention.class, "groupType");

    public static final Property<String> companyIdColumn = new Property<String>(DynamicAttention.class, "companyId");

    public static final Property<String> companyNameColumn = new Property<String>(DynamicAttention.class, "companyName");

    public static final Property<String> contextColumn = new Property<String>(DynamicAttention.class, "context");

    public static final Property<String> publisherUidColumn = new Property<String>(DynamicAttention.class, "publisherUid");

    public static final Property<String> publisherNameColumn = new Property<String>(DynamicAttention.class, "publisherName");

    /**
     * Twenty entries in the same order as the INSERT column list, from dynamicId to publisherName.
     * Adding a column means adding it here, in both SQL strings, in the creation query, in the
     * bind methods, in getProperty and in loadFromCursor.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
        dynamicIdColumn, pageColumn, buildNoColumn, dynamicTypeColumn, starColumn, attentionColumn, friendColumn, isPraiseColumn, isDeleteColumn, publishTimeColumn, isSameCompanyColumn, praiseCountColumn, reviewCountColumn, sendStatusColumn, groupTypeColumn, companyIdColumn, companyNameColumn, contextColumn, publisherUidColumn, publisherNameColumn};
    
    public DynamicInfoAttentionAdapter(DatabaseDefinition holder) {
        super(holder);
        // keeps a reference to the patch library's class
        if (Boolean.FALSE) {
            // Never executes, because Boolean.FALSE unboxes to false; only the class reference
            // remains.
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<DynamicAttention> getModelClass() {
        return DynamicAttention.class;
    }

    @Override
    public final String getTableName() {
        // Returned already wrapped in backticks, so it can be placed into SQL text unchanged.
        return "`wapp_entercircle_dynamicinfo_attention`";
    }

    /**
     * Gives a blank model with Java defaults, ready to be filled by loadFromCursor.
     */
    public final DynamicAttention newInstance() {
        return new DynamicAttention();
    }

    @Override
    public final Property<?> getProperty(String quoted) {
        // quoteIfNeeded adds backticks to a bare name and leaves an already quoted one alone, so
        // both page and `page` select pageColumn. Matching is case-sensitive, so Page falls
        // through to the default.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(quoted)) {
            case "`dynamicId`": {
                return dynamicIdColumn;
            }

            case "`page`": {
                return pageColumn;
            }

            case "`buildNo`": {
                return buildNoColumn;
            }

            case "`dynamicType`": {
                return dynamicTypeColumn;
            }

            case "`star`": {
                return starColumn;
            }

            case "`attention`": {
                return attentionColumn;
            }

            case "`friend`": {
                return friendColumn;
            }

            case "`isPraise`": {
                return isPraiseColumn;
            }

            case "`isDelete`": {
                return isDeleteColumn;
            }

            case "`publishTime`": {
                return publishTimeColumn;
            }

            case "`isSameCompany`": {
                return isSameCompanyColumn;
            }

            case "`praiseCount`": {
                return praiseCountColumn;
            }

            case "`reviewCount`": {
                return reviewCountColumn;
            }

            case "`sendStatus`": {
                return sendStatusColumn;
            }

            case "`groupType`": {
                return groupTypeColumn;
            }

            case "`companyId`": {
                return companyIdColumn;
            }

            case "`companyName`": {
                return companyNameColumn;
            }

            case "`context`": {
                return contextColumn;
            }

            case "`publisherUid`": {
                return publisherUidColumn;
            }

            case "`publisherName`": {
                return publisherNameColumn;
            }

            default:{
                // Unknown names throw rather than yield null, so callers need not check the
                // result.
                throw new IllegalArgumentException(
                  "Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, final DynamicAttention model, int start) {
        // Placeholders are 1-based and shifted by start. With start 0 this fills ?1 through ?20 of
        // getCompiledStatementQuery; with start 5 it would fill 6 through 25. Strings go through
        // bindStringOrNull, so a null field becomes SQL NULL instead of failing.
        statement.bindStringOrNull(start + 1, model.getDynamicId());
        // bindLong takes every numeric value, and SQLite stores each as INTEGER.
        statement.bindLong(start + 2, model.getPage());
        statement.bindLong(start + 3, model.getBuildNo());
        statement.bindLong(start + 4, model.getDynamicType());
        statement.bindLong(start + 5, model.getStar());
        statement.bindLong(start + 6, model.getAttention());
        statement.bindLong(start + 7, model.getFriend());
        statement.bindLong(start + 8, model.getIsPraise());
        statement.bindLong(start + 9, model.getIsDelete());
        statement.bindLong(start + 10, model.getPublishTime());
        statement.bindLong(start + 11, model.getIsSameCompany());
        statement.bindLong(start + 12, model.getPraiseCount());
        statement.bindLong(start + 13, model.getReviewCount());
        statement.bindLong(start + 14, model.getSendStatus());
        statement.bindLong(start + 15, model.getGroupType());
        // Text columns follow all the numeric ones at positions 16 to 20, matching the INSERT
        // column list.
        statement.bindStringOrNull(start + 16, model.getCompanyId());
        statement.bindStringOrNull(start + 17, model.getCompanyName());
        statement.bindStringOrNull(start + 18, model.getContext());
        statement.bindStringOrNull(start + 19, model.getPublisherUid());
        statement.bindStringOrNull(start + 20, model.getPublisherName());
    }

    // binds only the primary key
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, final DynamicAttention model) {
        // Fills the single ? of getDeleteStatementQuery. With a null dynamicId the WHERE compares
        // against NULL and matches no row.
        statement.bindStringOrNull(1, model.getDynamicId());
    }

    // binds all columns, then the primary key for the WHERE clause
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,final DynamicAttention model) {
        // Unlike insert there is no start offset: positions 1 to 20 match the SET list in
        // getUpdateStatementQuery.
        statement.bindStringOrNull(1, model.getDynamicId());
        statement.bindLong(2, model.getPage());
        statement.bindLong(3, model.getBuildNo());
        statement.bindLong(4, model.getDynamicType());
        statement.bindLong(5, model.getStar());
        statement.bindLong(6, model.getAttention());
        statement.bindLong(7, model.getFriend());
        statement.bindLong(8, model.getIsPraise());
        statement.bindLong(9, model.getIsDelete());
        statement.bindLong(10, model.getPublishTime());
        statement.bindLong(11, model.getIsSameCompany());
        statement.bindLong(12, model.getPraiseCount());
        statement.bindLong(13, model.getReviewCount());
        statement.bindLong(14, model.getSendStatus());
        statement.bindLong(15, model.getGroupType());
        statement.bindStringOrNull(16, model.getCompanyId());
        statement.bindStringOrNull(17, model.getCompanyName());
        statement.bindStringOrNull(18, model.getContext());
        statement.bindStringOrNull(19, model.getPublisherUid());
        statement.bindStringOrNull(20, model.getPublisherName());
        // Position 21 is the WHERE key. Both it and position 1 come from getDynamicId, so an
        // update rewrites dynamicId with its own value and can never move a row to a different
        // key.
        statement.bindStringOrNull(21, model.getDynamicId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE turns a repeated dynamicId into a replacement of the existing row
        // rather than a constraint error, so inserting the same entry twice leaves one row holding
        // the later values.
        return "INSERT OR REPLACE INTO `wapp_entercircle_dynamicinfo_attention`(`dynamicId`,`page`,`buildNo`,`dynamicType`,`star`,`attention`,`friend`,`isPraise`,`isDelete`,`publishTime`,`isSameCompany`,`praiseCount`,`reviewCount`,`sendStatus`,`groupType`,`companyId`,`companyName`,`context`,`publisherUid`,`publisherName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_dynamicinfo_attention` SET `dynamicId`=?,`page`=?,`buildNo`=?,`dynamicType`=?,`star`=?,`attention`=?,`friend`=?,`isPraise`=?,`isDelete`=?,`publishTime`=?,`isSameCompany`=?,`praiseCount`=?,`reviewCount`=?,`sendStatus`=?,`groupType`=?,`companyId`=?,`companyName`=?,`context`=?,`publisherUid`=?,`publisherName`=? WHERE `dynamicId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_dynamicinfo_attention` WHERE `dynamicId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes running this again on an existing table a no-op, so schema changes
        // made here do not reach a table that is already present. Only dynamicId is NOT NULL:
        // inserting a model whose dynamicId is null fails with a constraint error, while the other
        // columns accept NULL.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_dynamicinfo_attention`(`dynamicId` TEXT NOT NULL, `page` INTEGER, `buildNo` INTEGER, `dynamicType` INTEGER, `star` INTEGER, `attention` INTEGER, `friend` INTEGER, `isPraise` INTEGER, `isDelete` INTEGER, `publishTime` INTEGER, `isSameCompany` INTEGER, `praiseCount` INTEGER, `reviewCount` INTEGER, `sendStatus` INTEGER, `groupType` INTEGER, `companyId` TEXT, `companyName` TEXT, `context` TEXT, `publisherUid` TEXT, `publisherName` TEXT, PRIMARY KEY(`dynamicId`))";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, final DynamicAttention model) {
        // Columns are looked up by name, so the cursor may come from any SELECT order. A NULL or
        // absent column falls back to null for strings and 0 for numbers, which makes a stored
        // NULL indistinguishable from a stored 0.
        model.setDynamicId(cursor.getStringOrDefault("dynamicId"));
        model.setPage(cursor.getIntOrDefault("page"));
        model.setBuildNo(cursor.getIntOrDefault("buildNo"));
        model.setDynamicType(cursor.getIntOrDefault("dynamicType"));
        model.setStar(cursor.getIntOrDefault("star"));
        model.setAttention(cursor.getIntOrDefault("attention"));
        model.setFriend(cursor.getIntOrDefault("friend"));
        model.setIsPraise(cursor.getIntOrDefault("isPraise"));
        model.setIsDelete(cursor.getIntOrDefault("isDelete"));
        // publishTime is read as a long, so values beyond the int range survive the round trip.
        model.setPublishTime(cursor.getLongOrDefault("publishTime"));
        model.setIsSameCompany(cursor.getIntOrDefault("isSameCompany"));
        model.setPraiseCount(cursor.getIntOrDefault("praiseCount"));
        model.setReviewCount(cursor.getIntOrDefault("reviewCount"));
        model.setSendStatus(cursor.getIntOrDefault("sendStatus"));
        model.setGroupType(cursor.getIntOrDefault("groupType"));
        model.setCompanyId(cursor.getStringOrDefault("companyId"));
        model.setCompanyName(cursor.getStringOrDefault("companyName"));
        model.setContext(cursor.getStringOrDefault("context"));
        model.setPublisherUid(cursor.getStringOrDefault("publisherUid"));
        model.setPublisherName(cursor.getStringOrDefault("publisherName"));
    }

    @Override
    public final boolean exists(final DynamicAttention model, DatabaseWrapper wrapper) {
        // Checks whether the row exists, using only the primary key condition built by getPrimaryConditionClause(model).
        return SQLite.selectCountOf().from(DynamicAttention.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }


    @Override
    public final OperatorGroup getPrimaryConditionClause(final DynamicAttention model) {
        // Starts from an empty group and ANDs in the key condition; since dynamicId is the whole
        // primary key, the result matches at most one row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(dynamicIdColumn.eq(model.getDynamicId()));
        return clause;
    }
}
