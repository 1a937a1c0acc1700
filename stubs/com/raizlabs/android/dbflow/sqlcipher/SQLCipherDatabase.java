package com.raizlabs.android.dbflow.sqlcipher;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Part of the small DBFlow replacement: DBFlow's SQLCipher database wrapper (from(db) wraps one,
 * e() gives it back), over the net.sqlcipher stand-in and so over android.database.sqlite.
 */
public class SQLCipherDatabase extends AndroidDatabase {
    private final SQLiteDatabase database;

    private SQLCipherDatabase(SQLiteDatabase database) {
        super(database.getAndroidDatabase());
        this.database = database;
    }

    public static SQLCipherDatabase from(SQLiteDatabase database) {
        return new SQLCipherDatabase(database);
    }

    /** getDatabase */
    public SQLiteDatabase e() {
        return database;
    }
}
