/*
 * Maps TaskVoice objects to the SQLite table `MU_FTTask_Voice` for DBFlow in the same way as the
 * image table, but with four columns. Each untyped override casts its Object to TaskVoice and
 * hands it to a typed method. Insert, update and delete fill statement parameters from the model's
 * getters in a fixed column order that must match the SQL strings. Reading fills the model by
 * column name, and TaskID is the single key used by the creation query, update, delete and exists.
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
 * FTTaskVoice Entity 对应数据库的具体参数
 */
public final class TaskVoiceTable extends ModelAdapter {
    public static final Property<String> TASK_ID = new Property<>(TaskVoice.class, "TaskID");

    /**
     * PLAY_STATUS and TOTAL_TIME are typed Integer to match the INTEGER columns, while the model
     * stores them as int.
     */
    public static final Property<Integer> PLAY_STATUS = new Property<>(TaskVoice.class, "PlayStatus");

    public static final Property<Integer> TOTAL_TIME = new Property<>(TaskVoice.class, "TotalTime");

    public static final Property<String> IMG_ID = new Property<>(TaskVoice.class, "ImgID");

    /**
     * Follows the column order of the insert statement: TaskID, PlayStatus, TotalTime, ImgID.
     */
    public static final IProperty[] ALL_COLUMNS = new IProperty[]{TASK_ID, PLAY_STATUS, TOTAL_TIME, IMG_ID};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        // Passing a model that is not a TaskVoice throws ClassCastException here, as it does in
        // the other untyped overrides.
        return getPrimaryConditionClause((TaskVoice) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement databaseStatement, Object model) {
        bindDeleteValues(databaseStatement, (TaskVoice) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement databaseStatement, Object model, int start) {
        bindInsertValues(databaseStatement, (TaskVoice) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (TaskVoice) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return exists((TaskVoice) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement databaseStatement, Object model) {
        bindUpdateValues(databaseStatement, (TaskVoice) model);
    }

    @Override
    public Object newInstance() {
        return createTaskVoice();
    }

    public TaskVoiceTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // 引用 Nuwa 热修复的 Hack 类，条件恒为假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<TaskVoice> getModelClass() {
        return TaskVoice.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, the same quoting that every SQL string in this class uses.
        return "`MU_FTTask_Voice`";
    }

    public final TaskVoice createTaskVoice() {
        return new TaskVoice();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Bare and backtick-quoted names both resolve after quoteIfNeeded. Any other name,
        // including a column from the image table, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`TaskID`":
                return TASK_ID;
            case "`PlayStatus`":
                return PLAY_STATUS;
            case "`TotalTime`":
                return TOTAL_TIME;
            case "`ImgID`":
                return IMG_ID;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are " +
                        "calling the correct table's column");
        }
    }

    /**
     * With start 0 the values land on parameters 1 to 4 in column order; a larger start moves all
     * four together. The two ints are widened to long for bindLong.
     */
    public final void bindInsertValues(DatabaseStatement databaseStatement, TaskVoice model, int start) {
        databaseStatement.bindStringOrNull(start + 1, model.getTaskId());
        databaseStatement.bindLong(start + 2, model.getPlayStatus());
        databaseStatement.bindLong(start + 3, model.getTotalTime());
        databaseStatement.bindStringOrNull(start + 4, model.getImgId());
    }

    public final void bindUpdateValues(DatabaseStatement databaseStatement, TaskVoice model) {
        databaseStatement.bindStringOrNull(1, model.getTaskId());
        databaseStatement.bindLong(2, model.getPlayStatus());
        databaseStatement.bindLong(3, model.getTotalTime());
        databaseStatement.bindStringOrNull(4, model.getImgId());
        // Parameter 5 fills the WHERE clause with the same taskId that parameter 1 sets, so an
        // update rewrites the other three columns of that task's row and leaves the key unchanged.
        databaseStatement.bindStringOrNull(5, model.getTaskId());
    }

    public final void bindDeleteValues(DatabaseStatement databaseStatement, TaskVoice model) {
        // A single parameter is bound because the delete statement filters on TaskID alone.
        databaseStatement.bindStringOrNull(1, model.getTaskId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // OR REPLACE means saving a voice for a task that already has one overwrites that row,
        // keeping one voice row per task.
        return "INSERT OR REPLACE INTO `MU_FTTask_Voice`(`TaskID`,`PlayStatus`,`TotalTime`," +
                "`ImgID`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_FTTask_Voice` SET `TaskID`=?,`PlayStatus`=?,`TotalTime`=?," +
                "`ImgID`=? WHERE `TaskID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_FTTask_Voice` WHERE `TaskID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The primary key column is TEXT NOT NULL, so a model with a null taskId cannot be
        // inserted. The other three columns accept NULL.
        return "CREATE TABLE IF NOT EXISTS `MU_FTTask_Voice`(`TaskID` TEXT NOT NULL, " +
                "`PlayStatus` INTEGER, `TotalTime` INTEGER, `ImgID` TEXT, PRIMARY KEY(`TaskID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, TaskVoice model) {
        model.setTaskId(cursor.getStringOrDefault("TaskID"));
        // A NULL or missing column falls back to the cursor's default value rather than failing.
        model.setPlayStatus(cursor.getIntOrDefault("PlayStatus"));
        model.setTotalTime(cursor.getIntOrDefault("TotalTime"));
        model.setImgId(cursor.getStringOrDefault("ImgID"));
    }

    public final boolean exists(TaskVoice model, DatabaseWrapper databaseWrapper) {
        // Counts rows that match this model's TaskID; the three other fields do not affect the
        // result.
        return SQLite.selectCountOf().from(TaskVoice.class).where(new SQLOperator[]{getPrimaryConditionClause(model)})
                .hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(TaskVoice model) {
        OperatorGroup condition = OperatorGroup.clause();
        // This is the only condition, so two voice records with the same taskId count as the same
        // row.
        condition.and(TASK_ID.eq(model.getTaskId()));
        return condition;
    }
}
