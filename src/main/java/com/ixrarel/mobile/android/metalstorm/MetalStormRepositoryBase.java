/*
 * Extends DatabaseRepository and reports UnusedHolder as its model class, so the metalstorm
 * repository can build on that base.
 */
package com.ixrarel.mobile.android.metalstorm;

import com.ixrarel.mobile.android.db.UnusedHolder;
import com.ixrarel.mobile.android.repository2.DatabaseRepository;

public class MetalStormRepositoryBase extends DatabaseRepository {
    @Override
    public Class getModelClass() {
        return UnusedHolder.class;
    }

}
