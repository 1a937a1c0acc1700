/*
 * Maps DCConfig objects to the DC_Config SQLite table for DBFlow. Static Property constants name
 * the seven columns, and fixed SQL strings give the create, insert, update and delete statements.
 * The bind methods copy model getters into statement placeholders in that same column order, and
 * loadFromCursor copies the columns back through the setters. The untyped overrides cast their
 * Object argument to DCConfig before delegating, so any other type throws ClassCastException. Id
 * is the only key: delete, the UPDATE's WHERE clause and the existence check all match on it.
 */
package com.ixrarel.mobile.android.db.table;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * 配置表
 */
public final class DCConfigTable extends ModelAdapter {
    /**
     * Each column name here must match the backtick-quoted names in the SQL strings and the
     * getProperty labels; ID also builds the key condition.
     */
    public static final Property<Integer> ID = new Property<>(DCConfig.class, "Id");

    public static final Property<String> VER = new Property<>(DCConfig.class, "Ver");

    public static final Property<Integer> ENABLE = new Property<>(DCConfig.class, "Enable");

    public static final Property<Integer> DATA_BLOCK_SIZE = new Property<>(DCConfig.class, "DataBlockSize");

    public static final Property<Integer> CONFIG_UPLOAD_INTERVAL = new Property<>(DCConfig.class, "ConfigUploadInterval");

    public static final Property<Integer> DATA_UPLOAD_INTERVAL = new Property<>(DCConfig.class, "DataUploadInterval");

    public static final Property<String> CONFIG_VALUE = new Property<>(DCConfig.class, "ConfigValue");

    /**
     * Lists the seven columns in the same order as the CREATE and INSERT statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {ID,VER,ENABLE,DATA_BLOCK_SIZE,CONFIG_UPLOAD_INTERVAL,DATA_UPLOAD_INTERVAL,CONFIG_VALUE};

    // Untyped entry points called by the base adapter; each forwards to the typed method.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((DCConfig) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindPrimaryKey(statement, (DCConfig) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int offset) {
        bindToStatementWithOffset(statement, (DCConfig) o, offset);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (DCConfig) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper databaseWrapper) {
        return existsRecord((DCConfig) o, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToInsertStatement(statement, (DCConfig) o);
    }

    public DCConfigTable(com.raizlabs.android.dbflow.config.DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<DCConfig> getModelClass() {
        return DCConfig.class;
    }

    @Override
    public final String getTableName() {
        return "`DC_Config`";
    }

    public final DCConfig newInstance() {
        return new DCConfig();
    }

    @Override
    public final Property getProperty(String name) {
        // The name passes through quoteIfNeeded before it is matched against the quoted labels.
        // Matching is case-sensitive, so id or any unknown column throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`Id`":
                return ID;
            case "`Ver`":
                return VER;
            case "`Enable`":
                return ENABLE;
            case "`DataBlockSize`":
                return DATA_BLOCK_SIZE;
            case "`ConfigUploadInterval`":
                return CONFIG_UPLOAD_INTERVAL;
            case "`DataUploadInterval`":
                return DATA_UPLOAD_INTERVAL;
            case "`ConfigValue`":
                return CONFIG_VALUE;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Fills positions offset+1 to offset+7. Offset 0 matches the compiled INSERT, and offset 7
     * would fill 8 to 14. Int fields widen to long, and a null Ver or ConfigValue binds as SQL
     * NULL.
     */
    public final void bindToStatementWithOffset(DatabaseStatement statement, DCConfig model, int offset) {
        statement.bindLong(1 + offset, model.getId());
        statement.bindStringOrNull(2 + offset, model.getVer());
        statement.bindLong(3 + offset, model.getEnable());
        statement.bindLong(4 + offset, model.getDataBlockSize());
        statement.bindLong(5 + offset, model.getConfigUploadInterval());
        statement.bindLong(6 + offset, model.getDataUploadInterval());
        statement.bindStringOrNull(7 + offset, model.getConfigValue());
    }

    /**
     * Binds eight values to match the UPDATE query: the seven SET columns, then Id again at
     * position 8 for the WHERE clause. bindToUpdateStatement forwards here.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DCConfig model) {
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getVer());
        statement.bindLong(3, model.getEnable());
        statement.bindLong(4, model.getDataBlockSize());
        statement.bindLong(5, model.getConfigUploadInterval());
        statement.bindLong(6, model.getDataUploadInterval());
        statement.bindStringOrNull(7, model.getConfigValue());
        statement.bindLong(8, model.getId());
    }

    /**
     * Fills the single placeholder of the DELETE statement with Id.
     */
    public final void bindPrimaryKey(DatabaseStatement statement, DCConfig model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DC_Config`(`Id`,`Ver`,`Enable`,`DataBlockSize`,`ConfigUploadInterval`,`DataUploadInterval`,`ConfigValue`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Id is set to the same value the WHERE clause matches, so an update never moves a row to
        // a new key.
        return "UPDATE `DC_Config` SET `Id`=?,`Ver`=?,`Enable`=?,`DataBlockSize`=?,`ConfigUploadInterval`=?,`DataUploadInterval`=?,`ConfigValue`=? WHERE `Id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DC_Config` WHERE `Id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table already exists, so later column changes
        // here do not reach that table. PRIMARY KEY(Id) makes a second insert with an existing Id,
        // such as two fresh models at 0, fail the constraint.
        return "CREATE TABLE IF NOT EXISTS `DC_Config`(`Id` INTEGER, `Ver` TEXT, `Enable` INTEGER, `DataBlockSize` INTEGER, `ConfigUploadInterval` INTEGER, `DataUploadInterval` INTEGER, `ConfigValue` TEXT, PRIMARY KEY(`Id`))";
    }

    /**
     * Reads each column by name: getIntOrDefault gives 0 and getStringOrDefault gives null when
     * the column is missing or NULL.
     */
    public final void loadFromCursor(FlowCursor cursor, DCConfig model) {
        model.setId(cursor.getIntOrDefault("Id"));
        model.setVer(cursor.getStringOrDefault("Ver"));
        model.setEnable(cursor.getIntOrDefault("Enable"));
        model.setDataBlockSize(cursor.getIntOrDefault("DataBlockSize"));
        model.setConfigUploadInterval(cursor.getIntOrDefault("ConfigUploadInterval"));
        model.setDataUploadInterval(cursor.getIntOrDefault("DataUploadInterval"));
        model.setConfigValue(cursor.getStringOrDefault("ConfigValue"));
    }

    public final boolean existsRecord(DCConfig model, DatabaseWrapper databaseWrapper) {
        // Runs SELECT COUNT filtered by Id and returns true when a row matches. There is no guard
        // on Id, so Id 0 is looked up like any other value.
        return SQLite.selectCountOf().from(DCConfig.class).where(primaryKeyCondition(model)).hasData(databaseWrapper);
    }

    public final OperatorGroup primaryKeyCondition(DCConfig model) {
        // Starts an empty clause and adds Id = the model's id; existsRecord and
        // getPrimaryConditionClause both use this condition.
        OperatorGroup conditions = OperatorGroup.clause();
        conditions.and(this.ID.eq(model.getId()));
        return conditions;
    }
}
