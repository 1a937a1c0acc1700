/*
 * Maps CircleComment objects to rows of the `wapp_entercircle_comment` table for DBFlow, one
 * column per field of the model. The Object-typed overrides cast to CircleComment and forward to
 * the typed methods, so another type fails with a ClassCastException. commentId and dynamicId
 * together form the primary key, and that pair drives the WHERE parts of update and delete and the
 * existence check. Each binder fills parameter positions that must line up with the placeholders
 * of its matching SQL string.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 进圈评论表的适配器
 */
public final class CircleCommentAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * 评论的id
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> commentIdColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "commentId");

    /**
     * 动态的id
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> dynamicIdColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "dynamicId");

    /**
     * 评论回复者的uid
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> commentUidColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "commentUid");

    /**
     * 评论回复者的cid
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> commentCidColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "commentCid");

    /**
     * 评论回复者姓名
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> commentNameColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "commentName");

    /**
     * 评论回复者公司名
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> commentCorpColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "commentCorp");

    /**
     * 评论的提交时间，时间戳格式
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> commentTimeColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<Long>(CircleComment.class, "commentTime");

    /**
     * 是否已删除
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> isDeleteColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(CircleComment.class, "isDelete");

    /**
     * 评论或者回复内容
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> contextColumn =
        new com.raizlabs.android.dbflow.sql.language.property.Property<String>(CircleComment.class, "context");

    /**
     * Same order as the columns in the creation and insert SQL and as the positions used by the
     * binders.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns =
        {commentIdColumn, dynamicIdColumn, commentUidColumn, commentCidColumn,
            commentNameColumn, commentCorpColumn, commentTimeColumn, isDeleteColumn,
            contextColumn};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((CircleComment) o);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (CircleComment) o);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (CircleComment) o, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (CircleComment) o);
    }

    @Override
    public boolean exists(Object o, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((CircleComment) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object o) {
        // Update binding goes through the two-argument bindToInsertStatement, which fills the
        // eleven placeholders of getUpdateStatementQuery.
        bindToInsertStatement(statement, (CircleComment) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    @Override
    public final Class<CircleComment> getModelClass() {
        return CircleComment.class;
    }

    @Override
    public final String getTableName() {
        return "`wapp_entercircle_comment`";
    }

    /**
     * newInstance returns this fresh object; its fields stay at Java defaults until loadFromCursor
     * fills them.
     */
    public final CircleComment newModel() {
        return new CircleComment();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String aggregate) {
        // Names are brought to backtick-quoted form first, so "commentTime" and "`commentTime`"
        // both match; unknown names throw IllegalArgumentException rather than returning null.
        final String cleanedPath = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(aggregate);
        switch (cleanedPath) {
            case "`commentId`": {
                return commentIdColumn;
            }
            case "`dynamicId`": {
                return dynamicIdColumn;
            }
            case "`commentUid`": {
                return commentUidColumn;
            }
            case "`commentCid`": {
                return commentCidColumn;
            }
            case "`commentName`": {
                return commentNameColumn;
            }
            case "`commentCorp`": {
                return commentCorpColumn;
            }
            case "`commentTime`": {
                return commentTimeColumn;
            }
            case "`isDelete`": {
                return isDeleteColumn;
            }
            case "`context`": {
                return contextColumn;
            }
            default: {
                throw new IllegalArgumentException(
                    "Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
        CircleComment model, int start) {

        // Offsets follow start: with start 0 the nine fields fill placeholders 1 to 9 of the
        // insert SQL, for example commentTime at 7, isDelete at 8 and context at 9.
        statement.bindStringOrNull(start + 1, model.getCommentId());

        statement.bindStringOrNull(start + 2, model.getDynamicId());

        statement.bindStringOrNull(start + 3, model.getCommentUid());

        statement.bindStringOrNull(start + 4, model.getCommentCid());

        statement.bindStringOrNull(start + 5, model.getCommentName());

        statement.bindStringOrNull(start + 6, model.getCommentCorp());

        // commentTime and isDelete are bound with bindLong, the int isDelete widened to long, so
        // these two columns are never bound as null and hold 0 when unset.
        statement.bindLong(start + 7, model.getCommentTime());

        statement.bindLong(start + 8, model.getIsDelete());

        statement.bindStringOrNull(start + 9, model.getContext());
    }

    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
        CircleComment model) {

        statement.bindStringOrNull(1, model.getCommentId());

        statement.bindStringOrNull(2, model.getDynamicId());

        statement.bindStringOrNull(3, model.getCommentUid());

        statement.bindStringOrNull(4, model.getCommentCid());

        statement.bindStringOrNull(5, model.getCommentName());

        statement.bindStringOrNull(6, model.getCommentCorp());

        statement.bindLong(7, model.getCommentTime());

        statement.bindLong(8, model.getIsDelete());

        statement.bindStringOrNull(9, model.getContext());

        // Positions 10 and 11 are the WHERE commentId and dynamicId of the update SQL; they take
        // the same values as the SET part, so an update keeps the row on its key and changes only
        // the other seven columns.
        statement.bindStringOrNull(10, model.getCommentId());
        statement.bindStringOrNull(11, model.getDynamicId());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, CircleComment model) {

        // Binds the two placeholders of the delete SQL in order, commentId then dynamicId; both
        // must match for a row to be removed.
        statement.bindStringOrNull(1, model.getCommentId());

        statement.bindStringOrNull(2, model.getDynamicId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE means saving a comment whose commentId and dynamicId pair already
        // exists overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `wapp_entercircle_comment`(`commentId`,`dynamicId`,`commentUid`,`commentCid`,`commentName`,`commentCorp`,`commentTime`,`isDelete`,`context`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_comment` SET `commentId`=?,`dynamicId`=?,`commentUid`=?,`commentCid`=?,`commentName`=?,`commentCorp`=?,`commentTime`=?,`isDelete`=?,`context`=? WHERE `commentId`=? AND `dynamicId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_comment` WHERE `commentId`=? AND `dynamicId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Both key columns are NOT NULL and have no default, so a model with a null commentId or
        // dynamicId cannot be stored; one commentId may appear under several dynamicIds because
        // only the pair must be unique.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_comment`(`commentId` TEXT NOT NULL, `dynamicId` TEXT NOT NULL, `commentUid` TEXT, `commentCid` TEXT, `commentName` TEXT, `commentCorp` TEXT, `commentTime` INTEGER, `isDelete` INTEGER, `context` TEXT, PRIMARY KEY(`commentId`, `dynamicId`))";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor,
        CircleComment model) {

        // Reads each column by name, so column order in the cursor does not matter; commentTime
        // and isDelete use the long and int readers to match their INTEGER type.
        model.setCommentId(cursor.getStringOrDefault("commentId"));

        model.setDynamicId(cursor.getStringOrDefault("dynamicId"));

        model.setCommentUid(cursor.getStringOrDefault("commentUid"));

        model.setCommentCid(cursor.getStringOrDefault("commentCid"));

        model.setCommentName(cursor.getStringOrDefault("commentName"));

        model.setCommentCorp(cursor.getStringOrDefault("commentCorp"));

        model.setCommentTime(cursor.getLongOrDefault("commentTime"));

        model.setIsDelete(cursor.getIntOrDefault("isDelete"));

        model.setContext(cursor.getStringOrDefault("context"));
    }

    public final boolean exists(CircleComment model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {

        // Counts rows matching both key parts; other columns, isDelete among them, play no part in
        // whether the comment exists.
        return SQLite.selectCountOf().from(CircleComment.class)
            .where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
        CircleComment model) {
        final com.raizlabs.android.dbflow.sql.language.OperatorGroup clause =
            com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // Both conditions are joined with AND to match the composite key; commentId alone could
        // match the same comment id stored under another dynamicId.
        clause.and(commentIdColumn.eq(model.getCommentId()));
        clause.and(dynamicIdColumn.eq(model.getDynamicId()));
        return clause;
    }

    public CircleCommentAdapter(
        com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
