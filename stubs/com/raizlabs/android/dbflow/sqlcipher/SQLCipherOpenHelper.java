package com.raizlabs.android.dbflow.sqlcipher;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.BaseDatabaseHelper;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Part of the small DBFlow replacement: DBFlow's SQLCipher open helper, over the net.sqlcipher
 * stand-in; subclasses give the key (getCipherSecret), which the stand-in does not use.
 */
public abstract class SQLCipherOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final BaseDatabaseHelper delegate;
    private SQLCipherDatabase database;

    public SQLCipherOpenHelper(DatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), databaseDefinition.getDatabaseFileName(), null, databaseDefinition.getDatabaseVersion());
        SQLiteDatabase.loadLibs(FlowManager.getContext());
        delegate = new BaseDatabaseHelper(listener, databaseDefinition, null);
    }

    protected abstract String getCipherSecret();

    private SQLCipherDatabase wrap(SQLiteDatabase db) {
        if (database == null || database.e() != db) {
            database = SQLCipherDatabase.from(db);
        }
        return database;
    }

    @Override
    public synchronized DatabaseWrapper getDatabase() {
        return wrap(getWritableDatabase(getCipherSecret()));
    }

    @Override
    public void closeDB() {
        close();
        database = null;
    }

    @Override
    public void performRestoreFromBackup() {
        delegate.performRestoreFromBackup();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        delegate.onUpgrade(wrap(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        delegate.onOpen(wrap(db));
    }
}
