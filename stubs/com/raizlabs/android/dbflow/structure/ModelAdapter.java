package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.f.d.b_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Part of the small DBFlow replacement: the adapter of one table (the app's generated tables
 * extend it). A table gives its
 * SQL (b() name, d() insert, e() update, f() delete, g() create, j() insert without the
 * auto-increment column i()), binds a model to those statements and reads it from a cursor; the
 * adapter runs insert, update, delete and save with them, and keeps a model cache for tables that
 * turn it on (n()).
 */
public abstract class ModelAdapter<T> extends com.raizlabs.android.dbflow.g.b_2<T> {
    private b_2<T> modelCache;

    protected ModelAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    // ---- what a table gives ----

    /** The quoted table name. */
    public abstract String b();

    /** INSERT statement. */
    public String d() {
        throw new UnsupportedOperationException("no insert statement for " + b());
    }

    /** UPDATE statement. */
    public String e() {
        throw new UnsupportedOperationException("no update statement for " + b());
    }

    /** DELETE statement. */
    public String f() {
        throw new UnsupportedOperationException("no delete statement for " + b());
    }

    /** CREATE TABLE statement. */
    public String g() {
        throw new UnsupportedOperationException("no create statement for " + b());
    }

    /** The auto-increment column, or null. */
    public String i() {
        return null;
    }

    /** The INSERT used when the table has an auto-increment column (that column left out). */
    public String j() {
        return d();
    }

    /** The condition matching the model's primary key. */
    public ConditionGroup a(T model) {
        throw new UnsupportedOperationException("no primary key condition for " + b());
    }

    /** Binds the primary key for the DELETE statement. */
    public void a(DatabaseStatement statement, T model) {
        throw new UnsupportedOperationException("no delete binding for " + b());
    }

    /** Binds the INSERT values from start + 1 on. */
    public void a(DatabaseStatement statement, T model, int start) {
        throw new UnsupportedOperationException("no insert binding for " + b());
    }

    /** Binds the UPDATE values and the key of its WHERE. */
    public void b(DatabaseStatement statement, T model) {
        throw new UnsupportedOperationException("no update binding for " + b());
    }

    /** Fills the model from the cursor's current row. */
    public void a(FlowCursor cursor, T model) {
        throw new UnsupportedOperationException("no cursor loading for " + b());
    }

    /** Whether the model's row is stored. */
    public boolean a(T model, DatabaseWrapper wrapper) {
        throw new UnsupportedOperationException("no exists check for " + b());
    }

    /** The column of the given name. */
    public Property a(String columnName) {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    /** Writes the id given to a new row back into the model. */
    public void a(T model, Number id) {
    }

    /** Model caching: whether the table keeps its models cached by key. */
    public boolean n() {
        return false;
    }

    /** The caching columns. */
    public String[] o() {
        return new String[0];
    }

    /** The size of the cache. */
    public int p() {
        return 25;
    }

    /** The saver of this table's models. */
    public ModelSaver<T> y() {
        return new ModelSaver<>(this);
    }

    /** Makes the model cache. */
    protected b_2<T> q() {
        return new com.raizlabs.android.dbflow.f.d.a_2<>(p());
    }

    /** The model cache. */
    public synchronized b_2<T> x() {
        if (modelCache == null) {
            modelCache = q();
        }
        return modelCache;
    }

    /** The cache key of a model. */
    public Object d(T model) {
        return null;
    }

    /** The cache key of the cursor's current row. */
    public Object a(FlowCursor cursor) {
        return null;
    }

    /** The list loader of queries on this table. */
    public com.raizlabs.android.dbflow.f.c.j_2 k() {
        return new com.raizlabs.android.dbflow.f.c.j_2<>(a());
    }

    /** The single-model loader of queries on this table. */
    public com.raizlabs.android.dbflow.f.c.d_2 l() {
        return new com.raizlabs.android.dbflow.f.c.d_2<>(a());
    }

    /** l() */
    public com.raizlabs.android.dbflow.f.c.d_2 E() {
        return l();
    }

    /** Statements are compiled for each call; nothing is kept open to close. */
    public void u() {
    }

    /** Statements are compiled for each call; nothing is kept open to close. */
    public void v() {
    }

    // ---- what the adapter does ----

    protected DatabaseWrapper writableDatabase() {
        return FlowManager.getWritableDatabaseForTable(a());
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        boolean autoIncrement = i() != null;
        DatabaseStatement statement = wrapper.compileStatement(autoIncrement ? j() : d());
        try {
            a(statement, model, 0);
            long id = statement.executeInsert();
            if (id > 0 && autoIncrement) {
                a(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(e());
        try {
            b(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean delete(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(f());
        try {
            a(statement, model);
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        if (a(model, wrapper)) {
            return update(model, wrapper) || insert(model, wrapper) > 0;
        }
        return insert(model, wrapper) > 0;
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        return a(model, wrapper);
    }

    /** insert */
    public long a_(T model) {
        return insert(model, writableDatabase());
    }

    /** insert */
    public long c(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return insert(model, wrapper);
    }

    /** update */
    public boolean b(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return update(model, wrapper);
    }

    /** delete */
    public boolean d(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return delete(model, wrapper);
    }

    /** save */
    public boolean c(T model) {
        return save(model, writableDatabase());
    }

    /** delete */
    public boolean e(T model) {
        return delete(model, writableDatabase());
    }

    /** update */
    public boolean b_(T model) {
        return update(model, writableDatabase());
    }

    /** save */
    public boolean e(T model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return save(model, wrapper);
    }

    /** exists */
    public boolean f(T model) {
        return a(model, writableDatabase());
    }

    public void saveAll(java.util.Collection<T> models, DatabaseWrapper wrapper) {
        for (T model : models) {
            save(model, wrapper);
        }
    }

    /** saveAll */
    public void a(java.util.Collection<T> models, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        saveAll(models, wrapper);
    }

    /** Creates the table. */
    public void createTable(DatabaseWrapper wrapper) {
        wrapper.execSQL(g());
    }
}
