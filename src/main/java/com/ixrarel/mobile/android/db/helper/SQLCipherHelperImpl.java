package com.ixrarel.mobile.android.db.helper;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.g.b.f_2;
import com.raizlabs.android.dbflow.sqlcipher.SQLCipherOpenHelper;

/**
 * Uses the DBFlow SQLCipher helper, and getCipherSecret supplies the key for it.
 */
public class SQLCipherHelperImpl extends SQLCipherOpenHelper {
    public SQLCipherHelperImpl(d_2 databaseDefinition, f_2 helperListener) {
        super(databaseDefinition, helperListener);
    }

    protected String getCipherSecret() {
        return "DATABASE_SECRET_PLACEHOLDER";
    }
}
