package com.raizlabs.android.dbflow.g.b;

/**
 * Part of the small DBFlow replacement: told when a database is opened (a), created (b) or
 * upgraded (a with the versions).
 */
public interface f_2 {
    void a(i_2 database);

    void b(i_2 database);

    void a(i_2 database, int oldVersion, int newVersion);
}
