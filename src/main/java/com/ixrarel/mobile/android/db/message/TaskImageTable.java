/*
 * Maps TaskImage objects to the SQLite table `MU_FTTask_Image` for DBFlow, holding the SQL text
 * and the code that binds parameters for each write. DBFlow calls the untyped overrides with a
 * plain Object, and each one casts it to TaskImage and hands it to a typed method. Writes fill
 * statement parameters from the model's getters in column order, and reads fill a new model from a
 * cursor through its setters. TaskID is the primary key in every place: the creation query, the
 * update and delete WHERE clauses and the exists check.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * FTTaskImage Entity 对应数据库的具体参数
 */
public final class TaskImageTable extends ModelAdapter {
    /**
     * The column name strings here must match the names in the SQL strings and in loadFromCursor,
     * since each of them refers to the same columns by name.
     */
    public static final Property<String> TASK_ID = new Property<>(TaskImage.class, "TaskID");

    public static final Property<String> IMG_ID = new Property<>(TaskImage.class, "ImgID");

    public static final Property<Integer> IMG_TYPE = new Property<>(TaskImage.class, "ImgType");

    /**
     * Lists the columns in the same order as the insert statement's column list.
     */
    public static final IProperty[] ALL_COLUMNS = new IProperty[]{TASK_ID, IMG_ID, IMG_TYPE};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // Any model that is not a TaskImage makes this cast throw ClassCastException; the other
        // untyped overrides below behave the same way.
        return getPrimaryConditionClause((TaskImage) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindDeleteValues(databaseStatement, (TaskImage) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int start) {
        bindInsertValues(databaseStatement, (TaskImage) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (TaskImage) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return exists((TaskImage) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindUpdateValues(databaseStatement, (TaskImage) model);
    }

    @Override
    public Object newInstance() {
        return createTaskImage();
    }

    public TaskImageTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // 引用 Nuwa 热修复的 Hack 类，条件恒为假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<TaskImage> getModelClass() {
        return TaskImage.class;
    }

    @Override
    public final String getTableName() {
        // The name is returned already quoted in backticks, the same way the SQL strings below
        // write it.
        return "`MU_FTTask_Image`";
    }

    public final TaskImage createTaskImage() {
        return new TaskImage();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "TaskID" and "`TaskID`" both match. The
        // match is case-sensitive, so "taskid" falls through to the exception.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`TaskID`":
                return TASK_ID;
            case "`ImgID`":
                return IMG_ID;
            case "`ImgType`":
                return IMG_TYPE;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are " +
                        "calling the correct table's column");
        }
    }

    /**
     * SQLite parameters are 1-based, and start shifts them so the caller can place these values
     * after others; with start 0 the three values go to parameters 1, 2 and 3. A null task id is
     * bound as NULL and fails the NOT NULL primary key when the insert runs.
     */
    public final void bindInsertValues(DatabaseStatement databaseStatement, TaskImage model, int start) {
        databaseStatement.bindStringOrNull(start + 1, model.getTaskId());
        databaseStatement.bindStringOrNull(start + 2, model.getImgId());
        databaseStatement.bindLong(start + 3, model.getImgType());
    }

    public final void bindUpdateValues(DatabaseStatement databaseStatement, TaskImage model) {
        databaseStatement.bindStringOrNull(1, model.getTaskId());
        databaseStatement.bindStringOrNull(2, model.getImgId());
        databaseStatement.bindLong(3, model.getImgType());
        // The fourth parameter fills the WHERE clause, so the update finds its row by the model's
        // current taskId and writes that same id back.
        databaseStatement.bindStringOrNull(4, model.getTaskId());
    }

    public final void bindDeleteValues(DatabaseStatement databaseStatement, TaskImage model) {
        // A delete removes the row by taskId alone; the image fields play no part in matching.
        databaseStatement.bindStringOrNull(1, model.getTaskId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE swaps out any row that already has this TaskID, so at most one image
        // row exists per task.
        return "INSERT OR REPLACE INTO `MU_FTTask_Image`(`TaskID`,`ImgID`,`ImgType`) VALUES (?,?," +
                "?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_FTTask_Image` SET `TaskID`=?,`ImgID`=?,`ImgType`=? WHERE `TaskID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_FTTask_Image` WHERE `TaskID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Only TaskID is NOT NULL. ImgID may hold NULL, and ImgType may also hold NULL even though
        // the model field is an int.
        return "CREATE TABLE IF NOT EXISTS `MU_FTTask_Image`(`TaskID` TEXT NOT NULL, " +
                "`ImgID` TEXT, `ImgType` INTEGER, PRIMARY KEY(`TaskID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, TaskImage model) {
        // Columns are looked up by name rather than by position, so the column order in a query
        // does not matter here.
        model.setTaskId(cursor.getStringOrDefault("TaskID"));
        model.setImgId(cursor.getStringOrDefault("ImgID"));
        model.setImgType(cursor.getIntOrDefault("ImgType"));
    }

    public final boolean exists(TaskImage model, DatabaseWrapper databaseWrapper) {
        // Runs a count query limited to this model's TaskID, so the answer depends on the key
        // alone and not on the image fields.
        return SQLite.selectCountOf().from(TaskImage.class).where(new SQLOperator[]{getPrimaryConditionClause(model)})
                .hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(TaskImage model) {
        // The clause holds a single equality on TASK_ID, the same key that the update and delete
        // statements filter on.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(TASK_ID.eq(model.getTaskId()));
        return condition;
    }
}
