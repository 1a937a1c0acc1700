package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the small DBFlow replacement (DBFlow is served by no registry here): the entry to the
 * databases. init(config) keeps the context and loads the app's databases from
 * com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder (and each database's own config);
 * then getDatabase(databaseClass) gives a database, getDatabaseForTable(table) the database of a
 * table, getWritableDatabase(databaseClass) its open database, h(table) and getModelAdapter(table)
 * the adapters of a table.
 */
public final class FlowManager {
    static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    // read without a lock: a database being created on one thread may look up tables (in its
    // migrations) while another thread closes the databases
    private static volatile Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new ConcurrentHashMap<>();
    private static final Map<Class<?>, DatabaseDefinition> tableDatabases = new ConcurrentHashMap<>();
    private static final Map<String, DatabaseDefinition> databasesByName = new ConcurrentHashMap<>();
    private static final Map<Class<?>, DatabaseConfig> configs = new ConcurrentHashMap<>();
    private static boolean loaded;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.getContext();
        configs.clear();
        configs.putAll(config.databaseConfigs());
        if (!loaded) {
            loaded = true;
            try {
                DatabaseHolder holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
                for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                    register(definition);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The databases could not be loaded from " + HOLDER_CLASS, e);
            }
        }
        // a database named in this config takes it; the others keep their own
        for (DatabaseDefinition definition : databasesByName.values()) {
            DatabaseConfig c = configs.get(definition.getAssociatedDatabaseClassFile());
            definition.setDatabaseConfig(c != null ? c : definition.getDefaultConfig());
        }
    }

    /** Adds a database (FlowManager.init adds those of the app's holder). */
    public static synchronized void register(DatabaseDefinition definition) {
        databasesByName.put(definition.getDatabaseName(), definition);
        databases.put(definition.getAssociatedDatabaseClassFile(), definition);
        for (Class<?> alias : definition.getAliasClasses()) {
            databases.put(alias, definition);
        }
        for (Class<?> table : definition.getModelClasses()) {
            tableDatabases.put(table, definition);
        }
    }

    /** Closes every database and forgets the open helpers (used between runs, e.g. on logout). */
    public static void close() {
        for (DatabaseDefinition definition : new ArrayList<>(databasesByName.values())) {
            definition.close();
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("Database: " + databaseClass.getName()
                    + " is not a registered Database. Did you forget FlowManager.init?");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = tableDatabases.get(table);
        if (definition == null) {
            throw new IllegalArgumentException("Model object: " + table.getName()
                    + " is not registered with a Database. Did you forget FlowManager.init?");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = databasesByName.get(databaseName);
        if (definition == null) {
            throw new IllegalArgumentException("Database: " + databaseName + " is not registered");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("Cannot find ModelAdapter for " + table.getName());
        }
        return adapter;
    }

    /** The adapter that makes and loads models of a table or query model. */
    public static InstanceAdapter getInstanceAdapter(Class<?> table) {
        InstanceAdapter<?> adapter = getDatabaseForTable(table).getRetrievalAdapter(table);
        if (adapter == null) {
            throw new IllegalArgumentException("Cannot find adapter for " + table.getName());
        }
        return adapter;
    }
}
