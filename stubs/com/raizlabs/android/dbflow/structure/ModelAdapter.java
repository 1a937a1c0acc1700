package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Part of the small DBFlow replacement: the adapter of one table (the app's generated tables
 * extend it). A table gives its SQL (getTableName, getCompiledStatementQuery, the INSERT of every
 * column, getUpdateStatementQuery, getDeleteStatementQuery, getCreationQuery, and
 * getInsertStatementQuery, the INSERT without the auto-increment column
 * getAutoIncrementingColumnName), binds a model to those statements and reads it from a cursor;
 * the adapter runs insert, update, delete and save with them, and keeps a model cache for tables
 * that turn it on (cachingEnabled).
 */
public abstract class ModelAdapter<T> extends com.raizlabs.android.dbflow.structure.InstanceAdapter<T> {
    private ModelCache<T> modelCache;

    protected ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    // ---- what a table gives ----

    /** The quoted table name. */
    public abstract String getTableName();

    /** INSERT statement. */
    public String getCompiledStatementQuery() {
        throw new UnsupportedOperationException("no insert statement for " + getTableName());
    }

    /** UPDATE statement. */
    public String getUpdateStatementQuery() {
        throw new UnsupportedOperationException("no update statement for " + getTableName());
    }

    /** DELETE statement. */
    public String getDeleteStatementQuery() {
        throw new UnsupportedOperationException("no delete statement for " + getTableName());
    }

    /** CREATE TABLE statement. */
    public String getCreationQuery() {
        throw new UnsupportedOperationException("no create statement for " + getTableName());
    }

    /** The auto-increment column, or null. */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    /** The INSERT used when the table has an auto-increment column (that column left out). */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    /** The condition matching the model's primary key. */
    public ConditionGroup getPrimaryConditionClause(T model) {
        throw new UnsupportedOperationException("no primary key condition for " + getTableName());
    }

    /** Binds the primary key for the DELETE statement. */
    public void bindToDeleteStatement(DatabaseStatement statement, T model) {
        throw new UnsupportedOperationException("no delete binding for " + getTableName());
    }

    /** Binds the INSERT values from start + 1 on. */
    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        throw new UnsupportedOperationException("no insert binding for " + getTableName());
    }

    /** Binds the UPDATE values and the key of its WHERE. */
    public void bindToUpdateStatement(DatabaseStatement statement, T model) {
        throw new UnsupportedOperationException("no update binding for " + getTableName());
    }

    /** Fills the model from the cursor's current row. */
    public void loadFromCursor(FlowCursor cursor, T model) {
        throw new UnsupportedOperationException("no cursor loading for " + getTableName());
    }

    /** Whether the model's row is stored. */
    public boolean exists(T model, DatabaseWrapper wrapper) {
        throw new UnsupportedOperationException("no exists check for " + getTableName());
    }

    /** The column of the given name. */
    public Property getProperty(String columnName) {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    /** Writes the id given to a new row back into the model. */
    public void updateAutoIncrement(T model, Number id) {
    }

    /** Model caching: whether the table keeps its models cached by key. */
    public boolean cachingEnabled() {
        return false;
    }

    /** The caching columns. */
    public String[] getCachingColumns() {
        return new String[0];
    }

    /** The size of the cache. */
    public int getCacheSize() {
        return 25;
    }

    /** The saver of this table's models. */
    public ModelSaver<T> getModelSaver() {
        return new ModelSaver<>(this);
    }

    /** Makes the model cache. */
    protected ModelCache<T> createModelCache() {
        return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<>(getCacheSize());
    }

    /** The model cache. */
    public synchronized ModelCache<T> getModelCache() {
        if (modelCache == null) {
            modelCache = createModelCache();
        }
        return modelCache;
    }

    /** The cache key of a model. */
    public Object getCachingColumnValueFromModel(T model) {
        return null;
    }

    /** The cache key of the cursor's current row. */
    public Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        return null;
    }

    /** The list loader of queries on this table. */
    public com.raizlabs.android.dbflow.sql.queriable.ListModelLoader getListModelLoader() {
        return new com.raizlabs.android.dbflow.sql.queriable.ListModelLoader<>(getModelClass());
    }

    /** The single-model loader of queries on this table. */
    public com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader getSingleModelLoader() {
        return new com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader<>(getModelClass());
    }

    /** Statements are compiled for each call; nothing is kept open to close. */
    public void closeInsertStatement() {
    }

    /** Statements are compiled for each call; nothing is kept open to close. */
    public void closeCompiledStatement() {
    }

    // ---- what the adapter does ----

    protected DatabaseWrapper writableDatabase() {
        return FlowManager.getWritableDatabaseForTable(getModelClass());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        boolean autoIncrement = getAutoIncrementingColumnName() != null;
        DatabaseStatement statement = wrapper.compileStatement(autoIncrement ? getInsertStatementQuery() : getCompiledStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > 0 && autoIncrement) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) {
            return update(model, wrapper) || insert(model, wrapper) > 0;
        }
        return insert(model, wrapper) > 0;
    }

    public long insert(T model) {
        return insert(model, writableDatabase());
    }

    public boolean save(T model) {
        return save(model, writableDatabase());
    }

    public boolean delete(T model) {
        return delete(model, writableDatabase());
    }

    public boolean update(T model) {
        return update(model, writableDatabase());
    }

    public boolean exists(T model) {
        return exists(model, writableDatabase());
    }

    public void saveAll(java.util.Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) {
            save(model, wrapper);
        }
    }

    /** Creates the table. */
    public void createTable(DatabaseWrapper wrapper) {
        wrapper.execSQL(getCreationQuery());
    }
}
