package com.raizlabs.android.dbflow.structure.database;

/**
 * Part of the small DBFlow replacement: what opens a database file, under its full name (its
 * obfuscated name is g.b.l_2).
 */
public interface OpenHelper {
    DatabaseWrapper getDatabase();

    void closeDB();

    void performRestoreFromBackup();
}
