package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;

/**
 * Part of the small DBFlow replacement: a query handed on to be run later; execute() runs it.
 * It runs on the calling thread.
 */
public class AsyncQuery {
    private final BaseModelQueriable<?> query;

    public AsyncQuery(BaseModelQueriable<?> query) {
        this.query = query;
    }

    public void execute() {
        query.execute();
    }
}
