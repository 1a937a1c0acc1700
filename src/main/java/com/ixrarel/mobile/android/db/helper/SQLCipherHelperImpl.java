/*
 * Passes the definition and listener unchanged to DBFlow's SQLCipherOpenHelper and supplies a
 * constant string as the cipher secret.
 */
package com.ixrarel.mobile.android.db.helper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;

public class SQLCipherHelperImpl extends SQLCipherOpenHelper {
    public SQLCipherHelperImpl(DatabaseDefinition databaseDefinition, DatabaseHelperListener helperListener) {
        super(databaseDefinition, helperListener);
    }

    /**
     * The superclass uses the string returned here as the key when it opens the database.
     */
    protected String getCipherSecret() {
        return "DATABASE_SECRET_PLACEHOLDER";
    }
}
