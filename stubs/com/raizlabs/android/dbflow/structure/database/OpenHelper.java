package com.raizlabs.android.dbflow.structure.database;

/**
 * Part of the small DBFlow replacement: what opens a database file.
 */
public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void closeDB();

    void performRestoreFromBackup();
}
