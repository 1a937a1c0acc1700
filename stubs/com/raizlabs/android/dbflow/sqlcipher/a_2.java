package com.raizlabs.android.dbflow.sqlcipher;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Part of the small DBFlow replacement: DBFlow's SQLCipher database wrapper (from(db) wraps one,
 * e() gives it back), over the net.sqlcipher stand-in and so over android.database.sqlite.
 */
public class a_2 extends AndroidDatabase {
    private final SQLiteDatabase database;

    private a_2(SQLiteDatabase database) {
        super(database.getAndroidDatabase());
        this.database = database;
    }

    public static a_2 from(SQLiteDatabase database) {
        return new a_2(database);
    }

    /** getDatabase */
    public SQLiteDatabase e() {
        return database;
    }
}
