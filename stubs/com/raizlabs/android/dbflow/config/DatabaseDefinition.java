package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.transaction.TransactionQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the small DBFlow replacement: one database (each database of the app is a subclass): its
 * name and version, its tables' adapters, its migrations by version, its open helper (getHelper(),
 * from the database's config when it names one), its open database, transactions
 * (beginTransactionAsync builds one, executeTransaction runs one now) and its transaction queue.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<Class<?>, InstanceAdapter<?>> queryModelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<BaseMigration>> migrations = new HashMap<>();
    private final TransactionQueue transactionQueue = new TransactionQueue();
    private OpenHelper openHelper;
    private DatabaseConfig databaseConfig;

    /** The class that names this database (the key of FlowManager.c). */
    public abstract Class<?> getAssociatedDatabaseClassFile();

    /** The database name (the file is this name plus ".db"). */
    public abstract String getDatabaseName();

    /** The database version. */
    public abstract int getDatabaseVersion();

    /** Other classes that name this database too. */
    public Class<?>[] getAliasClasses() {
        return new Class<?>[0];
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public boolean backupEnabled() {
        return false;
    }

    synchronized void setDatabaseConfig(DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
    }

    /** The config the database has of its own (its open helper), when FlowManager's config names none. */
    public DatabaseConfig getDefaultConfig() {
        return null;
    }

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addQueryModelAdapter(InstanceAdapter<?> adapter) {
        queryModelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, BaseMigration migration) {
        List<BaseMigration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    public Map<Integer, List<BaseMigration>> getMigrations() {
        return Collections.unmodifiableMap(migrations);
    }

    public List<ModelAdapter<?>> getModelAdapterList() {
        return new ArrayList<>(modelAdapters.values());
    }

    public List<Class<?>> getModelClasses() {
        List<Class<?>> list = new ArrayList<>(modelAdapters.keySet());
        list.addAll(queryModelAdapters.keySet());
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    @SuppressWarnings("unchecked")
    public <T> InstanceAdapter<T> getRetrievalAdapter(Class<T> table) {
        InstanceAdapter<T> adapter = (InstanceAdapter<T>) modelAdapters.get(table);
        return adapter != null ? adapter : (InstanceAdapter<T>) queryModelAdapters.get(table);
    }

    /** The adapters of the tables. */
    public List<ModelAdapter> getModelAdapters() {
        List<ModelAdapter> list = new ArrayList<>();
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            list.add(adapter);
        }
        return list;
    }

    /** The open helper. */
    public synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            if (databaseConfig != null && databaseConfig.helperCreator() != null) {
                openHelper = databaseConfig.helperCreator().createHelper(this, databaseConfig.helperListener());
            } else {
                openHelper = new FlowSQLiteOpenHelper(this, databaseConfig != null ? databaseConfig.helperListener() : null);
            }
        }
        return openHelper;
    }

    /** The open (writable) database. */
    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    /** The transaction queue. */
    public TransactionQueue getTransactionManager() {
        return transactionQueue;
    }

    /** A builder of a transaction on this database. */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** Runs it now, in one database transaction. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Closes the database and forgets the open helper (the next use opens it again). */
    public void close() {
        transactionQueue.stopQueue();
        OpenHelper helper;
        synchronized (this) {
            helper = openHelper;
            openHelper = null;
        }
        if (helper != null) {
            helper.closeDB();
        }
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            if (adapter.cachingEnabled()) {
                adapter.getModelCache().clear();
            }
        }
    }
}
