/*
 * Supplies EcircleMigrations as the model class for the inherited DatabaseRepository base, so
 * subclasses inherit that database choice.
 */
package com.ixrarel.mobile.android.repository.impl;

import com.ixrarel.mobile.android.db.EcircleMigrations;
import com.ixrarel.mobile.android.repository2.DatabaseRepository;

public class DbRepository extends DatabaseRepository {
    @Override
    public Class getModelClass() {
        return EcircleMigrations.class;
    }
}
