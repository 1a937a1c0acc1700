package com.raizlabs.android.dbflow.structure.database;

/**
 * Part of the small DBFlow replacement: told when a database is opened, created or upgraded.
 */
public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
