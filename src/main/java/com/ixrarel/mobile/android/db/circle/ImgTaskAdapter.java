/*
 * Maps ImageTask objects to rows of the wapp_entercircle_imgtask SQLite table for the DBFlow ORM,
 * keyed by taskId. The untyped overrides inherited from ModelAdapter cast their argument to
 * ImageTask and forward to the typed methods, so passing another model type throws
 * ClassCastException. Writes bind model getters to the numbered placeholders of fixed SQL strings,
 * reads copy cursor columns back through setters, and existence checks count rows matching the key
 * clause. The nine-column order is repeated in the Property fields, the bind methods, the SQL
 * strings, getProperty and ALL_COLUMN_PROPERTIES, so changing a column means changing every one of
 * them.
 */
package com.ixrarel.mobile.android.db.circle;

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

public final class ImgTaskAdapter extends ModelAdapter {
    /**
     * Each Property names one ImageTask column and is what getProperty returns; String, Integer
     * and Long match the TEXT and INTEGER types declared in getCreationQuery.
     */
    public static final Property<String> taskIdColumn = new Property(ImageTask.class, "taskId");
    public static final Property<String> dynamicIdColumn = new Property(ImageTask.class, "dynamicId");
    public static final Property<String> fsidColumn = new Property(ImageTask.class, "fsid");
    public static final Property<Integer> taskTypeColumn = new Property(ImageTask.class, "taskType");
    public static final Property<Integer> imageTypeColumn = new Property(ImageTask.class, "imageType");
    public static final Property<Integer> transStatusColumn = new Property(ImageTask.class, "transStatus");
    public static final Property<Integer> transErrorCodeColumn = new Property(ImageTask.class, "transErrorCode");
    public static final Property<String> ioFileNameColumn = new Property(ImageTask.class, "ioFileName");
    public static final Property<Long> mTimeColumn = new Property(ImageTask.class, "mTime");
    /**
     * Filled in the static block with all nine columns, in the same order as the insert column
     * list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public ImgTaskAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((ImageTask) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (ImageTask) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (ImageTask) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (ImageTask) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return checkExists((ImageTask) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (ImageTask) o);
    }

    /**
     * Binds nine values after position start, so with start 0 taskId lands on placeholder 1 and
     * mTime on 9, matching the nine ? of getCompiledStatementQuery; start 2 would shift them to 3
     * and 11. Null strings are bound as SQL NULL, and int fields are widened to long.
     */
    public final void bindToInsertValues(DatabaseStatement contentValues, ImageTask model, int start) {
        contentValues.bindStringOrNull(1 + start, model.getTaskId());
        contentValues.bindStringOrNull(2 + start, model.getDynamicId());
        contentValues.bindStringOrNull(3 + start, model.getFsid());
        contentValues.bindLong(4 + start, model.getTaskType());
        contentValues.bindLong(5 + start, model.getImageType());
        contentValues.bindLong(6 + start, model.getTransStatus());
        contentValues.bindLong(7 + start, model.getTransErrorCode());
        contentValues.bindStringOrNull(8 + start, model.getIoFileName());
        contentValues.bindLong(9 + start, model.getTime());
    }

    /**
     * Placeholders 1 to 9 fill the SET list and 10 fills the WHERE clause of
     * getUpdateStatementQuery. The SET taskId and the WHERE taskId come from the same getter, so
     * the row keyed by the model's current taskId is rewritten and its key cannot change through
     * this update.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, ImageTask model) {
        statement.bindStringOrNull(1, model.getTaskId());
        statement.bindStringOrNull(2, model.getDynamicId());
        statement.bindStringOrNull(3, model.getFsid());
        statement.bindLong(4, model.getTaskType());
        statement.bindLong(5, model.getImageType());
        statement.bindLong(6, model.getTransStatus());
        statement.bindLong(7, model.getTransErrorCode());
        statement.bindStringOrNull(8, model.getIoFileName());
        statement.bindLong(9, model.getTime());
        statement.bindStringOrNull(10, model.getTaskId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, ImageTask model) {
        // The only placeholder is the WHERE taskId of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getTaskId());
    }

    @Override
    public final Property getProperty(String baseQueryName) {
        // The name is wrapped in backticks unless already quoted, so "taskId" and "`taskId`" both
        // give taskIdColumn; matching is exact, so a name with other casing or from another table
        // throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(baseQueryName)) {
            case "`taskId`":
                return taskIdColumn;
            case "`dynamicId`":
                return dynamicIdColumn;
            case "`fsid`":
                return fsidColumn;
            case "`taskType`":
                return taskTypeColumn;
            case "`imageType`":
                return imageTypeColumn;
            case "`transStatus`":
                return transStatusColumn;
            case "`transErrorCode`":
                return transErrorCodeColumn;
            case "`ioFileName`":
                return ioFileNameColumn;
            case "`mTime`":
                return mTimeColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final Class<ImageTask> getModelClass() {
        return ImageTask.class;
    }

    @Override
    public final String getTableName() {
        return "`wapp_entercircle_imgtask`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE makes saving a task whose taskId is already stored replace that row
        // rather than fail on the primary key.
        return "INSERT OR REPLACE INTO `wapp_entercircle_imgtask`(`taskId`,`dynamicId`,`fsid`,`taskType`,`imageType`,`transStatus`,`transErrorCode`,`ioFileName`,`mTime`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_imgtask` SET `taskId`=?,`dynamicId`=?,`fsid`=?,`taskType`=?,`imageType`=?,`transStatus`=?,`transErrorCode`=?,`ioFileName`=?,`mTime`=? WHERE `taskId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_imgtask` WHERE `taskId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // taskId is the NOT NULL primary key and all other columns accept NULL; IF NOT EXISTS
        // means an existing table is left unchanged by this statement.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_imgtask`(`taskId` TEXT NOT NULL, `dynamicId` TEXT, `fsid` TEXT, `taskType` INTEGER, `imageType` INTEGER, `transStatus` INTEGER, `transErrorCode` INTEGER, `ioFileName` TEXT, `mTime` INTEGER, PRIMARY KEY(`taskId`))";
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter; a missing or NULL
     * column yields null for strings and 0 for numbers.
     */
    public final void loadFromCursor(FlowCursor cursor, ImageTask imgTask) {
        imgTask.setTaskId(cursor.getStringOrDefault("taskId"));
        imgTask.setDynamicId(cursor.getStringOrDefault("dynamicId"));
        imgTask.setFsid(cursor.getStringOrDefault("fsid"));
        imgTask.setTaskType(cursor.getIntOrDefault("taskType"));
        imgTask.setImageType(cursor.getIntOrDefault("imageType"));
        imgTask.setTransStatus(cursor.getIntOrDefault("transStatus"));
        imgTask.setTransErrorCode(cursor.getIntOrDefault("transErrorCode"));
        imgTask.setIoFileName(cursor.getStringOrDefault("ioFileName"));
        imgTask.setTime(cursor.getLongOrDefault("mTime"));
    }

    public final boolean checkExists(ImageTask imgTask, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT over the table filtered by the taskId clause and returns true when a
        // row with the model's key is found.
        return SQLite.selectCountOf().from(ImageTask.class).where(new SQLOperator[]{getPrimaryConditionClause(imgTask)}).hasData(wrapper);
    }

    @Override
    public Object newInstance() {
        // Gives the library an empty ImageTask, which loadFromCursor then fills.
        return createImgTask();
    }

    public final ImageTask createImgTask() {
        return new ImageTask();
    }

    public final OperatorGroup getPrimaryConditionClause(ImageTask imgTask) {
        // Builds the single condition taskId = the model's taskId, shared by checkExists and the
        // library's key lookups.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(taskIdColumn.eq(imgTask.getTaskId()));
        return clause;
    }

    static {
        // The array size must equal the column count, and the index order follows the insert
        // statement.
        IProperty[] columns = new IProperty[9];
        columns[0] = taskIdColumn;
        columns[1] = dynamicIdColumn;
        columns[2] = fsidColumn;
        columns[3] = taskTypeColumn;
        columns[4] = imageTypeColumn;
        columns[5] = transStatusColumn;
        columns[6] = transErrorCodeColumn;
        columns[7] = ioFileNameColumn;
        columns[8] = mTimeColumn;
        ALL_COLUMN_PROPERTIES = columns;
    }
}
