package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

/**
 * Part of the small DBFlow replacement: settings of one database (the class naming it, the
 * creator of its open helper, its listener).
 */
public final class DatabaseConfig {

    /** Makes the open helper of a database. */
    public interface OpenHelperCreator {
        OpenHelper createHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener);
    }

    private final Class<?> databaseClass;
    private final OpenHelperCreator helperCreator;
    private final DatabaseHelperListener helperListener;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        helperCreator = builder.helperCreator;
        helperListener = builder.helperListener;
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    public OpenHelperCreator helperCreator() {
        return helperCreator;
    }

    public DatabaseHelperListener helperListener() {
        return helperListener;
    }

    public static final class Builder {
        final Class<?> databaseClass;
        OpenHelperCreator helperCreator;
        DatabaseHelperListener helperListener;

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder openHelper(OpenHelperCreator creator) {
            this.helperCreator = creator;
            return this;
        }

        public Builder helperListener(DatabaseHelperListener listener) {
            this.helperListener = listener;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
