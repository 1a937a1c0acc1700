/*
 * Maps DCLogInfo objects to the DC_LogInfo SQLite table for DBFlow, with RecordID as an
 * auto-increment key. The insert query leaves RecordID out so SQLite assigns it, and
 * updateAutoIncrement copies the generated id into the model. DataTime is a Long in the model and
 * passes through the dateConverter field as a string on both write and read. Update, delete and
 * the existence check all match on RecordID, and the untyped overrides cast their argument to
 * DCLogInfo before delegating.
 */
package com.ixrarel.mobile.android.db.table;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * 采集表
 */
public final class DCLogInfoTable extends ModelAdapter {
    public static final Property<Integer> RECORD_ID = new Property<>(DCLogInfo.class, "RecordID");

    public static final Property<Integer> LOG_TYPE = new Property<>(DCLogInfo.class, "LogType");

    public static final Property<String> JSON_DATA = new Property<>(DCLogInfo.class, "JsonData");

    /**
     * Uses String as the database type and Long as the model type, matching the getDBValue and
     * getModelValue calls below. The getter casts the adapter it receives to DCLogInfoTable, so
     * any other adapter type fails the cast.
     */
    public static final TypeConvertedProperty<String, Long> DATA_TIME = new TypeConvertedProperty<>(DCLogInfo.class, "DataTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                // The converter is taken from the adapter registered for the table.
                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((DCLogInfoTable) FlowManager.getInstanceAdapter(table)).dateConverter;
                }
            });

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {RECORD_ID,LOG_TYPE,JSON_DATA,DATA_TIME};

    /**
     * Converter for each adapter instance, turning the Long model value into the string bound to
     * DataTime and back.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    // Untyped entry points called by the base adapter; each forwards to the typed method.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((DCLogInfo) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindPrimaryKey(statement, (DCLogInfo) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int offset) {
        bindToStatementWithOffset(statement, (DCLogInfo) o, offset);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (DCLogInfo) o);
    }

    @Override
    public void updateAutoIncrement(Object o, Number id) {
        updateAutoIncrement((DCLogInfo) o, id);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper databaseWrapper) {
        return existsRecord((DCLogInfo) o, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToInsertStatement(statement, (DCLogInfo) o);
    }

    public DCLogInfoTable(com.raizlabs.android.dbflow.config.DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final Class<DCLogInfo> getModelClass() {
        return DCLogInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`DC_LogInfo`";
    }

    public final DCLogInfo newInstance() {
        return new DCLogInfo();
    }

    /**
     * intValue narrows the generated id to int, so only ids up to Integer.MAX_VALUE come through
     * unchanged.
     */
    public final void updateAutoIncrement(DCLogInfo model, Number id) {
        model.setRecordID(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column that SQLite fills through AUTOINCREMENT; updateAutoIncrement copies its
        // value into recordID.
        return "RecordID";
    }

    @Override
    public final Property getProperty(String name) {
        // The name is normalised with quoteIfNeeded before it is matched against the quoted
        // labels. Anything else, including a name in different case, throws
        // IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`RecordID`":
                return RECORD_ID;
            case "`LogType`":
                return LOG_TYPE;
            case "`JsonData`":
                return JSON_DATA;
            case "`DataTime`":
                return DATA_TIME;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Binds the three non-key columns at offset+1 to offset+3, which is the shape of
     * getInsertStatementQuery at offset 0. A null dataTime binds SQL NULL without calling the
     * converter; otherwise the converter's string is bound.
     */
    public final void bindToStatementWithOffset(DatabaseStatement statement, DCLogInfo model, int offset) {
        statement.bindLong(1 + offset, model.getLogType());
        statement.bindStringOrNull(2 + offset, model.getJsonData());
        statement.bindStringOrNull(3 + offset, model.getDataTime() != null ? dateConverter.getDBValue(model.getDataTime()) : null);
    }

    @Override
    public final String getInsertStatementQuery() {
        // RecordID is left out so that SQLite assigns it from the AUTOINCREMENT column.
        return "INSERT INTO `DC_LogInfo`(`LogType`,`JsonData`,`DataTime`) VALUES (?,?,?)";
    }

    /**
     * Binds five values to match the UPDATE query: the four SET columns, then RecordID again at
     * position 5 for the WHERE clause. bindToUpdateStatement forwards here.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DCLogInfo model) {
        statement.bindLong(1, model.getRecordID());
        statement.bindLong(2, model.getLogType());
        statement.bindStringOrNull(3, model.getJsonData());
        statement.bindStringOrNull(4, model.getDataTime() != null ? dateConverter.getDBValue(model.getDataTime()) : null);
        statement.bindLong(5, model.getRecordID());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, DCLogInfo model) {
        statement.bindLong(1, model.getRecordID());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike getInsertStatementQuery, this form writes RecordID explicitly.
        return "INSERT INTO `DC_LogInfo`(`RecordID`,`LogType`,`JsonData`,`DataTime`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DC_LogInfo` SET `RecordID`=?,`LogType`=?,`JsonData`=?,`DataTime`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DC_LogInfo` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // With AUTOINCREMENT, SQLite does not reuse a RecordID value after its row is deleted.
        // DataTime receives the converter's string value.
        return "CREATE TABLE IF NOT EXISTS `DC_LogInfo`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `LogType` INTEGER, `JsonData` TEXT, `DataTime` INTEGER)";
    }

    /**
     * Ints fall back to 0, and JsonData to null, when the column is missing or NULL.
     */
    public final void loadFromCursor(FlowCursor cursor, DCLogInfo model) {
        model.setRecordID(cursor.getIntOrDefault("RecordID"));
        model.setLogType(cursor.getIntOrDefault("LogType"));
        model.setJsonData(cursor.getStringOrDefault("JsonData"));
        // getColumnIndex returns -1 when the cursor lacks the column. That case and a NULL value
        // both take the else branch.
        int index_DataTime = cursor.getColumnIndex("DataTime");
        if(index_DataTime != -1 && !cursor.isNull(index_DataTime)) {
            model.setDataTime(dateConverter.getModelValue(cursor.getString(index_DataTime)));
        } else {
            // The converter is still called with null, so dataTime gets whatever the converter
            // returns for null rather than a fixed default.
            model.setDataTime(dateConverter.getModelValue((String)null));
        }
    }

    public final boolean existsRecord(DCLogInfo model, DatabaseWrapper databaseWrapper) {
        // Returns false at once for a RecordID of 0 or below, so a model that has not been
        // inserted yet is reported absent without a query. Otherwise it counts the rows with that
        // RecordID.
        return model.getRecordID() > 0 && SQLite.selectCountOf().from(DCLogInfo.class).where(primaryKeyCondition(model)).hasData(databaseWrapper);
    }

    public final OperatorGroup primaryKeyCondition(DCLogInfo model) {
        OperatorGroup conditions = OperatorGroup.clause();
        conditions.and(this.RECORD_ID.eq(model.getRecordID()));
        return conditions;
    }
}
